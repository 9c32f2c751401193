// Stand-in for the Flutter plugins' pigeon result: replies `[value]`, `[null]` when there is no
// value, or the wrapped error.
package support

open class PigeonResult(val wrapped: ArrayList<Any?>, val reply: y9.a_2) {
  fun a() = a(null)

  open fun a(value: Any?) {
    wrapped.add(0, value)
    reply.b(wrapped)
  }

  open fun b(error: Throwable?) = reply.b(Diagnostics.wrapError(error!!))
}
