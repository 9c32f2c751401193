// Stand-in for the Flutter engine's view-tree visitor.
package x9

import android.view.View

class d_2 {
  fun interface a_2 { fun b(view: View?): Boolean }
}
