// Stand-in for the in_app_purchase plugin: its pigeon types, host API and callback to Dart.
package na

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import errors.BridgeException
import support.Diagnostics

class e_2 {
  interface b_2

  enum class j_2(val feature: String) { SUBSCRIPTIONS("subscriptions"), PRODUCT_DETAILS("fff") }

  class BillingResult(val responseCode: Long, val debugMessage: String)

  class u_2(val purchaseToken: String, val products: List<String>, val originalJson: String, val signature: String)

  class v_2 {
    var a = 0L
    var b = 0L
    var c: String? = null
    var d = ""
    var e = ""
    var f = ""
    var g: List<String> = emptyList()
  }

  class w_2 {
    var a: BillingResult? = null
    var b: List<v_2> = emptyList()
  }

  class y_2 {
    var result: BillingResult? = null
    var purchases: List<u_2> = emptyList()

    fun a(value: BillingResult) { result = value }

    fun b(value: List<u_2>) { purchases = value }
  }

  /** Sends to the Dart side on [channel]. */
  class f0_2(private val host: y9.b_2, private val channel: String) {
    /**
     * The reply is dropped here, unlike the plugin's pigeon callback, which reports success or
     * error to its caller.
     */
    fun a(value: Any) = host.send(channel, arrayListOf(value)) {}
  }

  companion object { fun b(e: Throwable) = Diagnostics.wrapError(e) }
}

class u_2(var a: BillingClient?) : e_2.b_2 {
  fun c(feature: e_2.j_2): Boolean {
    val client = a ?: throw BridgeException("UNAVAILABLE", "BillingClient is unset. Try reconnecting.")
    return client.isFeatureSupported(feature.feature).a == 0
  }
}

object w_2 {
  fun a(result: com.android.billingclient.api.h_2) = e_2.BillingResult(result.a.toLong(), result.b)

  /**
   * Only four fields carry over; the plugin's own conversion also copies order id, purchase time,
   * state and more.
   */
  fun b(purchases: List<*>?): List<e_2.u_2> = (purchases ?: emptyList<Any>()).map {
    val purchase = it as Purchase
    val json = purchase.json
    val products = json.optJSONArray("productIds")?.let { array -> List(array.length()) { i -> array.getString(i) } }
      ?: listOfNotNull(json.optString("productId").ifEmpty { null })
    e_2.u_2(json.optString("token", json.optString("purchaseToken")), products, purchase.originalJson, purchase.signature)
  }
}
