/*
 * Tests the in_app_purchase channels and the conversion of billing data sent back to Dart. The
 * billing plugin is fetched from the endConnection channel, and tests set its client field a
 * directly. A callback bound to onPurchasesUpdated is paired with a host handler that records the
 * first element of each message in received, so each send can be checked by index.
 */
package app

import app.bridge.MessageDispatcher
import app.bridge.TaskResultDispatcher
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.h_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class BillingTest : ChannelCase() {
  private val billing = target<na.u_2>("in_app_purchase.endConnection")
  private val received = ArrayList<Any?>()
  /**
   * The host handler must be set for the callback's messages to reach received.
   */
  private val callback = na.e_2.f0_2(host, "in_app_purchase.onPurchasesUpdated").also {
    host.setMessageHandler("in_app_purchase.onPurchasesUpdated") { message, _ -> received += (message as List<*>)[0] }
  }
  private val ok = h_2(0, "")

  @Test
  fun endConnectionEndsAndClearsTheClient() {
    val client = BillingClient(emptySet())
    billing.a = client
    assertEquals(listOf(null), send("in_app_purchase.endConnection"))
    // The client is ended as well as dropped from the plugin.
    assertFalse(client.isReady)
    assertNull(billing.a)
    // A second endConnection with no client still replies success.
    assertEquals(listOf(null), send("in_app_purchase.endConnection"))
  }

  @Test
  fun isFeatureSupportedAsksTheConnectedClient() {
    // With no client set, the call fails with UNAVAILABLE.
    assertEquals("UNAVAILABLE", send("in_app_purchase.isFeatureSupported", na.e_2.j_2.SUBSCRIPTIONS)!![0])
    billing.a = BillingClient(setOf("subscriptions"))
    // The answer is only true for a feature the client was built with.
    assertEquals(listOf(true), send("in_app_purchase.isFeatureSupported", na.e_2.j_2.SUBSCRIPTIONS))
    assertEquals(listOf(false), send("in_app_purchase.isFeatureSupported", na.e_2.j_2.PRODUCT_DETAILS))
  }

  @Test
  fun purchaseHistoryIsConvertedAndSentToDart() {
    val json = """{"purchaseToken":"old","productId":"gold","purchaseTime":7,"developerPayload":"p"}"""
    MessageDispatcher(callback, 0).sendPurchaseHistory(ok, listOf(PurchaseHistoryRecord(json, "sig")))
    val record = (received.single() as na.e_2.w_2).b.single()
    // The fields a to g come from the JSON fields, the signature and the productId wrapped in a
    // list.
    assertEquals(listOf(1L, 7L, "p", json, "old", "sig", listOf("gold")), with(record) { listOf(a, b, c, d, e, f, g) })
    // A null record list is sent as an empty list.
    MessageDispatcher(callback, 0).sendPurchaseHistory(ok, null)
    assertEquals(emptyList<Any>(), (received[1] as na.e_2.w_2).b)
    // A null signature throws before anything is sent, so received still holds only the two
    // earlier messages.
    val unsigned = runCatching { MessageDispatcher(callback, 0).sendPurchaseHistory(ok, listOf(PurchaseHistoryRecord(json, null))) }
    assertEquals("Nonnull field \"signature\" is null.", unsigned.exceptionOrNull()!!.message)
    assertEquals(2, received.size)
  }

  @Test
  fun purchasesAreConvertedAndSentToDart() {
    val json = """{"token":"t1","productIds":["gold","silver"]}"""
    // The result code and message pass through, and productIds become each purchase's products.
    TaskResultDispatcher(callback, 0).sendPurchases(h_2(1, "cancelled"), listOf(Purchase(json, "sig")))
    val sent = received.single() as na.e_2.y_2
    assertEquals(1L, sent.result!!.responseCode)
    assertEquals(listOf("t1", listOf("gold", "silver")), sent.purchases.single().let { listOf(it.purchaseToken, it.products) })
    TaskResultDispatcher(callback, 0).sendPurchases(ok, null)
    assertEquals(emptyList<Any>(), (received[1] as na.e_2.y_2).purchases)
  }
}
