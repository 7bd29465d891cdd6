/*
 * Navigates to the password-expired screen through a deep link, scoped to the current convention
 * when one is set.
 */
package net.caldetra.mea.network

import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.settings.GlobalPreferences

internal object PasswordExpiredNavigation: Runnable {
    override fun run() {
        var deeplink = "net.caldetra.mea.ilt://"

        if (GlobalPreferences.getInstance().currentConventionLong == null) {
            deeplink += "profile/pw-expired"
        } else {
            deeplink += GlobalPreferences.getInstance().currentConventionString + "/profile/pw-expired"
        }

        ViewController.getInstance().deepLinkNavigation(deeplink)
    }
}
