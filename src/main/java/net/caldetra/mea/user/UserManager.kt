package net.caldetra.mea.user

object UserManager {
    /** A user is logged in once a profile is loaded. */
    fun isLoggedIn() = UserPreferences.profile != null
}
