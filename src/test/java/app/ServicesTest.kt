/*
 * Tests the sign-in, image picker, url_launcher and credential handlers, mostly through registered
 * channels. The sign-in and picker objects are fetched from their channels so tests can set the
 * signed-in account, end a pending pick or remove the picker's delegate. Started intents are read
 * back from Robolectric's shadows, and the credential failure listeners are fed exceptions
 * directly.
 */
package app

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.ResultReceiver
import android.provider.Browser
import android.provider.MediaStore
import androidx.credentials.playservices.HiddenActivity
import api.StatusException
import app.bridge.CallbackRouter
import app.bridge.MessageDispatcher
import app.bridge.TaskResultDispatcher
import app.handlers.HandlerAdapter
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ServicesTest : ChannelCase() {
  /**
   * This is the same object that serves clearAuthCache and disconnect.
   */
  private val signIn = target<la.b_2.a_2>("google_sign_in.getTokens")
  private val picker = target<ma.h_2>("image_picker.pickMedia")

  @Test
  fun clearAuthCacheRemovesTheToken() {
    // Seeds a token so that clearing it can be seen.
    e5.e_2.tokens["ada@example.com"] = "token-1"
    assertEquals(listOf(null), send("google_sign_in.clearAuthCache", "token-1"))
    assertFalse("token-1" in e5.e_2.tokens.values)
    // An empty token fails with the code exception and that message.
    assertEquals(listOf("exception", "Token cannot be empty", null), send("google_sign_in.clearAuthCache", ""))
  }

  @Test
  fun getTokensAnswersForTheSignedInAccountOnly() {
    signIn.d.account = "ada@example.com"
    val token = send("google_sign_in.getTokens", "ada@example.com", false)!![0]
    // When no token is stored, the reply is the text no token.
    assertEquals(e5.e_2.tokens["ada@example.com"] ?: "no token", token)
    // Any account other than the signed-in one fails with the code exception.
    assertEquals("exception", send("google_sign_in.getTokens", "bob@example.com", false)!![0])
  }

  @Test
  fun disconnectRevokesAndClosesTheConnection() {
    // With no account, disconnect fails with the code status.
    assertEquals(listOf("status", "Failed to disconnect.", null), send("google_sign_in.disconnect"))
    signIn.d.account = "ada@example.com"
    assertNull(send("google_sign_in.disconnect"))
    // The effect is checked on the connection and the client.
    assertTrue(signIn.d.connection.closed)
    assertNull(signIn.client)
  }

  /**
   * The last argument of e_2 is always 5, which the multi-select photo picker case reads back as
   * its maximum.
   */
  private fun pick(multiple: Boolean, photoPicker: Boolean, options: ma.k_2.ImageSelectionOptions? = null): List<*>? =
    send("image_picker.pickMedia", ma.k_2.h_2(options ?: ma.k_2.ImageSelectionOptions(null, null, 100)), ma.k_2.e_2(multiple, photoPicker, 5))

  /**
   * Every pick must start an activity for a result with request code 2347.
   */
  private fun started(): Intent = shadowOf(activity).nextStartedActivityForResult.also { assertEquals(2347, it.requestCode) }.intent

  @Test
  fun pickMediaStartsThePickerOnce() {
    // The reply waits for the pick's result, so send returns null.
    assertNull(pick(multiple = false, photoPicker = true))
    assertEquals(MediaStore.ACTION_PICK_IMAGES, started().action)
    // A second pick while one is pending fails with already_active.
    assertEquals("already_active", pick(multiple = false, photoPicker = true)!![0])
    // Calling e(null) on picker.a() lets the next pick start.
    picker.a()!!.e(null)
    pick(multiple = true, photoPicker = true)
    assertEquals(5, started().getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0))
    picker.a()!!.e(null)
    pick(multiple = true, photoPicker = false)
    // Without the photo picker, a GET_CONTENT intent is used that allows several items and both
    // video and image types.
    val content = started()
    assertEquals(Intent.ACTION_GET_CONTENT to true, content.action to content.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
    assertEquals(listOf("video/*", "image/*"), content.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.toList())
    picker.delegate = null
    // With no delegate, picking fails with no_activity.
    assertEquals("no_activity", pick(multiple = false, photoPicker = false)!![0])
  }

  @Test
  fun pickedImageIsResizedWithinTheBounds() {
    val photo = File(activity.cacheDir, "photo.jpg")
    photo.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    var reply: Any? = null
    // Bounds of 100 x 100 on a 400 x 300 photo keep the aspect ratio: the width limits the scale
    // to 1/4, so the result is 100 x 75.
    host.send("image_picker.pickMedia", arrayListOf(ma.k_2.h_2(ma.k_2.ImageSelectionOptions(100.0, 100.0, 90)), ma.k_2.e_2(false, false))) { reply = it }
    // Hands the photo path to the pending pick, which replies with the resized file's path.
    HandlerAdapter(picker.a(), 0).a(photo.path)
    val path = ((reply as List<*>)[0] as List<*>).single() as String
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    assertEquals(100 to 75, bounds.outWidth to bounds.outHeight)
    // The original photo no longer exists after resizing.
    assertFalse(photo.exists())
  }

  @Test
  fun launchUrlViewsItWithTheHeaders() {
    assertEquals(listOf(true), send("url_launcher.launchUrl", "https://example.com", mapOf("Accept" to "text/html")))
    val intent = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW to "https://example.com", intent.action to intent.dataString)
    // The headers travel as a Bundle under Browser.EXTRA_HEADERS.
    assertEquals("text/html", intent.getBundleExtra(Browser.EXTRA_HEADERS)!!.getString("Accept"))
    // After checkActivities(true), no activity resolves the intent, so launchUrl replies false.
    shadowOf(activity.application).checkActivities(true)
    assertEquals(listOf(false), send("url_launcher.launchUrl", "https://example.com", HashMap<String, String>()))
    var reply: Any? = null
    // A launcher built with a null activity replies NO_ACTIVITY.
    MessageDispatcher(qa.b_2(activity, null), 9).d(arrayListOf("https://example.com", mutableMapOf<Any?, Any?>())) { reply = it }
    assertEquals("NO_ACTIVITY", (reply as List<*>)[0])
  }

  @Test
  fun customTabsAreSupportedWhenAPackageOffersTheService() {
    // No installed package offers the custom tabs service yet, so the answer is false.
    assertEquals(listOf(false), send("url_launcher.supportsCustomTabs"))
    val service = ComponentName("com.example.browser", "com.example.browser.TabsService")
    shadowOf(activity.packageManager).addServiceIfNotPresent(service)
    // A service that filters the custom tabs action makes the answer true.
    shadowOf(activity.packageManager).addIntentFilterForService(service, IntentFilter("android.support.customtabs.action.CustomTabsService"))
    assertEquals(listOf(true), send("url_launcher.supportsCustomTabs"))
  }

  @Test
  fun credentialFailuresReachTheReceiver() {
    // The hidden activity is built but not started; its resultReceiver collects the failure
    // bundle.
    val hidden = Robolectric.buildActivity(HiddenActivity::class.java).get()
    var sent: Bundle? = null
    hidden.resultReceiver = object : ResultReceiver(null) {
      override fun onReceiveResult(code: Int, data: Bundle) { sent = data }
    }
    // Feeds an exception to a failure listener and returns the type and message found in the sent
    // bundle.
    fun failure(listener: com.google.android.gms.tasks.OnFailureListener, e: Exception) =
      listener.onFailure(e).let { sent!!.getString("EXCEPTION_TYPE") to sent!!.getString("EXCEPTION_MESSAGE") }
    // Each handler class maps failures to its own EXCEPTION_TYPE, and the status code picks
    // between the INTERRUPTED and UNKNOWN types.
    assertEquals("GET_INTERRUPTED", failure(HandlerAdapter(hidden, 0), StatusException(7)).first)
    assertEquals("GET_NO_CREDENTIALS" to "During begin sign in, failure response from one tap: gone",
      failure(CallbackRouter(hidden, 0), Exception("gone")))
    assertEquals("CREATE_INTERRUPTED", failure(TaskResultDispatcher(hidden, 0), StatusException(8)).first)
    assertEquals("CREATE_UNKNOWN", failure(TaskResultDispatcher(hidden, 0), StatusException(16)).first)
  }
}
