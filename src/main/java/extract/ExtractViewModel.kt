package extract

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.Video

/**
 * The videos found on the page the browser shows (activity-scoped, shared by MainActivity and the browser).
 */
class ExtractViewModel : ViewModel() {
    /** Every video found on the current page; MainActivity.addWebsite clears it for a search page. */
    val extractedVideos = MutableLiveData<List<Video>>()

    /** The latest video found; the browser shows its "found" card when it is set. */
    val latestVideo = MutableLiveData<Video>()
}
