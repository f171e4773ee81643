package channels

/**
 * A channel of an IPTV playlist, as IptvFragment.parseM3u8 reads it: title, stream url, logo url
 * and an id drawn at parse time.
 */
data class LiveItem(
    val title: String,
    val url: String,
    val logo: String,
    val id: Long,
)
