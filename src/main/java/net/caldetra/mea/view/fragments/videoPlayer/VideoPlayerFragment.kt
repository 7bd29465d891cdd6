/*
 * Shows a video from one of three sources chosen by the factory arguments: a stream URI, a
 * livestream URI or a YouTube ID. onCreate copies the arguments into fields, and onViewCreated
 * starts playback through the IVideoPlayerView. onStop releases the player and the next onStart
 * replays the URI. While the fragment is resumed, an orientation sensor switches between portrait
 * and fullscreen. For livestreams with tracking consent, one timer sends the accumulated watch
 * time every 30 seconds and another notifies EventDetailController every 5 minutes; onDestroyView
 * cancels both.
 */
package net.caldetra.mea.view.fragments.videoPlayer

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import net.caldetra.mea.R
import net.caldetra.mea.controll.EventDetailController
import net.caldetra.mea.interfaces.OrientationListener
import net.caldetra.mea.settings.AppSettings
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.user.UserManager
import net.caldetra.mea.user.UserPreferences
import net.caldetra.mea.util.Log
import net.caldetra.mea.util.MatomoTracker
import net.caldetra.mea.util.OrientationSensor
import net.caldetra.mea.util.Utils
import net.caldetra.mea.view.fragments.MeaFragment

class VideoPlayerFragment : MeaFragment() {

    companion object {
        val TAG = VideoPlayerFragment::class.java.simpleName
        /**
         * Keys are prefixed with TAG, so for example the source key reads
         * "VideoPlayerFragment.args.mediaSource".
         */
        val ARG_MEDIA_SOURCE = "$TAG.args.mediaSource"
        val ARG_MEDIA_ID = "$TAG.args.mediaId"
        val ARG_IS_VOD = "$TAG.args.isVod"
        val ARG_VIDEO_URI = "$TAG.args.videoUri"
        val ARG_VIDEO_NAME = "$TAG.args.videoName"
        val ARG_YOUTUBE_ID = "$TAG.args.youtubeId"
        val ARG_ALWAYS_SEND_TRACKING = "$TAG.args.alwaysSendTracking"
        val ARG_CONVENTION_ID = "$TAG.args.conventionId"
        val ARG_BLOCK_ID = "$TAG.args.blockId"

        @JvmStatic
        fun newInstanceForStream(videoUri: Uri, videoName: String): VideoPlayerFragment {
            val videoPlayerFragment  = VideoPlayerFragment()
            val args = Bundle()
            args.putSerializable(ARG_MEDIA_SOURCE, EMediaSource.STREAM)
            args.putParcelable(ARG_VIDEO_URI, videoUri)
            args.putString(ARG_VIDEO_NAME, videoName)
            videoPlayerFragment.arguments = args
            return videoPlayerFragment
        }

        @JvmStatic
        fun newInstanceForLiveStream(streamUri: Uri, streamName: String, mediaId: Long, isVod: Boolean, alwaysSendTracking: Boolean, conventionId: String, blockId: String): VideoPlayerFragment {
            val videoPlayerFragment  = VideoPlayerFragment()
            val args = Bundle()
            args.putSerializable(ARG_MEDIA_SOURCE, EMediaSource.LIVESTREAM)
            args.putParcelable(ARG_VIDEO_URI, streamUri)
            args.putString(ARG_VIDEO_NAME, streamName)
            args.putLong(ARG_MEDIA_ID, mediaId)
            args.putBoolean(ARG_IS_VOD, isVod)
            args.putBoolean(ARG_ALWAYS_SEND_TRACKING, alwaysSendTracking)
            args.putString(ARG_CONVENTION_ID, conventionId)
            args.putString(ARG_BLOCK_ID, blockId)
            videoPlayerFragment.arguments = args
            return videoPlayerFragment
        }

        @JvmStatic
        fun newInstanceForYoutube(youtubeId: String, videoName: String): VideoPlayerFragment {
            val videoPlayerFragment  = VideoPlayerFragment()
            val args = Bundle()
            args.putSerializable(ARG_MEDIA_SOURCE, EMediaSource.YOUTUBE)
            args.putString(ARG_YOUTUBE_ID, youtubeId)
            args.putString(ARG_VIDEO_NAME, videoName)
            videoPlayerFragment.arguments = args
            return videoPlayerFragment
        }
    }

    /**
     * UNKNOWN is only the field default; if it remains, handleMediaSource logs a warning and plays
     * nothing.
     */
    enum class EMediaSource {
        LIVESTREAM,
        STREAM,
        YOUTUBE,
        UNKNOWN
    }

    /**
     * Reference rotation from AppSettings, compared against sensor readings by the orientation
     * listener.
     */
    private var mStartRotation: Int = 0
    private var mMediaSource: EMediaSource = EMediaSource.UNKNOWN
    private var mYoutubeId: String? = null
    private var mVideoUri: Uri? = null
    private var mOrientationSensor: OrientationSensor = OrientationSensor.getInstance()
    private var mView: IVideoPlayerView? = null
    private var mVideoName = ""
    private var mIsVod: Boolean = false
    private var mMediaID: Long = 0
    private var mAlwaysSendTracking: Boolean = false
    private var mConventionId: String? = null
    private var mBlockId: String? = null

    /**
     * Random per fragment instance, so every tracking event of one viewing shares this ID.
     */
    private var watchId: String = UUID.randomUUID().toString()
    /**
     * Milliseconds watched so far; lastTime is the timestamp up to which they have been counted.
     */
    private var elapsedTime: Long = 0
    private var lastTime: Long = 0

    /**
     * Set when onStop released the player, so that onStart plays the stream again unless
     * onViewCreated has already started it.
     */
    private var mReleased = false

    private var timer: Timer? = null
    private var trackingTimer: Timer? = null

    /**
     * Only three readings act: start rotation plus 90 or minus 90 hides the title bar and goes
     * fullscreen with free sensor rotation; the start rotation itself restores portrait with the
     * title bar; any other reading changes nothing.
     */
    private val mOrientationListener = object : OrientationListener {
        override fun orientationChanged(orientation: Int) {
            if(orientation == Utils.getRotationOnCircle(mStartRotation + 90)) {
                mView?.mTitleBarShown = false
                mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                mActivity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else if(orientation == Utils.getRotationOnCircle(mStartRotation)) {
                mView?.mTitleBarShown = true
                mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else if(orientation == Utils.getRotationOnCircle(mStartRotation - 90)) {
                mView?.mTitleBarShown = false
                mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                mActivity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    override fun setName(name: String?) {

    }

    override fun getName(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mMediaSource = (it.getSerializable(ARG_MEDIA_SOURCE) as EMediaSource)
            // Throws if the name is absent; every factory sets it.
            mVideoName = it.getString(ARG_VIDEO_NAME)!!
            mVideoUri  = it.getParcelable(ARG_VIDEO_URI)
            mYoutubeId = it.getString(ARG_YOUTUBE_ID)
            // Absent keys yield 0 or false, which is what the stream and YouTube factories rely
            // on.
            mMediaID = it.getLong(ARG_MEDIA_ID)
            mIsVod = it.getBoolean(ARG_IS_VOD)
            mAlwaysSendTracking = it.getBoolean(ARG_ALWAYS_SEND_TRACKING)
            mConventionId = it.getString(ARG_CONVENTION_ID)
            mBlockId = it.getString(ARG_BLOCK_ID)
        }
        mStartRotation = AppSettings.defaultRotation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated once per fragment instance and returned again on later onCreateView
        // calls.
        if(mView == null) {
            mView = inflater.inflate(R.layout.fragment_video_player, container, false) as VideoPlayerViewImpl
            mView?.initializeView(childFragmentManager)

            mView?.let {
                it.mViewListener = mViewListener

            }
        }
        return mView as VideoPlayerViewImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared before playback starts, so the onStart that follows does not start the stream a
        // second time.
        mReleased = false
        handleMediaSource()
    }

    override fun onStart() {
        super.onStart()
        setTitle(mVideoName)
        enableBackButton()
        mViewController.setPagingEnabled(false)
        // Only replays after onStop released the player; LIVESTREAM uses the live path, everything
        // else with a URI the plain one.
        if (mReleased) mVideoUri?.let {
            if (mMediaSource == EMediaSource.LIVESTREAM) mView?.playLiveStream(it) else mView?.playStream(it)
        }
        mReleased = false
    }

    override fun onStop() {
        // The player is released first; mReleased then tells onStart to rebuild playback.
        mView?.releaseAll()
        mReleased = true
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        startOrientationTracking()
    }

    override fun onPause() {
        stopOrientationTracking()
        super.onPause()
    }

    /**
     * Ends both timers and the server-side livestream tracking when the view goes away.
     */
    override fun onDestroyView() {
        mViewController.setPagingEnabled(true)
        timer?.cancel()
        timer = null

        trackingTimer?.cancel()
        trackingTimer = null

        cancelLivestreamTracking()
        enableMenuButton()
        super.onDestroyView()
    }

    /**
     * Requires both IDs, the same condition under which the five-minute timer was started.
     */
    private fun cancelLivestreamTracking() {
        mConventionId?.let { conventionId ->
            mBlockId?.let {  blockId ->
                EventDetailController.stopLivestreamTracking(conventionId, blockId)
            }
        }
    }

    /**
     * Sensor runs only between onResume and onPause, starting from portrait with the title bar
     * shown.
     */
    private fun startOrientationTracking() {
        mView?.mTitleBarShown = true
        mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mOrientationSensor.startSensor(mOrientationListener)
    }

    /**
     * Restores portrait on pause so a fullscreen landscape state does not persist.
     */
    private fun stopOrientationTracking() {
        mOrientationSensor.stopSensor(mOrientationListener)
        mView?.mTitleBarShown = true
        mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun handleMediaSource() {
        // Logged-in users consent when the profile flag equals "yes" (the profile must then
        // exist); otherwise the per-convention global setting decides.
        val trackingOk = if (UserManager.isLoggedIn()) {
            UserPreferences.profile!!.userProfile!!.trackingFlag == "yes"
        } else {
            GlobalPreferences.getInstance().getUserEnabledUsageTracking(GlobalPreferences.getInstance().currentConventionString)
        }

        // mAlwaysSendTracking overrides missing consent; other sources are never tracked.
        if (mMediaSource == EMediaSource.LIVESTREAM && (mAlwaysSendTracking || trackingOk)) {
            // Initial event reports zero seconds watched for this watchId.
            MatomoTracker.track3QVideo(
                    watchId,
                    "0",
                    getMediaType(),
                    mMediaID
            )

            // start measuring watch time from now
            lastTime = System.currentTimeMillis()
            // The Timer is kept, so cancelling it in onDestroyView also ends its thread.
            val timer = Timer("WatchTimeTimer", false)
            val task = object : TimerTask() {
                override fun run() {
                    // Runs on the timer thread, adding the time since the last tick; after two
                    // ticks elapsedTime is about 60000.
                    elapsedTime += (System.currentTimeMillis() - lastTime)
                    lastTime = System.currentTimeMillis()

                    sendTracking()
                }
            }
            // First tick after 30000 ms, then every 30000 ms.
            timer.scheduleAtFixedRate(task, 1000 * 30, 1000 * 30)
            this.timer = timer

            mConventionId?.let { conventionId ->
                mBlockId?.let {  blockId ->
                    trackingTimer?.cancel()
                    val timer = Timer("TrackingTimer", false)
                    val task = object : TimerTask() {
                        override fun run() {
                            EventDetailController.trackLiveStream(conventionId, blockId)
                        }
                    }
                    // First call runs immediately, then every 300000 ms (five minutes).
                    timer.scheduleAtFixedRate(task, 0, 1000 * 60 * 5)
                    this.trackingTimer = timer
                }
            }


        }

        // A missing URI or YouTube ID skips playback without a message.
        when(mMediaSource) {
            EMediaSource.STREAM -> mVideoUri?.let {
                mView?.playStream(it)
            }
            EMediaSource.LIVESTREAM -> mVideoUri?.let {
                mView?.playLiveStream(it)
            }
            EMediaSource.YOUTUBE -> mYoutubeId?.let {
                mView?.playYoutubeVideo(it)
            }
            EMediaSource.UNKNOWN -> Log.w(TAG, "Tried to start VideoPlayer but no valid MediaSource was found.")
        }
    }

    private fun getMediaType() = if (mIsVod) "vod" else "livestream"

    /**
     * Integer division truncates to whole seconds, e.g. 59999 ms is sent as "59".
     */
    internal fun sendTracking() {
        MatomoTracker.track3QVideo(
                watchId,
                (elapsedTime/1000).toString(),
                getMediaType(),
                mMediaID
        )
    }

    /**
     * Has no overrides; it is attached to the view in onCreateView.
     */
    private val mViewListener = object : IVideoPlayerView.IVideoPlayerViewListener {

    }
}
