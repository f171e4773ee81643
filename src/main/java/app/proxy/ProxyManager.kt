/*
 * Keeps one proxy setting as JSON in shared preferences and, when built with the proxy switch on,
 * applies it process-wide. The constructor reads the stored setting through loadConfig and either
 * clears or sets the JVM proxy properties, the default java.net.Authenticator and the WebView
 * proxy override. It then writes the loaded setting back through saveConfig. loadConfig gives a
 * blank ProxyConfig whenever the "IS_PROXY_TURN_ON" flag is false, and callers such as ProxyRouter
 * treat that blank value as "no proxy".
 */
package app.proxy

import androidx.core.content.edit
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import androidx.webkit.ProxyConfig as WebViewProxyConfig

import com.google.gson.Gson
import com.dordavex.inkacast.presentation.extractor.AppSchedulers
import com.dordavex.inkacast.presentation.extractor.SettingsPrefs

import java.net.Authenticator
import java.util.concurrent.Executor

class ProxyManager(
    val settingsPrefs: SettingsPrefs,
    appSchedulers: AppSchedulers
) {

    /**
     * Serialises the config as a JSON object under "PROXY_IP_PORT"; loadConfig must read back the
     * same key names.
     */
    private fun saveConfig(config: ProxyConfig) {
        settingsPrefs.preferences.edit {
            val configMap = mutableMapOf<String, Any?>()
            configMap["id"] = config.id
            configMap["host"] = config.host
            configMap["port"] = config.port
            configMap["user"] = config.user
            configMap["password"] = config.password
            configMap["countryCode"] = config.countryCode
            // Stored as text, so loadConfig compares the string with "true" rather than reading a
            // JSON boolean.
            configMap["valid"] = config.valid.toString()
            configMap["lastVerify"] = config.lastVerify
            configMap["cityName"] = config.cityName
            configMap["createdAt"] = config.createdAt

            val data: String = Gson().toJson(configMap, configMap.javaClass)

            putString("PROXY_IP_PORT", data)
        }
    }

    fun loadConfig(): ProxyConfig {

        // With the switch off, the stored JSON is ignored, even if present.
        if (settingsPrefs.preferences.getBoolean("IS_PROXY_TURN_ON", false)) {
            val data = settingsPrefs.preferences.getString("PROXY_IP_PORT", "{}") ?: "{}"
            // Gson reads JSON numbers as Double, so a stored port of 8080 comes back as "8080.0"
            // and ".0" is stripped below. Keys that are absent or null turn into the text "null",
            // which is blanked for the port; an absent host, user or password reads as blank.
            val map = Gson().fromJson(data, Map::class.java)!!

            return ProxyConfig(
                id = map["id"].toString(),
                host = (map["host"] ?: "").toString().trim(),
                port = map["port"].toString().replace(".0", "").replace("null", "").trim(),
                user = (map["user"] ?: "").toString().trim(),
                password = (map["password"] ?: "").toString().trim(),
                valid = map["valid"].toString() == "true",
                lastVerify = map["lastVerify"].toString(),
                countryCode = map["countryCode"].toString(),
                cityName = map["cityName"].toString(),
                createdAt = map["createdAt"].toString(),
            )
        }else {
            return ProxyConfig()
        }
    }



    init {
        if (settingsPrefs.preferences.getBoolean("IS_PROXY_TURN_ON", false)) {
            val proxy = loadConfig()
            // A loaded setting equal to a freshly built ProxyConfig() is handled as "no proxy", so
            // both branches below depend on that default value.
            val isDefault = proxy == ProxyConfig()
            val password = proxy.password
            val user = proxy.user
            val port = proxy.port
            val host = proxy.host

            if (isDefault) {
                System.setProperty("http.proxyUser", "")
                System.setProperty("http.proxyPassword", "")

                System.setProperty("https.proxyUser", "")
                System.setProperty("https.proxyPassword", "")

                // Replaces any ProxyAuthenticator set earlier, so stored credentials stop being
                // handed out.
                Authenticator.setDefault(ProxyAuthReset())

                if (WebViewFeature.isFeatureSupported("PROXY_OVERRIDE")) {
                    // The executor runs the completion callback on the calling thread, and the
                    // callback does nothing.
                    ProxyController.getInstance().clearProxyOverride(Executor { it.run() }, Runnable {})
                }
            } else {
                settingsPrefs.preferences.edit {
                    putBoolean("IS_PROXY_TURN_ON", true)
                }

                // Values from loadConfig are already trimmed, so trimming again changes nothing
                // for them.
                System.setProperty("http.proxyUser", user.trim())
                System.setProperty("http.proxyPassword", password.trim())

                System.setProperty("https.proxyUser", user.trim())
                System.setProperty("https.proxyPassword", password.trim())

                System.setProperty("http.proxyHost", host.trim())
                System.setProperty("http.proxyPort", port.trim())

                System.setProperty("https.proxyHost", host.trim())
                System.setProperty("https.proxyPort", port.trim())

                // Under the JDK meaning of this property, an empty list disables no scheme, so
                // Basic may answer proxy challenges when tunnelling HTTPS.
                System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "")


                // Credentials go only to proxy challenges, because ProxyAuthenticator returns null
                // for other requestor types.
                Authenticator.setDefault(ProxyAuthenticator(proxy))

                val builder = WebViewProxyConfig.Builder()
                val proxyRule = ("${proxy.host}:${proxy.port}")
                builder.addProxyRule(proxyRule)
                val webViewProxyConfig = builder.build()

                if (WebViewFeature.isFeatureSupported("PROXY_OVERRIDE")) {
                    try {
                        ProxyController.getInstance().setProxyOverride(
                            webViewProxyConfig,
                            Executor { it.run() },
                            Runnable {},
                        )
                    } catch (e: Exception) {
                        // failures of the WebView proxy override are ignored
                    }
                }

            }
            // Writes back the normalised values, with trimmed fields and any ".0" removed from the
            // port.
            saveConfig(proxy)

        }

    }
}
