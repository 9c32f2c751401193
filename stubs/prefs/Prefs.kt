// Stand-in for the shared_preferences plugin under its host API's names.
package prefs

import android.content.SharedPreferences
import org.json.JSONArray
import support.Diagnostics

object PrefsBridge {
  interface Host

  fun wrapError(e: Throwable) = Diagnostics.wrapError(e)
}

class PrefsPlugin(val preferences: SharedPreferences) : pa.a_2(preferences), PrefsBridge.Host {
  val listEncoder = ListEncoder()

  class ListEncoder {
    fun encode(list: List<Any?>?): String = JSONArray(list!!).toString()

    fun decode(text: String): List<String> = JSONArray(text).let { array -> List(array.length()) { array.getString(it) } }
  }
}
