/*
 * Starts backend requests for an event block's live stream, video on demand and Webex data, and
 * opens a Webex link. Each fetch wraps an api call in a PCall, sets the VIEW loading type,
 * attaches any handlers and enqueues it, so results arrive only through the callbacks. The live
 * stream and VOD fetches also send a user agent built from the current activity. fetchWebex yields
 * the response whose weblink enterWebex opens.
 */
package net.caldetra.mea.controll

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.android.exoplayer2.util.Util

import net.caldetra.mea.R
import net.caldetra.mea.model.refac.event.LiveStreamResponse
import net.caldetra.mea.model.refac.event.VodResponse
import net.caldetra.mea.model.refac.event.WebexResponse
import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType

object EventDetailController {
    fun fetchLiveStream(conventionId: String, blockId: Long, successHandler: (LiveStreamResponse) -> Unit, errorHandler: (code: Int) -> Unit) {
        // Reads currentActivity twice, so it must be set before this runs; the string joins the
        // app name with the app's version name and the Android release.
        val userAgent = Util.getUserAgent(Controller.getInstance().currentActivity, Controller.getInstance().currentActivity.getString(R.string.app_name))
        val call = PCall(NetworkController.api.fetchLivestream(conventionId, blockId, userAgent))
        call.setLoadingType(eLoadingType.VIEW)
        // Only the parsed response reaches the caller; the other two callback values are dropped,
        // and on error everything but the code is dropped too.
        call.onSuccess { response, _, _ -> successHandler(response) }
        call.onError { code, _, _, _ -> errorHandler(code) }
        call.enqueue()
    }
    /**
     * No handlers are attached, so the caller never learns whether the request succeeded.
     */
    fun trackLiveStream(conventionId: String, blockId: String) {
        val call = PCall(NetworkController.api.trackLivestream(conventionId, blockId))
        call.setLoadingType(eLoadingType.VIEW)
        call.enqueue()
    }
    fun stopLivestreamTracking(conventionId: String, blockId: String) {
        val call = PCall(NetworkController.api.stopLivestreamTracking(conventionId, blockId))
        call.setLoadingType(eLoadingType.VIEW)
        call.enqueue()
    }

    fun fetchVod(conventionId: String, blockId: Long, successHandler: (VodResponse) -> Unit, errorHandler: (code: Int) -> Unit) {
        val userAgent = Util.getUserAgent(Controller.getInstance().currentActivity, Controller.getInstance().currentActivity.getString(R.string.app_name))
        val call = PCall(NetworkController.api.fetchVod(conventionId, blockId, userAgent))
        call.setLoadingType(eLoadingType.VIEW)
        call.onSuccess { response, _, _ -> successHandler(response) }
        call.onError { code, _, _, _ -> errorHandler(code) }
        call.enqueue()
    }

    fun fetchWebex(conventionId: String, blockId: Long, successHandler: (WebexResponse) -> Unit, errorHandler: (code: Int) -> Unit) {
        val call = PCall(NetworkController.api.fetchWebex(conventionId, blockId))
        call.setLoadingType(eLoadingType.VIEW)
        call.onSuccess { response, _, _ -> successHandler(response) }
        call.onError { code, _, _, _ -> errorHandler(code) }
        call.enqueue()
    }

    fun enterWebex(context: Context, response: WebexResponse) {
        // Uri.parse does not validate the link; which app opens it depends on its scheme.
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(response.weblink))
        context.startActivity(viewIntent)
    }
}
