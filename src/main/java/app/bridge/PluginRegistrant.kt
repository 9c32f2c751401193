/*
 * Builds each plugin object once for an activity and registers one handler per listed channel name
 * on the host. Each handler is one of four classes, HandlerAdapter, CallbackRouter,
 * MessageDispatcher or TaskResultDispatcher, built around a plugin object and an integer. Several
 * channels share one plugin object, so state changed through one channel is seen by the others.
 * The map of handlers is returned so callers can reach a channel's handler and its target by name.
 */
package app.bridge

import android.app.Activity
import android.content.Context
import app.handlers.HandlerAdapter
import cache.CachePlugin
import device.Disconnector
import prefs.PrefsPlugin
import webview.HttpAuthHandlerProxy
import webview.WebSettingsDelegate
import webview.WebStorageHost
import webview.WebViewClientDelegate
import webview.WebViewRegistrar

/** Creates each plugin once for [activity] and registers every channel of theirs on the host. */
object PluginRegistrant {
  /**
   * Returns the same map it registered, keyed by channel name, so tests can fetch the plugin
   * object behind a channel.
   */
  fun register(activity: Activity, host: y9.b_2): Map<String, y9.b_2.c_2> {
    val auth = UserAuthHandler()
    // This one object serves clearAuthCache, getTokens and disconnect, so an account set through
    // one is seen by the others.
    val signIn = la.b_2.a_2(activity.applicationContext, Disconnector.Client(null))
    val paths = CachePlugin(activity.applicationContext)
    // Preferences are the activity's private FlutterSharedPreferences file; the same object serves
    // setDouble, setStringList, remove and setString.
    val prefs = PrefsPlugin(activity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE))
    // The picker gets its delegate here, before any channel can call it.
    val picker = ma.h_2().apply { delegate = ma.f_2(activity, ma.ImageResizer()) }
    val billing = na.u_2(null)
    val urls = qa.b_2(activity.applicationContext, activity)
    // instances is passed both to the WebStorage host and to the InstanceManager.clear channel, so
    // both act on the same object.
    val instances = ra.c_2()
    // chrome is shared by the two WebChromeClient channels.
    val chrome = ra.g2_2()
    // linkedMapOf keeps insertion order, so registration follows this list; a repeated name would
    // keep only the later handler. Within each handler class the integers given here are all
    // distinct.
    val channels = linkedMapOf(
      "firebase_auth.verifyBeforeUpdateEmail" to HandlerAdapter(auth, 6),
      "firebase_auth.enrollPhone" to HandlerAdapter(auth, 7),
      "firebase_core.setAutomaticDataCollectionEnabled" to HandlerAdapter(null, 8),
      "google_sign_in.clearAuthCache" to HandlerAdapter(signIn, 9),
      "path_provider.getTemporaryPath" to HandlerAdapter(paths, 12),
      "shared_preferences.setDouble" to HandlerAdapter(prefs, 13),
      "webview_flutter.HttpAuthHandler.useHttpAuthUsernamePassword" to HandlerAdapter(null, 14),
      "webview_flutter.View.scrollBy" to HandlerAdapter(null, 15),
      "firebase_auth.linkWithCredential" to CallbackRouter(auth, 5),
      "firebase_auth.MultiFactor.getSession" to CallbackRouter(TokenService(), 6),
      "path_provider.getExternalCachePaths" to CallbackRouter(paths, 8),
      "shared_preferences.setStringList" to CallbackRouter(prefs, 9),
      "webview_flutter.HttpAuthHandler.proceed" to CallbackRouter(HttpAuthHandlerProxy(), 10),
      "webview_flutter.WebSettings.setJavaScriptCanOpenWindowsAutomatically" to
        CallbackRouter(WebSettingsDelegate(), 11),
      "webview_flutter.WebStorage.pigeon_defaultConstructor" to
        CallbackRouter(WebStorageHost(WebViewRegistrar(instances)), 12),
      "webview_flutter.WebViewClient.setReturnValueForShouldOverrideUrlLoading" to
        CallbackRouter(WebViewClientDelegate(), 13),
      "google_sign_in.getTokens" to MessageDispatcher(signIn, 3),
      "image_picker.pickMedia" to MessageDispatcher(picker, 4),
      "in_app_purchase.endConnection" to MessageDispatcher(billing, 5),
      "shared_preferences.remove" to MessageDispatcher(prefs, 7),
      "shared_preferences_async.setDouble" to MessageDispatcher(pa.j_2(activity.applicationContext), 8),
      "url_launcher.launchUrl" to MessageDispatcher(urls, 9),
      "webview_flutter.CookieManager.setAcceptThirdPartyCookies" to MessageDispatcher(ra.w_2(), 10),
      "webview_flutter.FlutterAssetManager.getAssetFilePathByName" to MessageDispatcher(ra.e0_2(), 11),
      "webview_flutter.PermissionRequest.grant" to MessageDispatcher(ra.l0_2(), 12),
      "webview_flutter.WebChromeClient.setSynchronousReturnValueForOnShowFileChooser" to
        MessageDispatcher(chrome, 13),
      "firebase_auth.TotpSecret.openInOtpApp" to TaskResultDispatcher(TotpSecrets(), 3),
      "google_sign_in.disconnect" to TaskResultDispatcher(signIn, 4),
      "in_app_purchase.isFeatureSupported" to TaskResultDispatcher(billing, 5),
      "path_provider.getApplicationSupportPath" to TaskResultDispatcher(paths, 7),
      "shared_preferences.setString" to TaskResultDispatcher(prefs, 8),
      "url_launcher.supportsCustomTabs" to TaskResultDispatcher(urls, 9),
      "webview_flutter.InstanceManager.clear" to TaskResultDispatcher(instances, 10),
      "webview_flutter.GeolocationPermissionsCallback.invoke" to TaskResultDispatcher(ra.h0_2(), 11),
      "webview_flutter.WebChromeClient.setSynchronousReturnValueForOnConsoleMessage" to
        TaskResultDispatcher(chrome, 12),
    )
    // Registration happens only after the whole map is built, so a constructor that throws leaves
    // nothing registered.
    channels.forEach { (name, handler) -> host.setMessageHandler(name, handler) }
    return channels
  }
}
