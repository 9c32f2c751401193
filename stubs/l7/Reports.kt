// Stand-in for Crashlytics' reports sender and a report with its file.
package l7

import java.io.File

class i0_2

class y_2(private val sessionId: String, private val file: File) {
  fun c() = sessionId

  fun b() = file
}
