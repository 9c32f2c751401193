// Stand-in for androidx's custom tabs client: which package offers the custom-tabs service.
package t

import android.content.Context
import android.content.Intent

object m {
  /**
   * Ignores the default browser.
   */
  fun b(context: Context, packages: List<String>): String? =
    context.packageManager.queryIntentServices(Intent("android.support.customtabs.action.CustomTabsService"), 0)
      .map { it.serviceInfo.packageName }
      .firstOrNull { packages.isEmpty() || it in packages }
}
