// Stand-in for the path_provider plugin's host API.
package oa

import android.content.Context
import support.Diagnostics

class a_2 {
  interface b_2

  companion object { fun a(e: Throwable) = Diagnostics.wrapError(e) }
}

open class b_2(val a: Context) : a_2.b_2
