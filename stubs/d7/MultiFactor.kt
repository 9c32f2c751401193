// Stand-in for Firebase Auth's phone credentials, multi-factor enrollment, id tokens and TOTP secrets.
package d7

import android.content.Context
import android.content.Intent
import android.net.Uri
import auth.FactorSession
import auth.MultiFactorAccess
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseUser

class f0_2(val verificationId: String, val smsCode: String) : AuthCredential("phone", smsCode) {
  companion object { fun v(verificationId: String, smsCode: String) = f0_2(verificationId, smsCode) }
}

class j0_2(val credential: f0_2)

class y_2(private val user: FirebaseUser) : MultiFactorAccess {
  val enrolledFactors = ArrayList<String?>()

  /** Enrolls the phone factor; refused for a code that is not six digits. */
  fun a(assertion: j0_2, displayName: String?): Task<Any?> {
    // Checks only that the code is six digits, whereas Firebase verifies it against the
    // verification id on its server.
    if (!assertion.credential.smsCode.matches(Regex("\\d{6}"))) {
      return Tasks.forException(FirebaseAuthException("ERROR_INVALID_VERIFICATION_CODE", "The SMS verification code is invalid."))
    }
    enrolledFactors.add(displayName)
    return Tasks.forResult(null)
  }

  override fun requestSession(): Task<Any?> = Tasks.forResult(FactorSession(user))
}

class m0_2(private val token: String) { fun a() = token }

class p0_2(private val context: Context) {
  fun h(url: String) =
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
