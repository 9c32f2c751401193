// Stand-in for the Firebase Auth service: one signed-in user per app, id tokens and linking.
package com.google.firebase.auth

import auth.SignInResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

open class AuthCredential(val provider: String, val secret: String)

class ActionCodeSettings(val url: String)

class FirebaseUser(private val app: FirebaseApp, val uid: String, val email: String?) {
  val providers = mutableSetOf("password")
  val multiFactor = d7.y_2(this)
  var pendingEmail: String? = null
  var continueUrl: String? = null

  fun app() = app
}

class FirebaseAuth private constructor(private val app: FirebaseApp) {
  /**
   * Settable here, whereas Firebase Auth only exposes getCurrentUser, which changes by signing in
   * or out.
   */
  var currentUser: FirebaseUser? = null

  /** The id token task of [user]; refused once the user is no longer signed in. */
  fun e(user: FirebaseUser, forceRefresh: Boolean): Task<Any?> =
    if (user !== currentUser) Tasks.forException(FirebaseAuthException("ERROR_USER_TOKEN_EXPIRED", "The user is signed out."))
    else Tasks.forResult(d7.m0_2(UUID.randomUUID().toString()))

  /**
   * Links without checking the credential, which Firebase Auth verifies on its server.
   */
  fun applyCredential(user: FirebaseUser, credential: AuthCredential): Task<Any?> =
    if (!user.providers.add(credential.provider)) {
      Tasks.forException(FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider."))
    } else {
      Tasks.forResult(SignInResult(user, credential.provider))
    }

  companion object {
    private val instances = HashMap<FirebaseApp, FirebaseAuth>()

    fun getInstance(app: FirebaseApp) = synchronized(instances) { instances.getOrPut(app) { FirebaseAuth(app) } }
  }
}
