package com.dordavex.inkacast.presentation.fragment_extract

import kotlin.jvm.internal.Ref
import app.model.Download

// Sets the flag when a stored m3u8 download already has the same url or name.

private class M3u8LookupCallback(
    private val fragment: ExtractFragment,
    private val url: String,
    private val name: String,
    private val found: Ref.BooleanRef
) : (List<Download>?) -> Unit {
    /**
     * The argument only gates the check: null skips it. Matching uses the view model's current
     * allDownloads, by url or title. The flag is only ever set to true, never reset.
     */
    override fun invoke(allDownloads: List<Download>?) {
        allDownloads?.let {
            if (fragment.mDownloadsViewModel.allDownloads.value?.any { download ->
                    download.urlWebsite == url || download.title == name
                } == true) {
                found.element = true
            }
        }
    }
}
