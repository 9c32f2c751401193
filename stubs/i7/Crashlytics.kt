// Stand-in for Crashlytics' rollouts subscriber and native component provider.
package i7

import java.util.concurrent.atomic.AtomicReference

class d_2

class a_2

class c_2 {
  val b = AtomicReference<a_2>()
}
