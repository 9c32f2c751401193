package app.bridge

import errors.BridgeException

/** The Firebase Auth plugin's pigeon API types. */
object AuthBridge {
  /**
   * Receives the outcome of a call that returns a value: success with that value, or error with
   * the failure.
   */
  interface ResultSink {
    fun success(value: Any?)
    fun error(e: Throwable)
  }

  /** A result that carries no value. */
  interface VoidResult {
    fun success()
    fun error(e: Throwable)
  }

  /**
   * Takes details first, but hands code, message and details to BridgeException in that order.
   */
  class AuthResult(details: Any?, code: String, message: String?) : BridgeException(code, message, details)

  /**
   * The session test reads id as the key into TokenService.pending.
   */
  class IdHolder {
    var id: String? = null
  }

  interface SignInHandler

  interface ReauthHandler

  /** The TOTP host API. */
  interface TotpHandler

  /** The app a call is for, by name. */
  class AppRef(val appName: String)

  /** Action code settings: [url] is the continue URL. */
  class ActionCodeSettings(val url: String)

  /** A phone multi-factor assertion. */
  class PhoneAssertion(val verificationId: String, val smsCode: String)
}
