/*
 * Drives the shared_preferences and path_provider handlers by sending named messages with send and
 * checking the reply list: one item on success, or the exception's class name first on failure.
 * Stored values are read back from the SharedPreferences held by the handler that target returns,
 * and paths are compared with the activity's own directories.
 */
package app

import android.content.Context
import android.content.ContextWrapper
import app.bridge.TaskResultDispatcher
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import prefs.PrefsPlugin

class StorageTest : ChannelCase() {
  /**
   * Every shared_preferences test reads and writes through this one store, taken from the remove
   * handler.
   */
  private val prefs get() = target<PrefsPlugin>("shared_preferences.remove").preferences

  @Test
  fun removeDeletesTheKey() {
    prefs.edit().putString("name", "Ada").commit()
    assertEquals(listOf(true), send("shared_preferences.remove", "name"))
    assertFalse(prefs.contains("name"))
  }

  @Test
  fun setDoubleStoresThePrefixedNumberAndRefusesNull() {
    assertEquals(listOf(true), send("shared_preferences.setDouble", "ratio", 1.5))
    // The stored text is the type prefix followed by the number's text, so 1.5 becomes the prefix
    // plus "1.5".
    assertEquals("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu1.5", prefs.getString("ratio", null))
    // A null value fails, and the reply names NullPointerException first.
    assertEquals("NullPointerException", send("shared_preferences.setDouble", "ratio", null)!![0])
  }

  @Test
  fun setStringListStoresAnEncodingThatDecodesBack() {
    assertEquals(listOf(true), send("shared_preferences.setStringList", "names", listOf("a", "b,c")))
    val stored = prefs.getString("names", "")!!
    val prefix = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu"
    assertEquals(prefix, stored.take(prefix.length))
    assertEquals(listOf("a", "b,c"), target<PrefsPlugin>("shared_preferences.setStringList").listEncoder.decode(stored.drop(prefix.length)))
  }

  @Test
  fun setStringStoresPlainValuesAndRefusesPrefixedOnes() {
    assertEquals(listOf(true), send("shared_preferences.setString", "name", "Ada"))
    assertEquals("Ada", prefs.getString("name", null))
    // A string that starts with a reserved type prefix is refused, and the earlier value stays in
    // place.
    val refused = send("shared_preferences.setString", "name", "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu2")!!
    assertEquals("RuntimeException", refused[0])
    assertEquals("Ada", prefs.getString("name", null))
  }

  @Test
  fun asyncSetDoubleWritesTheFileItsOptionsName() {
    // The last argument is built from "settings" and picks the file the async write goes to,
    // instead of the default store.
    assertEquals(listOf(null), send("shared_preferences_async.setDouble", "ratio", 2.5, pa.n_2("settings")))
    val file = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
    assertEquals("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu2.5", file.getString("ratio", null))
    assertFalse(prefs.contains("ratio"))
  }

  @Test
  fun pathsAreTheContextsDirectories() {
    assertEquals(listOf(activity.cacheDir.path), send("path_provider.getTemporaryPath"))
    val external = activity.externalCacheDirs.filterNotNull().map { it.absolutePath }
    assertEquals(listOf(external), send("path_provider.getExternalCachePaths"))
    assertEquals(listOf(activity.filesDir.path), send("path_provider.getApplicationSupportPath"))
  }

  @Test
  fun supportPathFallsBackToFilesUnderTheDataDir() {
    // Because getFilesDir returns null, the handler has to build the path from the data directory.
    val noFilesDir = object : ContextWrapper(activity) { override fun getFilesDir(): File? = null }
    var reply: Any? = null
    // The dispatcher is built and called directly, with the reply captured by the lambda.
    TaskResultDispatcher(oa.b_2(noFilesDir), 7).d(null) { reply = it }
    assertEquals(listOf(File(activity.applicationInfo.dataDir, "files").path), reply)
  }
}
