/*
 * Sends one message to every registered channel as the Dart side would, and prints each reply or
 * exception. A default-named Firebase app with a signed-in user, a WebView and a stored TOTP
 * secret are set up first so those channels have something to act on. The pending image pick is
 * then completed by hand with a photo file.
 */
package app

import android.app.Activity
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.PermissionRequest
import app.bridge.AuthBridge
import app.bridge.MessageDispatcher
import app.bridge.PluginRegistrant
import app.bridge.TotpSecrets
import app.handlers.HandlerAdapter
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import webview.WebViewClientDelegate

/** Starts the plugins on an activity and, as the Dart side, sends one message to each channel. */
@RunWith(RobolectricTestRunner::class)
class Example {
  @Test
  fun run() {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val host = y9.b_2()
    val channels = PluginRegistrant.register(activity, host)
    // The ref and the core message both name this app.
    val app = FirebaseApp.initializeApp(activity, "[DEFAULT]")
    FirebaseAuth.getInstance(app).currentUser = FirebaseUser(app, "uid-1", "ada@example.com")
    val ref = AuthBridge.AppRef("[DEFAULT]")
    val webView = WebView(activity)
    // openInOtpApp is sent this key.
    TotpSecrets.secrets["secret-1"] = d7.p0_2(activity)
    // Argument lists follow each channel's parameter order. Channels with no entry, such as the
    // path_provider ones and disconnect, are sent an empty list.
    val messages = mapOf(
      "firebase_auth.verifyBeforeUpdateEmail" to listOf(ref, "ada@example.org", null),
      "firebase_auth.enrollPhone" to listOf(ref, AuthBridge.PhoneAssertion("verification-1", "123456"), "phone"),
      "firebase_core.setAutomaticDataCollectionEnabled" to listOf("[DEFAULT]", false),
      "google_sign_in.clearAuthCache" to listOf("token-1"),
      "shared_preferences.setDouble" to listOf("ratio", 1.5),
      "webview_flutter.HttpAuthHandler.useHttpAuthUsernamePassword" to listOf(shadowHttpAuthHandler()),
      "webview_flutter.View.scrollBy" to listOf(View(activity), 10L, 20L),
      "firebase_auth.linkWithCredential" to listOf(ref, mapOf("providerId" to "google.com", "accessToken" to "t")),
      "firebase_auth.MultiFactor.getSession" to listOf(ref),
      "shared_preferences.setStringList" to listOf("names", listOf("a", "b")),
      "webview_flutter.HttpAuthHandler.proceed" to listOf(shadowHttpAuthHandler(), "user", "secret"),
      "webview_flutter.WebSettings.setJavaScriptCanOpenWindowsAutomatically" to listOf(webView.settings, true),
      "webview_flutter.WebStorage.pigeon_defaultConstructor" to listOf(7L),
      "webview_flutter.WebViewClient.setReturnValueForShouldOverrideUrlLoading" to listOf(WebViewClientDelegate.CompatClient(), true),
      "google_sign_in.getTokens" to listOf("ada@example.com", false),
      "image_picker.pickMedia" to listOf(ma.k_2.h_2(ma.k_2.ImageSelectionOptions(100.0, 100.0, 90)), ma.k_2.e_2(true, true, 5)),
      "shared_preferences.remove" to listOf("ratio"),
      "shared_preferences_async.setDouble" to listOf("ratio", 2.5, pa.n_2("async_prefs")),
      "url_launcher.launchUrl" to listOf("https://example.com", mapOf("Accept" to "text/html")),
      "webview_flutter.CookieManager.setAcceptThirdPartyCookies" to listOf(CookieManager.getInstance(), webView, true),
      "webview_flutter.FlutterAssetManager.getAssetFilePathByName" to listOf(ra.d0_2(), "logo.png"),
      "webview_flutter.PermissionRequest.grant" to listOf(permissionRequest(), listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE)),
      "webview_flutter.WebChromeClient.setSynchronousReturnValueForOnShowFileChooser" to listOf(ra.g2_2.b_2(), true),
      "firebase_auth.TotpSecret.openInOtpApp" to listOf("secret-1", "otpauth://totp/ada"),
      "in_app_purchase.isFeatureSupported" to listOf(na.e_2.j_2.SUBSCRIPTIONS),
      "shared_preferences.setString" to listOf("name", "Ada"),
      "webview_flutter.GeolocationPermissionsCallback.invoke" to listOf(
        android.webkit.GeolocationPermissions.Callback { _, _, _ -> }, "https://example.com", true, false),
      "webview_flutter.WebChromeClient.setSynchronousReturnValueForOnConsoleMessage" to listOf(ra.g2_2.b_2(), true),
    )
    // Channels are visited in registration order, since the map keeps it.
    for (name in channels.keys) {
      val message = ArrayList(messages[name] ?: emptyList())
      // A handler that throws is caught and printed so the remaining channels still run.
      try {
        host.send(name, message) { println("$name -> $it") }
      } catch (e: Exception) {
        println("$name threw $e")
      }
    }
    // As the system does, answer the pick with a photo of 400 x 300, which is resized to fit 100 x 100.
    val photo = File(activity.cacheDir, "photo.jpg")
    photo.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    // Reaches the picker through the channel's target and its a(), and hands it the photo path as
    // the pick result, which answers the pickMedia message sent above.
    HandlerAdapter((channels["image_picker.pickMedia"] as MessageDispatcher).target.let { (it as ma.h_2).a() }, 0).a(photo.path)
    Thread.sleep(200)
  }

  /**
   * A PermissionRequest that asks only for video capture and prints what is granted.
   */
  private fun permissionRequest() = object : PermissionRequest() {
    override fun getOrigin() = Uri.EMPTY
    override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
    override fun grant(resources: Array<out String>) = println("granted ${resources.toList()}")
    override fun deny() {}
  }

  /**
   * HttpAuthHandler's constructor is not public, so Robolectric's reflection helper builds one.
   */
  private fun shadowHttpAuthHandler() =
    org.robolectric.util.ReflectionHelpers.callConstructor(android.webkit.HttpAuthHandler::class.java)
}
