// Stand-in for Firebase Auth's verify-before-update-email request, sent once the id token is had.
package v3

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseUser

class j_2(val user: FirebaseUser, val email: String?, val settings: ActionCodeSettings?) : Continuation<Any?, Task<Any?>> {
  override fun then(task: Task<Any?>): Task<Any?> {
    task.exception?.let { throw it }
    if (email == null || !email.contains('@')) throw FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted.")
    // Nothing is sent here; Firebase Auth would email this address a verification link.
    user.pendingEmail = email
    user.continueUrl = settings?.url
    return Tasks.forResult(null)
  }
}
