package app.bridge

import channel.Reply
import support.Diagnostics

/** Replies `[value]` to the Dart side, or the wrapped error. */
class SignInResultCallback(val wrapped: ArrayList<Any?>, val reply: Reply) : AuthBridge.ResultSink, b0_2.e0_2 {
  override fun success(value: Any?) {
    wrapped.add(0, value)
    reply.reply(wrapped)
  }

  override fun error(e: Throwable) = reply.reply(Diagnostics.wrapError(e))

  override fun a(result: Any?) = success(result)

  override fun b(error: Throwable) = error(error)
}

/** Replies `[null]` to the Dart side, or the wrapped error. */
class i1_2(val wrapped: ArrayList<Any?>, val reply: y9.a_2) : b0_2.f0_2 {
  override fun a() {
    wrapped.add(0, null)
    reply.b(wrapped)
  }

  override fun b(error: Throwable) = reply.b(Diagnostics.wrapError(error))
}
