// Stand-in for the Google Sign-In plugin: its host API, results and errors.
package la

import android.content.Context
import device.Disconnector
import errors.BridgeException
import java.util.UUID
import support.Diagnostics

class c_2 {
  interface b_2

  class a_2(code: String, message: String?) : BridgeException(code, message)

  companion object { fun a(e: Throwable) = Diagnostics.wrapError(e) }
}

typealias f_2 = support.PigeonResult

typealias h_2 = support.PigeonResult

class b_2 {
  class a_2(val a: Context, val d: Disconnector.Client) : c_2.b_2, Disconnector.Session {
    override var client: Disconnector.Client? = d
    private var pending: h_2? = null

    /** Answers the signed-in account's access token. */
    fun c(email: String, shouldRecoverAuth: Boolean?, result: f_2) {
      if (d.account != email) return result.b(c_2.a_2("exception", "No signed-in account $email"))
      // Returns a random token and ignores shouldRecoverAuth, whereas the plugin fetches a real
      // one through GoogleAuthUtil.
      result.a(synchronized(e5.e_2.tokens) { e5.e_2.tokens.getOrPut(email) { UUID.randomUUID().toString() } })
    }

    /** Records the pending call of [method]. */
    fun a(method: String, booleanResult: Any?, voidResult: h_2?, stringResult: Any?, signInResult: Any?, data: Any?) {
      pending = voidResult
    }

    override fun fail(code: String, message: String) {
      pending?.b(c_2.a_2(code, message))
      pending = null
    }
  }
}
