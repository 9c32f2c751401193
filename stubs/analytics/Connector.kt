// Stand-in for the Firebase Analytics connector: one listener per origin.
package analytics

class Connector {
  private val listeners = HashMap<String, Any>()

  /** The handle that unregisters, or null when [origin] is taken. */
  fun register(origin: String, listener: Any): Runnable? = synchronized(listeners) {
    if (listeners.putIfAbsent(origin, listener) != null) null
    else Runnable { synchronized(listeners) { listeners.remove(origin) } }
  }
}
