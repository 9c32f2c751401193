// Stand-in for androidx's context helpers and a transaction function.
package sa

import android.content.Context
import java.io.File

object a_2 { fun a(context: Context) = File(context.applicationInfo.dataDir) }

class c_2 {
  fun interface b_2<T, R> { fun apply(o: T): R }
}
