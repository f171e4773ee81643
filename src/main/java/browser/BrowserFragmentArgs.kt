package browser

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments for the browser screen. urlPage is null when its key is missing from the bundle.
 */
data class BrowserFragmentArgs(
    val urlPage: String? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BrowserFragmentArgs {
            bundle.classLoader = BrowserFragmentArgs::class.java.classLoader
            val __urlPage : String?
            if (bundle.containsKey("urlPage")) {
                __urlPage = bundle.getString("urlPage")
            } else {
                __urlPage = null
            }
            return BrowserFragmentArgs(urlPage = __urlPage)
        }
    }
}
