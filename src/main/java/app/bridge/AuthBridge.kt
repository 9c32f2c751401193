package app.bridge

import errors.BridgeException

/** The Firebase Auth plugin's pigeon API types. */
object AuthBridge {
  interface ResultSink {
    fun success(value: Any?)
    fun error(e: Throwable)
  }

  class AuthResult(details: Any?, code: String, message: String?) : BridgeException(code, message, details)

  class IdHolder {
    var id: String? = null
  }

  interface SignInHandler

  interface ReauthHandler

  open class AppRef(val appName: String)
}
