package net.caldetra.mea.user

/**
 * The logged-in user's data; profile is null until a profile is loaded.
 */
object UserPreferences {
    var profile: Profile? = null
}

class Profile(var userProfile: UserProfile?)

/** trackingFlag is "yes" when the user agreed to tracking. */
class UserProfile(var trackingFlag: String?)
