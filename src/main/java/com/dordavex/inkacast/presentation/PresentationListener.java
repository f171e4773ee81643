package com.dordavex.inkacast.presentation;

public interface PresentationListener {
    /**
     * Receives the new state: true when presentation is enabled.
     */
    void onToggle(boolean isPresentationEnable);
}
