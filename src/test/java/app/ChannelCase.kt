/*
 * Gives each test a fresh activity, host and set of registered channels. JUnit makes a new
 * instance for each test, so no state carries over. send plays the Dart side, and target fetches
 * the plugin object behind a channel.
 */
package app

import android.app.Activity
import app.bridge.CallbackRouter
import app.bridge.MessageDispatcher
import app.bridge.PluginRegistrant
import app.bridge.TaskResultDispatcher
import app.handlers.HandlerAdapter
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The plugins started on an activity, with the Dart side's way of sending to their channels. */
@RunWith(RobolectricTestRunner::class)
abstract class ChannelCase {
  val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
  val host = y9.b_2()
  val channels = PluginRegistrant.register(activity, host)

  /**
   * Returns what the host replied before send returned, or null if the handler had not replied
   * yet.
   */
  fun send(name: String, vararg args: Any?): List<*>? {
    var reply: Any? = null
    host.send(name, arrayListOf(*args)) { reply = it }
    return reply as List<*>?
  }

  /**
   * Unwraps the target of whichever of the four handler classes is on the channel; any other class
   * fails the cast.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T> target(name: String): T = when (val handler = channels[name]) {
    is HandlerAdapter -> handler.target
    is CallbackRouter -> handler.target
    is MessageDispatcher -> handler.target
    else -> (handler as TaskResultDispatcher).target
  } as T
}
