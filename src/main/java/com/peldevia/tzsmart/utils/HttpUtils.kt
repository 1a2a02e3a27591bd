package com.peldevia.tzsmart.utils

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Asynchronous JSON requests; every answer reaches its HttpCallback on the main thread.
 */
class HttpUtils {
    fun obtain(): HttpUtils? = INSTANCE

    fun <T> get(url: String, callback: HttpCallback<T>) = get(url, emptyMap(), emptyMap(), callback)

    /**
     * params are added to the URL's query.
     */
    fun <T> get(url: String, headers: Map<String, String>, params: Map<String, Any>, callback: HttpCallback<T>) {
        val builder = HttpUrl.get(resolve(url)).newBuilder()
        params.forEach { (key, value) -> builder.addQueryParameter(key, value.toString()) }
        send(Request.Builder().url(builder.build()).headers(Headers.of(headers)).build(), callback)
    }

    fun <T> post(url: String, headers: Map<String, String>, json: String, callback: HttpCallback<T>) {
        val body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)
        send(Request.Builder().url(resolve(url)).headers(Headers.of(headers)).post(body).build(), callback)
    }

    private fun <T> send(request: Request, callback: HttpCallback<T>) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onMain { callback.onFailure(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) {
                        onMain { callback.onFailure(it.message()) }
                        return
                    }
                    try {
                        val result = gson.fromJson<T>(it.body()!!.charStream(), callback.type)
                        onMain { callback.onSuccess(result) }
                    } catch (e: RuntimeException) {
                        onMain { callback.onFailure(e.message) }
                    }
                }
            }
        })
    }

    private fun onMain(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    companion object {
        /**
         * The setting that points the app's requests at another server: a system property holding
         * a base URL such as http://127.0.0.1:8080, which replaces each URL's scheme and host and
         * keeps its path and query. Unset, the URLs go as written.
         */
        const val SERVER_PROPERTY = "tzsmart.server"

        private val INSTANCE = HttpUtils()
        private val client = OkHttpClient()
        private val gson = Gson()

        fun resolve(url: String): String {
            val server = System.getProperty(SERVER_PROPERTY)
            return if (server.isNullOrEmpty()) url else url.replaceFirst(Regex("^https?://[^/]+"), server.trimEnd('/'))
        }
    }
}
