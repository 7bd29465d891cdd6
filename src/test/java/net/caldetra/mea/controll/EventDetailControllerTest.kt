package net.caldetra.mea.controll

import android.content.Context
import android.content.Intent
import android.view.View
import java.util.concurrent.TimeUnit
import net.caldetra.mea.R
import net.caldetra.mea.awaitMain
import net.caldetra.mea.model.refac.event.LiveStreamResponse
import net.caldetra.mea.model.refac.event.VodResponse
import net.caldetra.mea.model.refac.event.WebexResponse
import net.caldetra.mea.network.core.Endpoints
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.view.MainActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventDetailControllerTest {
    private val server = MockWebServer()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        server.start()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Endpoints.setCmsUrl("http://${server.hostName}:${server.port}")
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun fetchLiveStreamSendsUserAgentShowsLoadingAndParsesUrl() {
        server.enqueue(MockResponse().setBody("""{"url":"https://streams.example/42.m3u8"}""").setHeadersDelay(300, TimeUnit.MILLISECONDS))
        var result: LiveStreamResponse? = null
        EventDetailController.fetchLiveStream("7", 42, { result = it }, { throw AssertionError("error $it") })
        val loadingView = activity.findViewById<View>(R.id.loadingView)!!
        awaitMain { loadingView.visibility == View.VISIBLE }
        awaitMain { result != null }

        val request = server.takeRequest()
        assertEquals("GET /conference/api/livestream/7/header-auth/42 HTTP/1.1", request.requestLine)
        assertTrue(request.getHeader("User-Agent")!!.startsWith("MEA/1.0 (Linux;Android "))
        assertEquals("https://streams.example/42.m3u8", result!!.url)
        assertEquals(View.GONE, loadingView.visibility)
    }

    @Test
    fun fetchVodHandsOnTheErrorStatus() {
        server.enqueue(MockResponse().setResponseCode(404))
        var code = 0
        EventDetailController.fetchVod("7", 43, { _: VodResponse -> throw AssertionError("success") }, { code = it })
        awaitMain { code != 0 }

        val request = server.takeRequest()
        assertEquals("GET /conference/api/vod/7/header-auth/43 HTTP/1.1", request.requestLine)
        assertTrue(request.getHeader("User-Agent")!!.startsWith("MEA/"))
        assertEquals(404, code)
    }

    @Test
    fun fetchWebexWithoutUserAgentThenEnterOpensTheLink() {
        server.enqueue(MockResponse().setBody("""{"weblink":"https://meet.example/j/42"}"""))
        var result: WebexResponse? = null
        EventDetailController.fetchWebex("7", 42, { result = it }, { throw AssertionError("error $it") })
        awaitMain { result != null }

        val request = server.takeRequest()
        assertEquals("GET /conference/api/webex/7/header-auth/42 HTTP/1.1", request.requestLine)
        assertFalse(request.getHeader("User-Agent")!!.startsWith("MEA"))

        EventDetailController.enterWebex(activity, result!!)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://meet.example/j/42", intent.dataString)
    }

    @Test
    fun livestreamTrackingStartsWithPostAndStopsWithDelete() {
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        EventDetailController.trackLiveStream("7", "42")
        assertEquals("POST /conference/api/livestream_tracking/7/header-auth/42 HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS)!!.requestLine)
        EventDetailController.stopLivestreamTracking("7", "42")
        assertEquals("DELETE /conference/api/livestream_tracking/7/header-auth/42 HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS)!!.requestLine)
    }

    @Test
    fun callsGoToTheInstanceSetLastAndGiveNoResponseCodeWhenItIsDown() {
        val other = MockWebServer()
        other.enqueue(MockResponse().setBody("""{"weblink":"https://meet.example/j/1"}"""))
        other.start()
        Endpoints.setCmsUrl("http://${other.hostName}:${other.port}")
        var result: WebexResponse? = null
        EventDetailController.fetchWebex("7", 1, { result = it }, { throw AssertionError("error $it") })
        awaitMain { result != null }
        assertEquals("/conference/api/webex/7/header-auth/1", other.takeRequest().path)
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS))

        other.shutdown()
        var code = 0
        EventDetailController.fetchWebex("7", 1, { throw AssertionError("success") }, { code = it })
        awaitMain { code != 0 }
        assertEquals(PCall.NO_RESPONSE, code)
    }

    @Test
    fun passwordExpiredStatusOpensTheDeepLinkBeforeTheErrorHandler() {
        var code = 0
        server.enqueue(MockResponse().setResponseCode(PCall.PASSWORD_EXPIRED))
        EventDetailController.fetchWebex("7", 42, { throw AssertionError("success") }, { code = it })
        awaitMain { code != 0 }
        assertEquals(PCall.PASSWORD_EXPIRED, code)
        var intent = shadowOf(activity).nextStartedActivity
        assertEquals("net.caldetra.mea.ilt://profile/pw-expired", intent.dataString)
        assertEquals(activity.packageName, intent.`package`)

        activity.getSharedPreferences(GlobalPreferences.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putLong(GlobalPreferences.KEY_CURRENT_CONVENTION, 7).commit()
        code = 0
        server.enqueue(MockResponse().setResponseCode(PCall.PASSWORD_EXPIRED))
        EventDetailController.fetchWebex("7", 42, { throw AssertionError("success") }, { code = it })
        awaitMain { code != 0 }
        intent = shadowOf(activity).nextStartedActivity
        assertEquals("net.caldetra.mea.ilt://7/profile/pw-expired", intent.dataString)
    }
}
