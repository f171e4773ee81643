package com.dordavex.inkacast.presentation.extractor;

import android.util.Log;

import java.util.Set;

public final class SecondaryUrlsObserver extends androidx.databinding.f_2.a_2 {

    public final VideoDetectionViewModel viewModel;

    public SecondaryUrlsObserver(VideoDetectionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void a() {

        Set<String> urls = viewModel.detectedUrls.z;
        // A null set and an empty set both count as not loading.
        boolean isLoading =
                urls != null && !urls.isEmpty();

        // Runs on every change, so the flag returns to false once the set empties.
        viewModel.isLoading.c(isLoading);

        if (isLoading) {
            Log.d("tesdevejrnir", "llego aqui");
        }
    }
}
