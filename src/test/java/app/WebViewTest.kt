/*
 * Exercises the webview_flutter handlers by sending each message with platform objects as
 * arguments, mostly anonymous subclasses that record what the handler calls on them, then checking
 * both the reply list and the recorded calls. A success replies with a one-item list and a failure
 * with the exception's class name first. Two tests read state directly instead: the object that
 * target returns for InstanceManager.clear, and HandlerAdapter used on its own as a class check.
 */
package app

import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.HttpAuthHandler
import android.webkit.PermissionRequest
import android.webkit.RoboCookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import app.handlers.HandlerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import webview.WebViewClientDelegate

class WebViewTest : ChannelCase() {
  /**
   * JUnit creates a new test instance for each method, so each test gets its own WebView.
   */
  private val webView = WebView(activity)

  @Test
  fun httpAuthHandlersAnswerAndProceed() {
    val used = ArrayList<String>()
    val handler = object : HttpAuthHandler() {
      override fun useHttpAuthUsernamePassword() = true
      override fun proceed(username: String, password: String) {
        // Throws for an empty user name, so the test can check how a handler's exception is
        // replied.
        check(username.isNotEmpty()) { "no user" }
        used += "$username:$password"
      }
    }
    assertEquals(listOf(true), send("webview_flutter.HttpAuthHandler.useHttpAuthUsernamePassword", handler))
    assertEquals(listOf(null), send("webview_flutter.HttpAuthHandler.proceed", handler, "ada", "secret"))
    assertEquals(listOf("ada:secret"), used)
    assertEquals("IllegalStateException", send("webview_flutter.HttpAuthHandler.proceed", handler, "", "x")!![0])
  }

  @Test
  fun scrollByMovesTheView() {
    val view = View(activity)
    // The offsets arrive as Long and end up as the view's int scroll position, 10 and 20.
    assertEquals(listOf(null), send("webview_flutter.View.scrollBy", view, 10L, 20L))
    assertEquals(10 to 20, view.scrollX to view.scrollY)
  }

  @Test
  fun settingsCookiesAndPermissionsReachThePlatform() {
    send("webview_flutter.WebSettings.setJavaScriptCanOpenWindowsAutomatically", webView.settings, true)
    assertTrue(webView.settings.javaScriptCanOpenWindowsAutomatically)
    val accepted = HashMap<WebView, Boolean>()
    // Records the view and the flag instead of changing Robolectric's cookie settings.
    val cookies = object : RoboCookieManager() {
      override fun setAcceptThirdPartyCookies(view: WebView, accept: Boolean) { accepted[view] = accept }
    }
    assertEquals(listOf(null), send("webview_flutter.CookieManager.setAcceptThirdPartyCookies", cookies, webView, true))
    assertEquals(mapOf(webView to true), accepted)
    val granted = ArrayList<String>()
    val request = object : PermissionRequest() {
      override fun getOrigin() = Uri.EMPTY
      override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
      override fun grant(resources: Array<out String>) { granted += resources }
      override fun deny() {}
    }
    // Only the audio resource is asked for, though the request offers video too, and the recorder
    // shows that just that one is granted.
    send("webview_flutter.PermissionRequest.grant", request, listOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
    assertEquals(listOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE), granted)
    var answer: Triple<String, Boolean, Boolean>? = null
    val callback = GeolocationPermissions.Callback { origin, allow, retain -> answer = Triple(origin, allow, retain) }
    send("webview_flutter.GeolocationPermissionsCallback.invoke", callback, "https://example.com", true, false)
    assertEquals(Triple("https://example.com", true, false), answer)
    // The asset path is the file name under flutter_assets, so "logo.png" gives
    // "flutter_assets/logo.png".
    assertEquals(listOf("flutter_assets/logo.png"), send("webview_flutter.FlutterAssetManager.getAssetFilePathByName", ra.d0_2(), "logo.png"))
  }

  @Test
  fun clearEmptiesTheInstanceManagerWebStorageIsAddedTo() {
    // 7L is the identifier under which the new WebStorage must be found afterwards.
    assertEquals(listOf(null), send("webview_flutter.WebStorage.pigeon_defaultConstructor", 7L))
    val instances = target<ra.c_2>("webview_flutter.InstanceManager.clear")
    assertTrue(instances.b[7L] is WebStorage)
    assertEquals(listOf(null), send("webview_flutter.InstanceManager.clear"))
    // Clear must leave every collection checked here empty, not only the one holding the
    // WebStorage.
    assertTrue(instances.b.isEmpty() && instances.c.isEmpty() && instances.d.isEmpty() && instances.f.isEmpty())
  }

  @Test
  fun shouldOverrideUrlLoadingValueIsSetOnPluginClientsOnly() {
    val name = "webview_flutter.WebViewClient.setReturnValueForShouldOverrideUrlLoading"
    val compat = WebViewClientDelegate.CompatClient()
    val platform = WebViewClientDelegate.PlatformClient()
    assertEquals(listOf(null), send(name, compat, true))
    assertEquals(listOf(null), send(name, platform, true))
    assertTrue(compat.returnValueForShouldOverrideUrlLoading && platform.returnValueForShouldOverrideUrlLoading)
    // A WebViewClient that is neither plugin client type is refused with IllegalStateException.
    assertEquals("IllegalStateException", send(name, WebViewClient(), true)!![0])
  }

  @Test
  fun chromeClientFlagsAreSet() {
    val client = ra.g2_2.b_2()
    send("webview_flutter.WebChromeClient.setSynchronousReturnValueForOnShowFileChooser", client, true)
    // Setting the file-chooser value must not also set the console-message one, which is set
    // separately next.
    assertTrue(client.d && !client.f)
    send("webview_flutter.WebChromeClient.setSynchronousReturnValueForOnConsoleMessage", client, true)
    assertTrue(client.f)
  }

  @Test
  fun viewClassPredicate() {
    val classes = arrayOf<Class<*>>(WebView::class.java)
    // Built with a class array, HandlerAdapter must accept a WebView and reject a plain View, an
    // empty class list and null.
    assertTrue(HandlerAdapter(classes, 0).b(webView))
    assertFalse(HandlerAdapter(classes, 0).b(View(activity)))
    assertFalse(HandlerAdapter(emptyArray<Class<*>>(), 0).b(webView))
    assertFalse(HandlerAdapter(classes, 0).b(null))
  }
}
