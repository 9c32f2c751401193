// Stand-in for the WebView plugin's error wrapping.
package a0

object f_2 { fun f(e: Throwable) = support.Diagnostics.wrapError(e) }
