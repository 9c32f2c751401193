// Stand-in for the Google Sign-In client: the signed-in account, revoking it, and the client's
// service connection.
package device

import api.StatusException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.Closeable

class Disconnector {
  interface Session {
    var client: Client?

    fun fail(code: String, message: String)
  }

  class Client(var account: String?) {
    val connection = Connection()

    /** Revokes the signed-in account; refused when none is signed in (SIGN_IN_REQUIRED). */
    fun b(): Task<Any?> {
      val revoked = account ?: return Tasks.forException(StatusException(4))
      synchronized(e5.e_2.tokens) { e5.e_2.tokens.remove(revoked) }
      account = null
      return Tasks.forResult(null)
    }
  }

  class Connection : Closeable {
    var closed = false

    override fun close() { closed = true }
  }
}
