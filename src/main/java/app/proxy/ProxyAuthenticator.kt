package app.proxy

import java.net.Authenticator
import java.net.PasswordAuthentication

class ProxyAuthenticator(
    private val config: ProxyConfig
) : Authenticator() {

    /**
     * Supplies the configured proxy user and password for every authentication request, whatever
     * host or scheme is asking.
     */
    override fun getPasswordAuthentication(): PasswordAuthentication {
        return PasswordAuthentication(
            config.user,
            config.password.toCharArray()
        )
    }
}
