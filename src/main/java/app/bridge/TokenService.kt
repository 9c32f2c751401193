package app.bridge

import auth.FactorSession
import auth.MultiFactorAccess

/** The Firebase Auth multi-factor API: sessions handed out are kept here under their ids. */
class TokenService : AuthBridge.ReauthHandler {
  companion object {
    val pending = HashMap<String, FactorSession?>()

    fun multiFactorFor(app: AuthBridge.AppRef?): MultiFactorAccess = y_2.a(app)
  }
}

/** The TOTP API: secrets by their key. */
class a0_2 : b0_2.k_2

object z_2 {
  val a = HashMap<String, Any?>()
}
