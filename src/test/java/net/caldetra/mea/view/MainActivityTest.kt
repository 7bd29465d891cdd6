package net.caldetra.mea.view

import android.view.View
import android.widget.TextView
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsWithTitleBarAndBecomesCurrentActivity() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.titleBar)!!.visibility)
        assertEquals(activity.getString(R.string.app_name), activity.findViewById<TextView>(R.id.titleText)!!.text.toString())
        assertSame(activity, Controller.getInstance().currentActivity)
    }
}
