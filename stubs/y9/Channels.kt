// Stand-in for the Flutter engine's message channels: handlers registered by name, and messages
// delivered to the handler of the name they are sent to, in either direction.
package y9

fun interface a_2 { fun b(reply: Any?) }

class b_2 {
  fun interface c_2 { fun d(message: Any?, reply: a_2) }

  private val handlers = HashMap<String, c_2>()

  fun setMessageHandler(name: String, handler: c_2) { handlers[name] = handler }

  /**
   * Throws where Flutter replies null.
   */
  fun send(name: String, message: Any?, reply: a_2) {
    (handlers[name] ?: throw IllegalArgumentException("No handler for channel $name")).d(message, reply)
  }
}
