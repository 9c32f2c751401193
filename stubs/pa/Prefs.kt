// Stand-in for the shared_preferences plugin: its legacy and async APIs over SharedPreferences.
package pa

import android.content.Context
import android.content.SharedPreferences
import support.Diagnostics

class b_2 {
  interface c_2

  companion object { fun a(e: Throwable) = Diagnostics.wrapError(e) }
}

open class a_2(val a: SharedPreferences) : b_2.c_2 {
  /** Stores [value], refusing one that the plugin's own encodings could not tell apart. */
  fun c(key: String, value: String): Boolean {
    if (PREFIXES.any { value.startsWith(it) }) {
      throw RuntimeException("StorageError: This string cannot be stored as it clashes with special identifier prefixes")
    }
    return a.edit().putString(key, value).commit()
  }

  companion object {
    val PREFIXES = listOf("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu", "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu")
  }
}

/** The options of an async call: [a] names the preferences file. */
class n_2(val a: String)

class j_2(private val context: Context) {
  fun e(key: String, value: Double, options: n_2) {
    context.getSharedPreferences(options.a, Context.MODE_PRIVATE).edit()
      .putString(key, a_2.PREFIXES[1] + value).commit()
  }
}
