/*
 * Looks up the signed-in Firebase user for the app named by an AppRef.
 */
package app.bridge

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/** The Firebase Auth user API. */
class UserAuthHandler : AuthBridge.SignInHandler {
  companion object {
    /**
     * A null ref gives null; a name that was never initialized makes FirebaseApp.getInstance
     * throw.
     */
    fun currentUser(app: AuthBridge.AppRef?): FirebaseUser? =
      app?.let { FirebaseAuth.getInstance(FirebaseApp.getInstance(it.appName)).currentUser }
  }
}
