package net.caldetra.mea.util

object Utils {
    /** Puts any angle in degrees onto the circle, 0..359; e.g. -90 gives 270 and 450 gives 90. */
    @JvmStatic
    fun getRotationOnCircle(degrees: Int) = Math.floorMod(degrees, 360)
}
