package net.caldetra.mea.interfaces

interface OrientationListener {
    /** orientation is the device rotation in degrees: 0, 90, 180 or 270. */
    fun orientationChanged(orientation: Int)
}
