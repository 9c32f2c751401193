// Stand-in for the Firebase core plugin's pigeon result and its hand-off of a task to it.
package ea

import app.bridge.MessageDispatcher
import com.google.android.gms.tasks.TaskCompletionSource
import support.PigeonResult

class g_2 {
  interface g_3 {
    fun a(value: Any?)
    fun b(error: Throwable?)
  }
}

class e_2(wrapped: ArrayList<Any?>, reply: y9.a_2) : PigeonResult(wrapped, reply), g_2.g_3

object b_2 {
  fun b(source: TaskCompletionSource<Any?>, result: g_2.g_3) {
    source.task.addOnCompleteListener(MessageDispatcher(result, 2))
  }
}
