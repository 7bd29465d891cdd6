package net.caldetra.mea.network.core

/**
 * How a running call shows itself. VIEW shows the activity's loading indicator.
 */
enum class eLoadingType {
    VIEW
}
