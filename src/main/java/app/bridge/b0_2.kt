package app.bridge

/** Pigeon messages and result callbacks of the Firebase Auth channels. */
object b0_2 {
  /** The app a call is for, by name. */
  class a_2(appName: String) : AuthBridge.AppRef(appName)

  interface e0_2 {
    fun a(result: Any?)
    fun b(error: Throwable)
  }

  interface f0_2 {
    fun a()
    fun b(error: Throwable)
  }

  /** The TOTP host API. */
  interface k_2

  /** Action code settings: [a] is the continue URL. */
  class p_2(val a: String)

  /** A phone multi-factor assertion: [a] is the verification id, [b] the SMS code. */
  class w_2(val a: String, val b: String)
}
