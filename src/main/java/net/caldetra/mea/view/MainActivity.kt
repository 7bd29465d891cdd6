package net.caldetra.mea.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller

/**
 * The app's start: the title bar, the loading indicator and the container of the screens.
 */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Controller.getInstance().currentActivity = this
        findViewById<View>(R.id.backButton)?.setOnClickListener { onBackPressed() }
    }
}
