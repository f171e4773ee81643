package com.dordavex.inkacast.presentation.extractor;

import androidx.lifecycle.p0_2;

/**
 * Empty base type that adds no members to its superclass.
 */
public abstract class BaseExtractorViewModel extends p0_2 { }
