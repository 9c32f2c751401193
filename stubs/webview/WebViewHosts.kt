// Stand-in for the WebView plugin's host APIs under their Kotlin names, sharing ra's instance manager.
package webview

import android.webkit.WebViewClient

class WebViewRegistrar(val instanceManager: ra.c_2)

interface HttpAuthHandlerHost
class HttpAuthHandlerProxy : HttpAuthHandlerHost

interface WebSettingsHost
class WebSettingsDelegate : WebSettingsHost

class WebStorageHost(val registrar: WebViewRegistrar)

interface WebViewClientHost

class WebViewClientDelegate : WebViewClientHost {
  class CompatClient : WebViewClient() { var returnValueForShouldOverrideUrlLoading = false }

  class PlatformClient : WebViewClient() { var returnValueForShouldOverrideUrlLoading = false }
}
