package com.dordavex.inkacast.presentation;

public interface DarkModeListener {
    /**
     * Receives the new state: true for the dark theme.
     */
    void onToggle(boolean isDarkMode);
}
