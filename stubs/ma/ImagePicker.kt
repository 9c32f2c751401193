// Stand-in for the image_picker plugin: its pigeon types, the active delegate with its pending
// pick, and the image resizer.
package ma

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import errors.BridgeException
import java.io.File

class k_2 {
  interface f_2

  /** Image options: [a] max width, [b] max height, [c] quality. */
  class ImageSelectionOptions(val a: Double?, val b: Double?, val c: Long)

  /** Media options: [a] the image options. */
  class h_2(val a: ImageSelectionOptions)

  /** General options: [a] allow multiple, [b] use the photo picker, [c] the limit. */
  class e_2(val a: Boolean, val b: Boolean, val c: Long? = null)

  class d_2(code: String, message: String?) : BridgeException(code, message)
}

typealias n_2 = support.PigeonResult

class h_2 : k_2.f_2 {
  var delegate: f_2? = null

  fun a() = delegate
}

object i {
  /** The most items a multiple pick may return. */
  fun a(options: k_2.e_2) = minOf(options.c ?: Long.MAX_VALUE, MediaStore.getPickImagesMaxLimit().toLong()).toInt()
}

class f_2(val b: Activity, val c: ImageResizer) {
  fun interface e_2 { fun a(path: String) }

  class PendingCall(val a: k_2.ImageSelectionOptions?, val result: n_2)

  val x = Any()
  var w: PendingCall? = null

  /** Starts a pick; false when one is pending. */
  fun k(options: k_2.ImageSelectionOptions?, ignored: Any?, result: n_2): Boolean = synchronized(x) {
    if (w != null) return false
    w = PendingCall(options, result)
    true
  }

  /** Answers the pending pick with the picked file. */
  fun e(path: String?) {
    val call = synchronized(x) { w.also { w = null } } ?: return
    call.result.a(listOfNotNull(path))
  }

  companion object {
    fun b(result: n_2) = result.b(k_2.d_2("already_active", "Image picker is already active"))
  }
}

class ImageResizer {
  /** Scales the image within the bounds into a new file; the same path when it already fits. */
  fun a(path: String, maxWidth: Double?, maxHeight: Double?, quality: Long): String? {
    val bitmap = BitmapFactory.decodeFile(path) ?: return null
    val scale = minOf(1.0, (maxWidth ?: Double.MAX_VALUE) / bitmap.width, (maxHeight ?: Double.MAX_VALUE) / bitmap.height)
    if (scale == 1.0 && quality >= 100) return path
    val scaled = Bitmap.createScaledBitmap(
      bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
    val source = File(path)
    val png = source.extension.equals("png", true)
    val target = File(source.parentFile, "scaled_${source.name}")
    return try {
      target.outputStream().use {
        scaled.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, quality.toInt(), it)
      }
      target.path
    } catch (e: Exception) {
      null
    }
  }
}
