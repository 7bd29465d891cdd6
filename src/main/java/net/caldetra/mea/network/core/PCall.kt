package net.caldetra.mea.network.core

import android.view.View
import net.caldetra.mea.R
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.network.PasswordExpiredNavigation
import okhttp3.Headers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wraps a backend call: shows the loading indicator of its loading type while it runs and hands
 * the answer to the success or error handler on the main thread.
 */
class PCall<T>(private val call: Call<T>) {

    companion object {
        /** The backend's status for a password that has to be changed. */
        const val PASSWORD_EXPIRED = 419
        /** The error code when no answer came, e.g. the backend could not be reached. */
        const val NO_RESPONSE = -1
    }

    private var loadingType: eLoadingType? = null
    private var successHandler: ((T, Int, Headers) -> Unit)? = null
    private var errorHandler: ((Int, String?, String?, Throwable?) -> Unit)? = null

    fun setLoadingType(loadingType: eLoadingType) {
        this.loadingType = loadingType
    }

    fun onSuccess(handler: (response: T, code: Int, headers: Headers) -> Unit) {
        successHandler = handler
    }

    fun onError(handler: (code: Int, message: String?, errorBody: String?, throwable: Throwable?) -> Unit) {
        errorHandler = handler
    }

    fun enqueue() {
        showLoading(true)
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                showLoading(false)
                if (response.isSuccessful) {
                    @Suppress("UNCHECKED_CAST")
                    successHandler?.invoke(response.body() as T, response.code(), response.headers())
                } else {
                    if (response.code() == PASSWORD_EXPIRED) {
                        PasswordExpiredNavigation.run()
                    }
                    errorHandler?.invoke(response.code(), response.message(), response.errorBody()?.string(), null)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                showLoading(false)
                errorHandler?.invoke(NO_RESPONSE, t.message, null, t)
            }
        })
    }

    /** Posted to the main thread, as calls may start on other threads. */
    private fun showLoading(show: Boolean) {
        if (loadingType != eLoadingType.VIEW) return
        NetworkController.mainHandler.post {
            Controller.getInstance().currentActivity.findViewById<View>(R.id.loadingView)?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
