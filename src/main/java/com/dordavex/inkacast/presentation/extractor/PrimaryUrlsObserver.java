package com.dordavex.inkacast.presentation.extractor;

import android.util.Log;

import java.util.Set;

public final class PrimaryUrlsObserver extends androidx.databinding.f_2.a_2 {

    public final VideoDetectionViewModel viewModel;

    public PrimaryUrlsObserver(VideoDetectionViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void a() {

        Set<String> urls = viewModel.pendingUrls.z;
        // A null set and an empty set both count as not detecting.
        boolean isDetecting =
                urls != null && !urls.isEmpty();

        // Runs on every change, so the flag returns to false once the set empties.
        viewModel.isDetecting.c(isDetecting);

        if (isDetecting) {
            Log.d("tesdevejrnir", "llego aqui");
        }
    }
}
