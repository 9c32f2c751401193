// Stand-in for Firebase Sessions' events and their JSON encoding.
package q8

import org.json.JSONObject

class k_2

enum class EventType { EVENT_TYPE_UNKNOWN, SESSION_START }

class y_2(val a: EventType, val sessionId: String)

class z_2 {
  fun a(event: y_2): String = JSONObject().put("event_type", event.a.name).put("session_id", event.sessionId).toString()

  companion object { val b = z_2() }
}
