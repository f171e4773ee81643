// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): the members the app calls. There is no
// crash-report backend here; the reporter keeps the user id it is given.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /** The id crash reports would be tagged with. */
    private var userIdentifier: String? = null

    fun setUserId(identifier: String) {
        userIdentifier = identifier
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
