package net.caldetra.mea.network.core

import net.caldetra.mea.model.refac.event.LiveStreamResponse
import net.caldetra.mea.model.refac.event.VodResponse
import net.caldetra.mea.model.refac.event.WebexResponse
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The backend's calls, on the paths of Endpoints.
 */
interface Api {
    @GET(Endpoints.LIVESTREAM)
    fun fetchLivestream(@Path(Endpoints.PARAM_CONVENTION) conventionId: String, @Path(Endpoints.PARAM_BLOCK_ID) blockId: Long, @Header("User-Agent") userAgent: String): Call<LiveStreamResponse>

    @GET(Endpoints.VOD)
    fun fetchVod(@Path(Endpoints.PARAM_CONVENTION) conventionId: String, @Path(Endpoints.PARAM_BLOCK_ID) blockId: Long, @Header("User-Agent") userAgent: String): Call<VodResponse>

    @GET(Endpoints.WEBEX)
    fun fetchWebex(@Path(Endpoints.PARAM_CONVENTION) conventionId: String, @Path(Endpoints.PARAM_BLOCK_ID) blockId: Long): Call<WebexResponse>

    @POST(Endpoints.LIVESTREAM_TRACKING)
    fun trackLivestream(@Path(Endpoints.PARAM_CONVENTION) conventionId: String, @Path(Endpoints.PARAM_BLOCK_ID) blockId: String): Call<Void>

    @DELETE(Endpoints.LIVESTREAM_TRACKING)
    fun stopLivestreamTracking(@Path(Endpoints.PARAM_CONVENTION) conventionId: String, @Path(Endpoints.PARAM_BLOCK_ID) blockId: String): Call<Void>
}
