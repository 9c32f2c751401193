package app.bridge

import channel.Reply
import support.Diagnostics

/** Replies `[value]` to the Dart side, or the wrapped error. */
class SignInResultCallback(val wrapped: ArrayList<Any?>, val reply: Reply) : AuthBridge.ResultSink {
  /**
   * Puts the value at index 0, so the reply is [value] when wrapped starts empty. On error, the
   * reply is the wrapError list and wrapped is not used.
   */
  override fun success(value: Any?) {
    wrapped.add(0, value)
    reply.reply(wrapped)
  }

  override fun error(e: Throwable) = reply.reply(Diagnostics.wrapError(e))
}

/** Replies `[null]` to the Dart side, or the wrapped error. */
class VoidResultCallback(val wrapped: ArrayList<Any?>, val reply: y9.a_2) : AuthBridge.VoidResult {
  /**
   * With an empty wrapped, success replies [null]. The tests expect exactly listOf(null).
   */
  override fun success() {
    wrapped.add(0, null)
    reply.b(wrapped)
  }

  override fun error(e: Throwable) = reply.b(Diagnostics.wrapError(e))
}
