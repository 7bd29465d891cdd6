package net.caldetra.mea.model.refac.event

/**
 * The backend's answer for an event block's recording: the stream's URL.
 */
data class VodResponse(val url: String)
