package net.caldetra.mea.view.fragments.videoPlayer

import android.app.Activity
import android.app.FragmentManager
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import net.caldetra.mea.R
import net.caldetra.mea.view.fragments.YoutubeWebFragment

/**
 * Plays streams and livestreams in the framework's VideoView, and YouTube videos in a
 * YoutubeWebFragment inside the view.
 */
class VideoPlayerViewImpl(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IVideoPlayerView {

    private lateinit var mFragmentManager: FragmentManager

    override var mViewListener: IVideoPlayerView.IVideoPlayerViewListener? = null

    override var mTitleBarShown = true
        set(shown) {
            field = shown
            (context as Activity).findViewById<View>(R.id.titleBar)?.visibility = if (shown) View.VISIBLE else View.GONE
        }

    private val mVideoView: VideoView
        get() = findViewById(R.id.videoView)!!

    override fun initializeView(fragmentManager: FragmentManager) {
        mFragmentManager = fragmentManager
    }

    override fun playStream(uri: Uri) {
        mVideoView.setVideoURI(uri)
        mVideoView.start()
    }

    override fun playLiveStream(uri: Uri) {
        playStream(uri)
    }

    override fun playYoutubeVideo(youtubeId: String) {
        mVideoView.visibility = View.GONE
        val width = resources.displayMetrics.widthPixels
        mFragmentManager.beginTransaction()
                .replace(R.id.youtubeContainer, YoutubeWebFragment(width, width * 9 / 16, youtubeId))
                .commit()
    }

    override fun releaseAll() {
        mVideoView.stopPlayback()
    }
}
