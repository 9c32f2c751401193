// Stand-in for Play Billing: a client with no purchases, its results and purchase records.
package com.android.billingclient.api

import org.json.JSONObject

/** A billing result: [a] response code, [b] debug message. */
class h_2(val a: Int, val b: String)

class PurchaseHistoryRecord(val a: String, val b: String?) {
  val c = JSONObject(a)
}

class Purchase(val originalJson: String, val signature: String) {
  val json = JSONObject(originalJson)
}

class BillingClient(private val features: Set<String>) {
  var isReady = true
    private set

  fun d() { isReady = false }

  fun isFeatureSupported(feature: String) =
    if (!isReady) h_2(-1, "Service disconnected") else if (feature in features) h_2(0, "") else h_2(-2, "Not supported")
}
