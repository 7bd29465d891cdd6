package net.caldetra.mea.settings

/**
 * Settings fixed for this build of the app.
 */
object AppSettings {
    /** The device rotation the app starts in: 0, as phones start upright. */
    var defaultRotation = 0

    /** Where Matomo's tracking requests go, and the app's site there. */
    var matomoUrl = "https://matomo.conference-backend.example/matomo.php"
    var matomoSiteId = 1
}
