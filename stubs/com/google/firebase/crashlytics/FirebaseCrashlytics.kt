// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): the members the app calls. There is no
// crash-report backend here, so the user id it is given goes nowhere.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    fun setUserId(identifier: String) {
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
