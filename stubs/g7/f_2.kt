// Stand-in for the Firebase core plugin's background work: sets the named app's data-collection
// flag and completes the source.
package g7

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp

class f_2(val a: String?, val b: Boolean?, val c: TaskCompletionSource<Any?>, val d: Int) : Runnable {
  override fun run() {
    try {
      FirebaseApp.getInstance(a!!).setAutomaticDataCollectionEnabled(b)
      c.setResult(null)
    } catch (e: Exception) {
      c.setException(e)
    }
  }
}
