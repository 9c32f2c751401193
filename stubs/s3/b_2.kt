// Stand-in for the data transport's CCT backend: its encoder, read timeout, requests and responses.
package s3

import java.net.URL

class b_2(val a: x7.a_2, val g: Int) {
  class a_2(val a: URL, val b: Any?, val c: String?)

  data class b_3(val code: Int, val redirect: URL?, val waitMillis: Long)
}
