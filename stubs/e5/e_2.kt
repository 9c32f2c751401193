// Stand-in for Google Sign-In's OAuth token store on the device, by account email.
package e5

import android.content.Context

object e_2 {
  val tokens = HashMap<String, String>()

  fun h(context: Context, token: String?) {
    require(!token.isNullOrEmpty()) { "Token cannot be empty" }
    synchronized(tokens) { tokens.values.remove(token) }
  }
}
