/*
 * Keeps the view model's isLoading flag in step with its detected URL set: on any property change
 * it sets isLoading to whether the set holds entries, and writes a debug line when it does.
 */
package com.dordavex.inkacast.presentation.extractor;

import android.util.Log;

import java.util.Set;

public final class DetectedUrlsObserver extends androidx.databinding.Observable.OnPropertyChangedCallback {

    public final VideoDetectionViewModel viewModel;

    public DetectedUrlsObserver(VideoDetectionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {

        Set<String> urls = viewModel.getDetectedUrls().get();
        // A null set counts as empty, so isLoading becomes false.
        boolean isLoading =
                urls != null && !urls.isEmpty();

        viewModel.isLoading().set(isLoading);

        if (isLoading) {
            Log.d("tesdevejrnir", "llego aqui");
        }
    }
}
