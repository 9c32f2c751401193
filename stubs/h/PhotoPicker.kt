// Stand-in for androidx's photo-picker contracts: they build the picker's intents.
package h

import android.content.Context
import android.content.Intent
import android.provider.MediaStore

open class c_2 {
  /** Media types: [a] images and videos, which the picker shows with no type filter. */
  object b_2 { val a: String? = null }

  open fun a(context: Context, request: g.j_2): Intent =
    Intent(MediaStore.ACTION_PICK_IMAGES).apply { request.a?.let { type = it } }
}

/**
 * Lacks androidx's maxItems > 1 check.
 */
class b_2(private val maxItems: Int) : c_2() {
  override fun a(context: Context, request: g.j_2): Intent =
    super.a(context, request).putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems)
}
