package net.caldetra.mea

import android.net.Uri
import android.widget.VideoView
import net.caldetra.mea.controll.EventDetailController
import net.caldetra.mea.model.refac.event.LiveStreamResponse
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.view.MainActivity
import net.caldetra.mea.view.fragments.videoPlayer.VideoPlayerFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's example, run on demand: starts the app on the instance given by -Dinstance, fetches
 * the livestream of block -Dblock of convention -Dconvention and plays it.
 */
@RunWith(RobolectricTestRunner::class)
class LivestreamExample {
    @Test
    fun playLivestream() {
        val convention = System.getProperty("convention")!!
        val block = System.getProperty("block")!!.toLong()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Endpoints.setCmsUrl(System.getProperty("instance")!!)

        var stream: LiveStreamResponse? = null
        EventDetailController.fetchLiveStream(convention, block, { stream = it }, { throw AssertionError("backend answered $it") })
        awaitMain { stream != null }

        val player = VideoPlayerFragment.newInstanceForLiveStream(Uri.parse(stream!!.url), "Block $block", block, false, false, convention, block.toString())
        activity.fragmentManager.beginTransaction().replace(R.id.container, player).commitNow()
        println("Playing " + shadowOf(activity.findViewById<VideoView>(R.id.videoView)!!).videoURIString)
    }
}
