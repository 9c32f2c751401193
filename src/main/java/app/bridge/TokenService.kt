package app.bridge

import auth.FactorSession

/** The Firebase Auth multi-factor API: sessions handed out are kept here under their ids. */
class TokenService : AuthBridge.ReauthHandler {
  companion object {
    /**
     * Shared by every instance. The session test looks a session up here by the id the channel
     * replies with.
     */
    val pending = HashMap<String, FactorSession?>()

    /**
     * With a null app or no signed-in user, this throws the NO_CURRENT_USER result instead of
     * returning null.
     */
    fun multiFactorFor(app: AuthBridge.AppRef?) =
      (UserAuthHandler.currentUser(app) ?: throw AuthResults.noUser()).multiFactor
  }
}

/** The TOTP API: secrets by their key. */
class TotpSecrets : AuthBridge.TotpHandler {
  companion object {
    /**
     * Shared by every instance. The entries are keyed by the String that openInOtpApp receives
     * first.
     */
    val secrets = HashMap<String, Any?>()
  }
}
