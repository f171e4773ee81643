// Stand-in for Firebase Performance's OkHttp wrapper (com.google.firebase.perf.network): runs the call. There is
// no performance backend here, so nothing is measured or sent.
package com.google.firebase.perf.network

import okhttp3.Call
import okhttp3.Response

object FirebasePerfOkHttpClient {
    @JvmStatic
    fun execute(call: Call): Response = call.execute()
}
