// Stand-in for the Firebase core plugin's pigeon result and its hand-off of a task to it.
package ea

import app.bridge.MessageDispatcher
import com.google.android.gms.tasks.TaskCompletionSource
import support.Diagnostics

class g_2 {
  interface g_3 {
    fun a(value: Any?)
    fun b(error: Throwable?)
  }
}

class e_2(val wrapped: ArrayList<Any?>, val reply: y9.a_2) : g_2.g_3 {
  override fun a(value: Any?) {
    wrapped.add(0, value)
    reply.b(wrapped)
  }

  override fun b(error: Throwable?) = reply.b(Diagnostics.wrapError(error!!))
}

object b_2 {
  fun b(source: TaskCompletionSource<Any?>, result: g_2.g_3) {
    source.task.addOnCompleteListener(MessageDispatcher(result, 2))
  }
}
