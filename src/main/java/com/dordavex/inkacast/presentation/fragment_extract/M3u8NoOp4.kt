package com.dordavex.inkacast.presentation.fragment_extract

// Empty callback of the m3u8 download command.

private object M3u8NoOp4  : () -> Unit {
    /**
     * Does nothing; fills a callback slot that needs no action.
     */
    override fun invoke() {}
}
