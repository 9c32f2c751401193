// Stand-in for Crashlytics' blocking analytics event logger.
package blocking

import java.util.concurrent.TimeUnit

class Throttle(val logger: events.ListenerAdapter, val unit: TimeUnit)
