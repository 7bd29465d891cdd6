package net.caldetra.mea.model.refac.event

/**
 * The backend's answer for an event block's livestream: the stream's URL.
 */
data class LiveStreamResponse(val url: String)
