// Stand-in for the path_provider plugin under its host API's names.
package cache

import android.content.Context
import support.Diagnostics

object CacheBridge {
  interface Host

  fun wrapError(e: Throwable) = Diagnostics.wrapError(e)
}

class CachePlugin(val context: Context) : oa.b_2(context), CacheBridge.Host
