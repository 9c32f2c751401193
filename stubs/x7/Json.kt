// Stand-in for the data transport's JSON encoder and its encoding error.
package x7

import java.io.Writer
import org.json.JSONObject

class b_2(message: String) : Exception(message)

class a_2 {
  /** Writes [value] as JSON and flushes; refuses what JSON can't hold. */
  fun b(value: Any?, writer: Writer) {
    val json = JSONObject.wrap(value)
    if (json == null || json is String && value !is String) {
      throw b_2("Couldn't find encoder for type ${value?.javaClass?.canonicalName}")
    }
    writer.write(if (json is String) JSONObject.quote(json) else json.toString())
    writer.flush()
  }
}
