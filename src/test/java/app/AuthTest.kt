/*
 * Tests the Firebase Auth channels through the host, and the completion handlers directly. Each
 * test gets a named app with one user and starts signed out. Channels are first checked to reply
 * NO_CURRENT_USER and then called again after signIn. Error replies are lists whose first item is
 * the code. Completion handlers are driven with already finished Tasks and read through a
 * SignInResultCallback that captures the reply.
 */
package app

import android.content.Intent
import app.bridge.AuthBridge
import app.bridge.CallbackRouter
import app.bridge.MessageDispatcher
import app.bridge.SignInResultCallback
import app.bridge.TaskResultDispatcher
import app.bridge.TokenService
import app.bridge.TotpSecrets
import auth.FactorSession
import auth.SignInResult
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AuthTest : ChannelCase() {
  /**
   * The name must match ref's appName, because the handlers find the app by that name.
   */
  private val app = FirebaseApp.initializeApp(activity, "auth-app")
  private val ref = AuthBridge.AppRef("auth-app")
  private val user = FirebaseUser(app, "uid-1", "ada@example.com")
  /**
   * Cleared at construction, so every test begins with no user.
   */
  private val auth = FirebaseAuth.getInstance(app).apply { currentUser = null }

  private fun signIn() = user.also { auth.currentUser = it }

  /**
   * The reply lambda stores what is sent; the result is null unless the router replied before
   * returning.
   */
  private fun reply(router: (SignInResultCallback) -> Unit): Any? {
    var reply: Any? = null
    router(SignInResultCallback(ArrayList(), { reply = it }))
    return reply
  }

  @Test
  fun verifyBeforeUpdateEmailSendsTheRequestForTheSignedInUser() {
    assertEquals("NO_CURRENT_USER", send("firebase_auth.verifyBeforeUpdateEmail", ref, "new@example.com", null)!![0])
    signIn()
    // A success with no value replies the one-item list [null].
    assertEquals(listOf(null), send("firebase_auth.verifyBeforeUpdateEmail", ref, "new@example.com", null))
    assertEquals("new@example.com", user.pendingEmail)
    // Without settings, no continue URL is set on the user.
    assertNull(user.continueUrl)
    val settings = AuthBridge.ActionCodeSettings("https://example.com/done")
    assertEquals(listOf(null), send("firebase_auth.verifyBeforeUpdateEmail", ref, "next@example.com", settings))
    assertEquals("https://example.com/done", user.continueUrl)
    assertEquals("INVALID_EMAIL", send("firebase_auth.verifyBeforeUpdateEmail", ref, "not-an-email", null)!![0])
  }

  @Test
  fun enrollPhoneEnrollsTheFactor() {
    assertEquals("NO_CURRENT_USER", send("firebase_auth.enrollPhone", ref, AuthBridge.PhoneAssertion("v", "123456"), "phone")!![0])
    signIn()
    assertEquals(listOf(null), send("firebase_auth.enrollPhone", ref, AuthBridge.PhoneAssertion("v", "123456"), "phone"))
    assertEquals(listOf("phone"), user.multiFactor.enrolledFactors)
    assertEquals("INVALID_VERIFICATION_CODE", send("firebase_auth.enrollPhone", ref, AuthBridge.PhoneAssertion("v", "12"), "x")!![0])
  }

  @Test
  fun linkWithCredentialLinksAParsedCredential() {
    val credential = mapOf("providerId" to "google.com", "accessToken" to "token")
    assertEquals("NO_CURRENT_USER", send("firebase_auth.linkWithCredential", ref, credential)!![0])
    signIn()
    // The map has no accessToken, so CredentialMapper.fromMap returns null and the channel replies
    // INVALID_CREDENTIAL.
    assertEquals("INVALID_CREDENTIAL", send("firebase_auth.linkWithCredential", ref, mapOf("providerId" to "x"))!![0])
    val linked = mapOf("uid" to "uid-1", "email" to "ada@example.com", "providerId" to "google.com")
    // The reply is the map CredentialMapper.fromResult builds from the user's uid and email and
    // the provider.
    assertEquals(listOf(linked), send("firebase_auth.linkWithCredential", ref, credential))
    assertTrue("google.com" in user.providers)
    // Linking the same provider again fails, and the reply's code is the exception's class name.
    assertEquals("FirebaseAuthException", send("firebase_auth.linkWithCredential", ref, credential)!![0])
  }

  @Test
  fun getSessionRepliesTheIdItIsStoredUnder() {
    signIn()
    // The reply carries an IdHolder whose id is the key the session was stored under in
    // TokenService.pending.
    val id = (send("firebase_auth.MultiFactor.getSession", ref)!![0] as AuthBridge.IdHolder).id
    assertEquals(user, (TokenService.pending[id] as FactorSession).user)
  }

  @Test
  fun openInOtpAppViewsTheUrl() {
    // The secret is stored first under the key the message names.
    TotpSecrets.secrets["secret-1"] = d7.p0_2(activity)
    assertEquals(listOf(null), send("firebase_auth.TotpSecret.openInOtpApp", "secret-1", "otpauth://totp/ada"))
    val intent = shadowOf(activity.application).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals("otpauth://totp/ada", intent.dataString)
  }

  @Test
  fun unlinkFailuresNameTheMissingProvider() {
    val notLinked = Exception("User was not linked to an account with the given provider.")
    // With 2, this exception message becomes NO_SUCH_PROVIDER; another message falls back to
    // UNKNOWN with the message and null details.
    val unlinked = reply { CallbackRouter(it, 2).onComplete(Tasks.forException(notLinked)) } as List<*>
    assertEquals("NO_SUCH_PROVIDER", unlinked[0])
    val other = reply { CallbackRouter(it, 2).onComplete(Tasks.forException(Exception("offline"))) } as List<*>
    assertEquals(listOf("UNKNOWN", "offline", null), other)
  }

  @Test
  fun completionsReplyTheResultOrTheError() {
    // With 0 the task's result is replied as it is.
    assertEquals(listOf("value"), reply { CallbackRouter(it, 0).onComplete(Tasks.forResult("value")) })
    val result = SignInResult(signIn(), "password")
    val sent = mapOf("uid" to "uid-1", "email" to "ada@example.com", "providerId" to "password")
    // Both handler classes turn a SignInResult into the same map.
    assertEquals(listOf(sent), reply { MessageDispatcher(it, 0).onComplete(Tasks.forResult(result)) })
    assertEquals(listOf(sent), reply { TaskResultDispatcher(it, 1).onComplete(Tasks.forResult(result)) })
    // A non-Firebase failure replies the exception's simple class name as the code.
    val failed = reply { TaskResultDispatcher(it, 1).onComplete(Tasks.forException(IllegalStateException("no"))) } as List<*>
    assertEquals("IllegalStateException", failed[0])
    // The token's value is not fixed, so only that it is non-empty is checked.
    val token = reply { MessageDispatcher(it, 1).onComplete(auth.e(user, false)) } as List<*>
    assertTrue((token[0] as String).isNotEmpty())
  }
}
