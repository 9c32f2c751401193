// Stand-in for the url_launcher plugin's host API.
package qa

import android.app.Activity
import android.content.Context
import android.os.Bundle
import errors.BridgeException
import support.Diagnostics

class a_2 {
  interface d_2

  class b_2 : BridgeException("NO_ACTIVITY", "Launching a URL requires a foreground activity.")

  companion object { fun a(e: Throwable) = Diagnostics.wrapError(e) }
}

class b_2(val a: Context, val c: Activity?) : a_2.d_2 {
  companion object {
    fun b(headers: Map<*, *>) = Bundle().apply { headers.forEach { (key, value) -> putString(key as String, value as String?) } }
  }
}
