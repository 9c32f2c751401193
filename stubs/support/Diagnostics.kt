// Stand-in for the plugins' shared logger and pigeon error wrapping.
package support

import android.util.Log
import errors.BridgeException

object Diagnostics {
  val logger = Logger("FirebaseCrashlytics")

  fun wrapError(e: Throwable): ArrayList<Any?> =
    if (e is BridgeException) arrayListOf(e.code, e.message, e.details)
    else arrayListOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")

  class Logger(private val tag: String) {
    fun debug(message: String) { if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, message) }
    fun warn(message: String, e: Throwable?) { Log.w(tag, message, e) }
  }
}
