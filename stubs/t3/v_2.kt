// Stand-in for the data transport's CCT upload response: its nextRequestWaitMillis.
package t3

import java.io.Reader
import org.json.JSONObject

class v_2(val a: Long) {
  companion object { fun a(reader: Reader) = v_2(JSONObject(reader.readText()).optLong("nextRequestWaitMillis")) }
}
