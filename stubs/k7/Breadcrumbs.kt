// Stand-in for Crashlytics' breadcrumb sources.
package k7

typealias a_2 = breadcrumbs.CrumbHandler

fun interface b_2 { fun c(handler: a_2) }

/** The source used until analytics is available: handlers wait on the holder meanwhile. */
class c_2 : b_2 { override fun c(handler: a_2) {} }
