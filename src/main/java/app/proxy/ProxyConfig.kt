package app.proxy

/**
 * A stored proxy. The default instance (all blank, not valid) means "no proxy".
 */
data class ProxyConfig(
    val id: String = "",
    val host: String = "",
    val port: String = "",
    val user: String = "",
    val password: String = "",
    val countryCode: String = "",
    val valid: Boolean = false,
    val lastVerify: String = "",
    val cityName: String = "",
    val createdAt: String = "",
)
