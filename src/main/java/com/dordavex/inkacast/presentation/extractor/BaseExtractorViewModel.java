package com.dordavex.inkacast.presentation.extractor;

import androidx.lifecycle.ViewModel;

/**
 * Empty abstract ViewModel with no members, so subclasses get only ViewModel's lifecycle
 * behaviour.
 */
public abstract class BaseExtractorViewModel extends ViewModel { }
