// Stand-in for a Flutter message channel handler, on the y9 channel host.
package channel

fun interface Reply { fun reply(value: Any?) }

class MessageChannel {
  interface Handler : y9.b_2.c_2 {
    fun handle(message: Any?, reply: Reply)
    override fun d(message: Any?, reply: y9.a_2) = handle(message) { reply.b(it) }
  }
}
