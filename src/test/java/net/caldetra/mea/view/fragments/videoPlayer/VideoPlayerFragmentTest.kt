package net.caldetra.mea.view.fragments.videoPlayer

import android.app.Fragment
import android.content.Context
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import java.util.concurrent.TimeUnit
import net.caldetra.mea.R
import net.caldetra.mea.awaitMain
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.user.Profile
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.user.UserProfile
import net.caldetra.mea.view.MainActivity
import net.caldetra.mea.view.fragments.YoutubeWebFragment
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class VideoPlayerFragmentTest {
    private val server = MockWebServer()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private val titleBar get() = activity.findViewById<View>(R.id.titleBar)!!

    @Before
    fun setUp() {
        server.dispatcher = QueueDispatcher().apply { setFailFast(MockResponse()) }
        server.start()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        Endpoints.setCmsUrl("http://${server.hostName}:${server.port}")
        AppSettings.matomoUrl = server.url("/matomo.php").toString()
        val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    }

    @After
    fun tearDown() {
        UserPreferences.profile = null
        server.shutdown()
    }

    private fun show(fragment: Fragment) {
        activity.fragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun remove(fragment: Fragment) {
        activity.fragmentManager.beginTransaction().remove(fragment).commitNow()
    }

    /** Sends an accelerometer reading (gravity along x, y, z) to every sensor listener. */
    private fun tilt(x: Float, y: Float, z: Float) {
        val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!).setValues(floatArrayOf(x, y, z)).build())
    }

    private fun takeRequests(count: Int) = List(count) { server.takeRequest(5, TimeUnit.SECONDS)!! }

    @Test
    fun youtubePageShowsTheVideoAndFollowsTheDevice() {
        show(YoutubeWebFragment(1080, 607, "abc123"))
        val webView = shadowOf(activity.findViewById<WebView>(R.id.meaWebView)!!)
        assertTrue(webView.lastLoadDataWithBaseURL.data.contains("https://www.youtube.com/embed/abc123"))

        tilt(0f, 9.8f, 0f)
        assertEquals("javascript:adjustPadding(56.25);", webView.lastLoadedUrl)
        tilt(9.8f, 0f, 0f)
        assertEquals(View.GONE, titleBar.visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertTrue(webView.lastLoadedUrl.startsWith("javascript:adjustPadding("))
        tilt(0f, 9.8f, 0f)
        assertEquals(View.VISIBLE, titleBar.visibility)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        // A second upright reading changes nothing.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        tilt(0f, 9.8f, 0f)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }

    @Test
    fun youtubePageResumesAfterLeavingAndSurvivesRecreation() {
        show(YoutubeWebFragment(1080, 607, "abc123"))
        controller.pause().stop().start().resume()
        assertTrue(shadowOf(activity.findViewById<WebView>(R.id.meaWebView)!!).wasOnResumeCalled())

        activity = controller.recreate().get()
        val webView = shadowOf(activity.findViewById<WebView>(R.id.meaWebView)!!)
        assertTrue(webView.lastLoadDataWithBaseURL.data.contains("embed/abc123"))
    }

    @Test
    fun playsAStreamInTheVideoViewAndAYoutubeIdInTheChildFragment() {
        show(VideoPlayerFragment.newInstanceForStream(Uri.parse("https://streams.example/talk.mp4"), "Talk"))
        assertEquals("https://streams.example/talk.mp4", shadowOf(activity.findViewById<VideoView>(R.id.videoView)!!).videoURIString)
        assertEquals("Talk", activity.findViewById<TextView>(R.id.titleText)!!.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.backButton)!!.visibility)
        controller.pause().stop().start().resume()
        assertTrue(activity.findViewById<VideoView>(R.id.videoView)!!.isPlaying)

        val youtube = VideoPlayerFragment.newInstanceForYoutube("abc123", "Keynote")
        show(youtube)
        val child = youtube.childFragmentManager.findFragmentById(R.id.youtubeContainer) as YoutubeWebFragment
        val webView = shadowOf(child.view!!.findViewById<WebView>(R.id.meaWebView)!!)
        assertTrue(webView.lastLoadDataWithBaseURL.data.contains("embed/abc123"))

        remove(youtube)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.backButton)!!.visibility)
    }

    @Test
    fun quarterTurnGoesFullscreenAndTurningBackRestores() {
        show(VideoPlayerFragment.newInstanceForStream(Uri.parse("https://streams.example/talk.mp4"), "Talk"))
        tilt(0f, 9.8f, 0f)
        tilt(-9.8f, 0f, 0f)
        assertEquals(View.GONE, titleBar.visibility)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        tilt(0f, -9.8f, 0f)
        assertEquals(View.GONE, titleBar.visibility)
        tilt(0f, 9.8f, 0f)
        assertEquals(View.VISIBLE, titleBar.visibility)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
    }

    @Test
    fun forcedLivestreamTracksWatchTimeAndBackendViewingUntilDestroyed() {
        val timerNames = setOf("WatchTimeTimer", "TrackingTimer")
        val fragment = VideoPlayerFragment.newInstanceForLiveStream(Uri.parse("https://streams.example/live.m3u8"), "Live", 5, false, true, "7", "42")
        show(fragment)
        assertEquals("https://streams.example/live.m3u8", shadowOf(activity.findViewById<VideoView>(R.id.videoView)!!).videoURIString)
        val timers = Thread.getAllStackTraces().keys.filter { it.name in timerNames }
        val requests = takeRequests(2).sortedBy { it.path }
        assertEquals("POST /conference/api/livestream_tracking/7/header-auth/42 HTTP/1.1", requests[0].requestLine)
        val matomo = requests[1].requestUrl!!
        assertEquals("/matomo.php", matomo.encodedPath())
        assertEquals("0", matomo.queryParameter("e_v"))
        assertEquals("livestream", matomo.queryParameter("e_a"))
        assertEquals("5", matomo.queryParameter("dimension2"))

        remove(fragment)
        assertEquals("DELETE /conference/api/livestream_tracking/7/header-auth/42 HTTP/1.1", takeRequests(1)[0].requestLine)
        awaitMain { timers.none { it.isAlive } }
    }

    @Test
    fun livestreamWatchTimeNeedsConsent() {
        val notConsented = VideoPlayerFragment.newInstanceForLiveStream(Uri.parse("https://streams.example/live.m3u8"), "Live", 5, true, false, "7", "42")
        show(notConsented)
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
        remove(notConsented)
        takeRequests(1)

        UserPreferences.profile = Profile(UserProfile("yes"))
        val consented = VideoPlayerFragment.newInstanceForLiveStream(Uri.parse("https://streams.example/live.m3u8"), "Live", 5, true, false, "7", "42")
        show(consented)
        val matomo = takeRequests(2).first { it.path!!.startsWith("/matomo.php") }
        assertEquals("vod", matomo.requestUrl!!.queryParameter("e_a"))
        remove(consented)
    }
}
