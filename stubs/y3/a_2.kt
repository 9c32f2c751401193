// Stand-in for the data transport's log helpers.
package y3

import android.util.Log

object a_2 {
  fun c(tag: String) = "TRuntime.$tag"

  fun b(tag: String, message: String, e: Throwable) { Log.e(c(tag), message, e) }

  fun a(value: Any?, tag: String, format: String) {
    if (Log.isLoggable(c(tag), Log.DEBUG)) Log.d(c(tag), String.format(format, value))
  }
}
