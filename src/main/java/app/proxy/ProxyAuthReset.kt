package app.proxy

import java.net.Authenticator

/**
 * Installed when no proxy is set: it supplies no credentials.
 */
class ProxyAuthReset : Authenticator()
