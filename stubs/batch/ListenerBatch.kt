// Stand-in for Crashlytics' analytics breadcrumb receiver: the handlers that get breadcrumbs.
package batch

import breadcrumbs.CrumbHandler

class ListenerBatch(capacity: Int) : k7.b_2 {
  val handlers = ArrayList<CrumbHandler>(capacity)

  fun add(handler: CrumbHandler) { handlers.add(handler) }

  override fun c(handler: CrumbHandler) = add(handler)
}
