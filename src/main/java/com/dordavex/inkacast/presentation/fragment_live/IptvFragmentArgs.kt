/*
 * Holds the two optional navigation arguments, url and name, and rebuilds them from a Bundle.
 * LiveFragment puts these keys into a bundle when a list is chosen.
 */
package com.dordavex.inkacast.presentation.fragment_live

import android.os.Bundle
import androidx.navigation.NavArgs

data class IptvFragmentArgs(

    val url: String? = null,
    val name: String? = null
) : NavArgs {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun fromBundle(bundle: Bundle): IptvFragmentArgs {
            // Gives the bundle this class's loader before any value is read from it.
            bundle.classLoader = IptvFragmentArgs::class.java.classLoader
            val __url : String?
            if (bundle.containsKey("url")) {
                __url = bundle.getString("url")
            } else {
                __url = null
            }
            val __name : String?
            if (bundle.containsKey("name")) {
                __name = bundle.getString("name")
            } else {
                __name = null
            }
            return IptvFragmentArgs(
                url = __url,
                name = __name)
        }
    }
}
