/*
 * Builds the AuthResult errors sent back on the auth channels: fixed codes for a missing user or a
 * bad credential, or a code taken from an exception.
 */
package app.bridge

import com.google.firebase.auth.FirebaseAuthException

/** The errors that the Firebase Auth channels send back. */
object AuthResults {
  fun noUser() = AuthBridge.AuthResult(null, "NO_CURRENT_USER", "No user currently signed in.")

  fun noCredential() = AuthBridge.AuthResult(
    null,
    "INVALID_CREDENTIAL",
    "The supplied auth credential is malformed, has expired or is not currently supported.",
  )

  /**
   * A FirebaseAuthException's code loses its ERROR_ prefix, so ERROR_INVALID_EMAIL gives
   * INVALID_EMAIL; any other exception, or null, gives UNKNOWN.
   */
  fun fromException(e: Exception?) =
    if (e is FirebaseAuthException) AuthBridge.AuthResult(null, e.errorCode.removePrefix("ERROR_"), e.message)
    else AuthBridge.AuthResult(null, "UNKNOWN", e?.message)
}
