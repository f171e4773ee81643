package com.dordavex.inkacast.presentation.fragment_extract

// Empty callback of the mp4 download command.

private object Mp4NoOp2  : () -> Unit   {
    /**
     * Does nothing; fills a callback slot that needs no action.
     */
    override fun invoke() {}
}
