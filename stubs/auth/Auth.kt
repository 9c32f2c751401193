// Stand-in for Firebase Auth's results and multi-factor sessions.
package auth

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser

class SignInResult(val user: FirebaseUser, val providerId: String?)

class FactorSession(val user: FirebaseUser)

interface MultiFactorAccess { fun requestSession(): Task<Any?> }
