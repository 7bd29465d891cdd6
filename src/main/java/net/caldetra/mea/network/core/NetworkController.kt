package net.caldetra.mea.network.core

import android.os.Handler
import android.os.Looper
import net.caldetra.mea.settings.InstanceSettings
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Gives the backend's API on the current instance: InstanceSettings' URL when set, else
 * Endpoints.BASE_URL. Callbacks run on the main thread.
 */
object NetworkController {
    /** Shared by all of the app's HTTP calls. */
    internal val client = OkHttpClient()
    /** Runs callbacks and view changes on the main thread. */
    internal val mainHandler = Handler(Looper.getMainLooper())

    val api: Api
        get() = Retrofit.Builder()
                .baseUrl((InstanceSettings.getCurrentInstanceUrl() ?: Endpoints.BASE_URL) + Endpoints.API_URL + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { mainHandler.post(it) }
                .build()
                .create(Api::class.java)
}
