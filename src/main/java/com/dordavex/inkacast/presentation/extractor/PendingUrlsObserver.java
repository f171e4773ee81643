/*
 * Keeps the view model's isDetecting flag in step with its pending URL set: each property change
 * rereads the set, sets isDetecting to whether it holds entries, and logs a debug line when true.
 */
package com.dordavex.inkacast.presentation.extractor;

import android.util.Log;

import java.util.Set;

public final class PendingUrlsObserver extends androidx.databinding.Observable.OnPropertyChangedCallback {

    public final VideoDetectionViewModel viewModel;

    public PendingUrlsObserver(VideoDetectionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {

        // propertyId is ignored; the whole set is reread on every change.
        Set<String> urls = viewModel.getPendingUrls().get();
        boolean isDetecting =
                urls != null && !urls.isEmpty();

        viewModel.isDetecting().set(isDetecting);

        if (isDetecting) {
            Log.d("tesdevejrnir", "llego aqui");
        }
    }
}
