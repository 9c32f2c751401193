// Stand-in for Crashlytics' analytics listener and its analytics-deferred holder.
package crash

import blocking.Throttle
import breadcrumbs.CrumbHandler

class Listener {
  var receiver: k7.b_2? = null
  var eventLogger: Throttle? = null
}

class AnalyticsHolder {
  val handlers = ArrayList<CrumbHandler>()
  var receiver: k7.b_2 = k7.c_2()
  var eventLogger: Throttle? = null
}
