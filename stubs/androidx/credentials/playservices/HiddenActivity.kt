// Stand-in for the credentials library's one-tap activity: it sends a failure to its receiver.
package androidx.credentials.playservices

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver

class HiddenActivity : Activity() {
  var resultReceiver: ResultReceiver? = null

  fun setupFailure(receiver: ResultReceiver, type: String, message: String) {
    val bundle = Bundle()
    bundle.putBoolean("FAILURE_RESPONSE", true)
    bundle.putString("EXCEPTION_TYPE", type)
    bundle.putString("EXCEPTION_MESSAGE", message)
    receiver.send(Int.MAX_VALUE, bundle)
    finish()
  }
}
