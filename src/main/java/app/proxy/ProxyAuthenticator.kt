package app.proxy

import java.net.Authenticator
import java.net.PasswordAuthentication

class ProxyAuthenticator(
    private val config: ProxyConfig
) : Authenticator() {

    /**
     * Supplies the configured proxy user and password to the proxy alone; other servers get none.
     */
    override fun getPasswordAuthentication(): PasswordAuthentication? {
        if (requestorType != RequestorType.PROXY) return null
        return PasswordAuthentication(
            config.user,
            config.password.toCharArray()
        )
    }
}
