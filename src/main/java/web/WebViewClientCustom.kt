package web

import android.webkit.WebView
import androidx.databinding.Observable
import androidx.lifecycle.ViewModelProvider
import app.model.Video
import com.dordavex.inkacast.presentation.extractor.AppSchedulers
import com.dordavex.inkacast.presentation.extractor.VideoDetectionViewModel
import com.dordavex.inkacast.presentation.extractor.VideoDetectionViewModelFactory
import com.dordavex.inkacast.presentation.extractor.VideoDetectionWebViewClient
import com.dordavex.inkacast.presentation.main.MainActivity
import com.dordavex.inkacast.presentation.main_module.WebsiteViewModel
import com.dordavex.inkacast.utils.contextapp.ContextApp
import extract.ExtractViewModel

/**
 * The browser's web client: the detection client, with the activity's view models. Each finished
 * page goes to history, and each video the engine keeps goes to the found list.
 */
class WebViewClientCustom(val activity: MainActivity) : VideoDetectionWebViewClient(
    ViewModelProvider(activity, VideoDetectionViewModelFactory(AppSchedulers(), activity))[VideoDetectionViewModel::class.java],
    ViewModelProvider(activity)[WebsiteViewModel::class.java]
) {
    private val extractViewModel = ViewModelProvider(activity)[ExtractViewModel::class.java]

    init {
        // A new page empties videoInfos; the found list keeps its videos until the next find.
        viewModel.videoInfos.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val infos = viewModel.videoInfos.get() ?: return
                if (infos.isEmpty()) return
                val website = ContextApp.getPrefs().getCurrentWebsite()
                val videos = infos.map { info ->
                    Video(info.title, info.originalUrl, website, info.ext, 0, info.duration, System.currentTimeMillis(), false)
                }
                extractViewModel.extractedVideos.postValue(videos)
                extractViewModel.latestVideo.postValue(videos.last())
            }
        })
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (view != null && url != null) {
            // The favicon is a bitmap here, so the icon is left to addWebsite's favicon service.
            activity.addWebsite(url, view.title ?: "", "")
        }
    }
}
