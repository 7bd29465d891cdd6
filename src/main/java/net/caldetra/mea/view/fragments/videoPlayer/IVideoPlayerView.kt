package net.caldetra.mea.view.fragments.videoPlayer

import android.app.FragmentManager
import android.net.Uri

/**
 * The video player screen's view, driven by VideoPlayerFragment.
 */
interface IVideoPlayerView {
    /** Shows or hides the activity's title bar. */
    var mTitleBarShown: Boolean
    var mViewListener: IVideoPlayerViewListener?

    /** Takes the fragment manager that holds the YouTube player. */
    fun initializeView(fragmentManager: FragmentManager)
    fun playStream(uri: Uri)
    fun playLiveStream(uri: Uri)
    fun playYoutubeVideo(youtubeId: String)
    fun releaseAll()

    /** What the view tells its fragment. */
    interface IVideoPlayerViewListener
}
