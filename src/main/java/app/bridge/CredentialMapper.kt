package app.bridge

import auth.SignInResult
import com.google.firebase.auth.AuthCredential

/** Converts credentials from the Dart side's maps, and sign-in results to what is sent back. */
object CredentialMapper {
  /**
   * Null unless the map holds both providerId and accessToken as Strings. A null map also gives
   * null.
   */
  fun fromMap(map: Map<String, Any?>?): AuthCredential? {
    val provider = map?.get("providerId") as? String ?: return null
    val token = map["accessToken"] as? String ?: return null
    return AuthCredential(provider, token)
  }

  /**
   * A null result maps to null, not to an empty map.
   */
  fun fromResult(result: SignInResult?): Map<String, Any?>? = result?.let {
    mapOf("uid" to it.user.uid, "email" to it.user.email, "providerId" to it.providerId)
  }

  fun toActionCodeSettings(settings: AuthBridge.ActionCodeSettings) =
    com.google.firebase.auth.ActionCodeSettings(settings.url)
}
