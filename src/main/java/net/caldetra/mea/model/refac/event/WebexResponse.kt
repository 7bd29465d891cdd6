package net.caldetra.mea.model.refac.event

/**
 * The backend's answer for an event block's Webex meeting: the link that opens it.
 */
data class WebexResponse(val weblink: String)
