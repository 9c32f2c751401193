// Stand-in for Firebase components' deferred values, under Crashlytics' names.
package deferred

typealias ValueProvider = d8.b_2

class DeferredValue {
  fun interface Handler { fun onAvailable(provider: ValueProvider) }
}
