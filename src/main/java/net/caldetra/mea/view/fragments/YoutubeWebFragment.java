/*
 * Plays an embedded YouTube video in a WebView and turns the host activity between portrait and
 * landscape from accelerometer readings. onCreateView reads the video id from the arguments,
 * inflates the layout and builds the sensor listener. onStart loads an HTML page holding the
 * iframe and an adjustPadding script. onResume and onPause resume or pause the WebView and
 * register or unregister the listener. On each orientation change, the listener flips
 * mIsLandscape, hides or shows the activity's title bar, locks the orientation and calls
 * adjustPadding to resize the video box.
 */
package net.caldetra.mea.view.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

import net.caldetra.mea.R;
import net.caldetra.mea.util.Log;

public class YoutubeWebFragment extends MeaFragment{

	private static final String TAG = "YoutubeWebFragment";
	private static final String ARG_VIDEO_ID = "videoId";
	private View mVideoLayout;
	private WebView mVideoView;
	/**
	 * Starts true, so the first upright or flat reading takes the portrait branch, while a first
	 * sideways reading changes nothing.
	 */
	private boolean mIsLandscape = true;
	private String mName;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private SensorEventListener mSensorEventListener;
	private String mVideoId;
	
	private int mWidth;
	private int mHeight;
	
	/**
	 * Used by the system to recreate the fragment, which then reads the video id from its arguments.
	 */
	public YoutubeWebFragment() {
	}

	/**
	 * The id also goes into the arguments, so the no-argument constructor can rebuild the fragment
	 * and onCreateView can read the id back.
	 */
	public YoutubeWebFragment(int width, int height, String videoId){
		mWidth = width;
		mHeight = height;
		mVideoId = videoId;
		Bundle args = new Bundle();
		args.putString(ARG_VIDEO_ID, videoId);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Needs arguments to be set; a fragment made with the empty constructor and given no
		// arguments fails here.
		mVideoId = getArguments().getString(ARG_VIDEO_ID);
		mVideoLayout = inflater.inflate(R.layout.youtube_fragment, container, false);

		initPositionSensor();

		return mVideoLayout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initPositionSensor() {
		// Uses mActivity from the base class, which must already be set when onCreateView runs.
		mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mVideoView = mVideoLayout.findViewById(R.id.meaWebView);

		mSensorEventListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];

				// Sideways when |x| beats both y and |z|; y is compared without abs, so an
				// upside-down reading also counts, e.g. x=9.5, y=1, z=2 passes.
				if (Math.abs(x) > y && Math.abs(x) > Math.abs(z) && !mIsLandscape) {

					mIsLandscape = true;
					mActivity.findViewById(R.id.titleBar).setVisibility(View.GONE);

					// landscape left mode
					if (Math.abs(x) > y && Math.abs(x) > Math.abs(z) && x < 0)  {
						// The sign of x picks the side: negative gives reverse landscape, zero or
						// positive gives normal landscape.
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}

					// landscape right mode
					if (Math.abs(x) > y && Math.abs(x) > Math.abs(z) && x >= 0)  {
						mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}

					// Read display width and height to calculate aspect ratio again
					DisplayMetrics dimensions = new DisplayMetrics();
					mActivity.getWindowManager().getDefaultDisplay().getMetrics(dimensions);

					float screenWidth = dimensions.widthPixels;
					float screenHeight = dimensions.heightPixels;

					// Calculate aspect ratio for viewport and use it for padding trick
					float bigger = Math.max(screenWidth, screenHeight);
					float smaller = Math.min(screenWidth, screenHeight);
					// Max and min make the result the same whichever way the metrics report the
					// axes. For 1080x2340: 1080*0.9/2340*100 = 41.54, which becomes 41 and then 39
					// on the next line.
					float aspectRatio = (smaller * 0.9f) / bigger * 100;

					// Locale.ENGLISH keeps the number in ASCII digits so the JavaScript parses.
					mVideoView.loadUrl(String.format(Locale.ENGLISH, "javascript:adjustPadding(%d);", (int)aspectRatio - 2));

				} 

				// mIsLandscape guards both upright and flat readings, so this runs only on a change
				// into portrait.
				if ((y > Math.abs(x) && y > Math.abs(z) ||
						(Math.abs(z) * 0.8 > y && Math.abs(z) * 0.8 > Math.abs(x))) && mIsLandscape) {
					// Flat means |z|*0.8 beats y and |x|, e.g. z=9.8, y=0.5, x=0.3 gives 7.84.
					mIsLandscape = false;

					mActivity.findViewById(R.id.titleBar).setVisibility(View.VISIBLE);
					mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					// 56.25 percent is 9/16, the same 16:9 box the page starts with.
					mVideoView.loadUrl("javascript:adjustPadding(56.25);");
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	public void onStart() {
		Log.d(TAG, "onStart");

		// The div has zero height, so its bottom padding, a percentage of its width, sets the box
		// height; the absolutely positioned iframe fills that box.
		String html =  "<!DOCTYPE html>\n" + 
				"<html>\n" + 
				"<script>\n" + 
				"    function adjustPadding(percentage) {\n" + 
				"        document.getElementById('iframeVideo').style.paddingBottom = percentage + '%';\n" + 
				"    }\n" + 
				"</script>" + 
				"<style>\n" + 
				"    .video {\n" + 
				"        top: 0;\n" + 
				"        left: 0;\n" + 
				"        width: 100%;\n" + 
				"        height: 100%;\n" + 
				"        position: absolute;\n" + 
				"    }\n" + 
				"</style>\n" + 
				"\n" + 
				"<body style='margin:0;padding:0;background:#000;'>\n" + 
				"    <div id='iframeVideo' style='height: 0px; padding-bottom: 56.25%; position: relative;'>\n" + 
				"        <iframe class='video' src='https://www.youtube.com/embed/" + mVideoId + "' frameborder='0' allowfullscreen></iframe>\n" + 
				"    </div>\n" + 
				"</body>\n" + 
				"\n" + 
				"</html>";

		mVideoView = getView().findViewById(R.id.meaWebView);
		mVideoView.getSettings().setAllowFileAccess(true);
		mVideoView.getSettings().setPluginState(WebSettings.PluginState.ON);		
		mVideoView.getSettings().setBuiltInZoomControls(false);
		mVideoView.getSettings().setJavaScriptEnabled(true);
		mVideoView.setWebChromeClient(new WebChromeClient() {});

		mVideoView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);

		enableBackButton();
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");

		// mVideoView was set in onStart, which runs before onResume.
		mVideoView.onResume();

		// The listener is active only between onResume and onPause, so no orientation changes
		// happen while the fragment is paused.
		mSensorManager.registerListener(mSensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");

		mVideoView.onPause();

		mSensorManager.unregisterListener(mSensorEventListener);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mVideoView.stopLoading();
		mVideoView.destroy();

		super.onDestroy();
	}
	
	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setName(String name) {
		mName = name;
	}
}
