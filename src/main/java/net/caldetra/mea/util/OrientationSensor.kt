package net.caldetra.mea.util

import android.view.OrientationEventListener
import net.caldetra.mea.controll.Controller
import net.caldetra.mea.interfaces.OrientationListener

/**
 * Tells its listeners the device rotation, in steps of 90 degrees, each time it changes. The
 * sensors are those of the activity current when the first listener starts.
 */
class OrientationSensor private constructor() {

    companion object {
        private val sInstance = OrientationSensor()

        @JvmStatic
        fun getInstance() = sInstance
    }

    private val mListeners = mutableListOf<OrientationListener>()
    private var mEventListener: OrientationEventListener? = null
    private var mRotation = OrientationEventListener.ORIENTATION_UNKNOWN

    fun startSensor(listener: OrientationListener) {
        if (!mListeners.contains(listener)) mListeners.add(listener)
        if (mEventListener == null) {
            mEventListener = object : OrientationEventListener(Controller.getInstance().currentActivity) {
                override fun onOrientationChanged(orientation: Int) {
                    if (orientation == ORIENTATION_UNKNOWN) return
                    val rotation = Utils.getRotationOnCircle((orientation + 45) / 90 * 90)
                    if (rotation != mRotation) {
                        mRotation = rotation
                        mListeners.toList().forEach { it.orientationChanged(rotation) }
                    }
                }
            }
            mEventListener?.enable()
        }
    }

    fun stopSensor(listener: OrientationListener) {
        mListeners.remove(listener)
        if (mListeners.isEmpty()) {
            mEventListener?.disable()
            mEventListener = null
            mRotation = OrientationEventListener.ORIENTATION_UNKNOWN
        }
    }
}
