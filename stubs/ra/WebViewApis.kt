// Stand-in for the WebView plugin: its pigeon host APIs, their implementations and its instance manager.
package ra

import android.webkit.WebChromeClient
import java.lang.ref.WeakReference
import java.util.IdentityHashMap

/** Instances shared with the Dart side, by id: strong and weak, both ways. */
class c_2 {
  val b = HashMap<Long, Any>()
  val c = IdentityHashMap<Any, Long>()
  val d = HashMap<Long, WeakReference<Any>>()
  val f = HashMap<WeakReference<Any>, Long>()

  /**
   * Overwrites a taken id, where the plugin's manager throws.
   */
  fun addInstance(id: Long, instance: Any) {
    val reference = WeakReference(instance)
    b[id] = instance
    c[instance] = id
    d[id] = reference
    f[reference] = id
  }
}

interface p0_2
class w_2 : p0_2

interface v0_2
class e0_2 : v0_2

/** Flutter's asset lookup. */
class d0_2 { fun a(name: String) = "flutter_assets/$name" }

interface c1_2
class l0_2 : c1_2

interface x0_2
class h0_2 : x0_2

interface f1
class g2_2 : f1 {
  /** A chrome client whose answers to the file chooser and console messages are set from Dart. */
  class b_2 : WebChromeClient() {
    var d = false
    var f = false
  }
}
