// Stand-in for the shared_preferences plugin's async API error wrapping.
package c0

object a_2 { fun a(e: Throwable) = support.Diagnostics.wrapError(e) }
