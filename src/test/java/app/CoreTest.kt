/*
 * Tests handlers outside auth, mostly by building HandlerAdapter, CallbackRouter,
 * MessageDispatcher and TaskResultDispatcher directly around a target object and an integer. One
 * firebase_core channel is called through the host. The cases cover data collection, an upload to
 * a local server, client metrics kept in a database, deferred components, breadcrumb handlers,
 * task continuations, session event JSON and deleting report files.
 */
package app

import android.content.ContentValues
import app.bridge.CallbackRouter
import app.bridge.MessageDispatcher
import app.bridge.TaskResultDispatcher
import app.handlers.HandlerAdapter
import breadcrumbs.CrumbHandler
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import crash.AnalyticsHolder
import java.io.File
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CoreTest : ChannelCase() {
  @Test
  fun setAutomaticDataCollectionEnabledChangesTheNamedApp() {
    val app = FirebaseApp.initializeApp(activity, "core-app")
    // This reply arrives asynchronously, so it is read from a queue with a 5 second timeout.
    val replies = LinkedBlockingQueue<Any>()
    host.send("firebase_core.setAutomaticDataCollectionEnabled", arrayListOf("core-app", false)) { replies.add(it) }
    assertEquals(listOf(null), replies.poll(5, TimeUnit.SECONDS))
    assertFalse(app.isDataCollectionDefaultEnabled)
    // An app name that was never initialized fails with IllegalStateException as the code.
    host.send("firebase_core.setAutomaticDataCollectionEnabled", arrayListOf("missing", true)) { replies.add(it) }
    assertEquals("IllegalStateException", (replies.poll(5, TimeUnit.SECONDS) as List<*>)[0])
  }

  /**
   * Runs the upload synchronously through apply, with the URL, the body and a key, and returns the
   * response object.
   */
  private fun upload(url: URL, body: Any?) =
    HandlerAdapter(s3.b_2(x7.a_2(), 5000), 1).apply(s3.b_2.a_2(url, body, "key")) as s3.b_2.b_3

  @Test
  fun cctUploadAnswersWithTheServersResponse() {
    cct.CctServer(waitMillis = 1500).use {
      // A 200 response carries the server's waitMillis as its third field.
      assertEquals(s3.b_2.b_3(200, null, 1500), upload(it.url, mapOf("logRequest" to listOf(1, 2))))
      // A map body arrives at the server as JSON under logRequest.
      assertEquals("[1,2]", it.received.single().getJSONArray("logRequest").toString())
      // A string or a plain object body ends in 400.
      assertEquals(400, upload(it.url, "not an object").code)
      assertEquals(400, upload(it.url, Any()).code)
    }
    cct.CctServer(redirect = "http://localhost/next").use {
      // A redirect gives 302 with the Location as a URL and 0 as the third field.
      assertEquals(s3.b_2.b_3(302, URL("http://localhost/next"), 0), upload(it.url, emptyMap<String, Any>()))
    }
    // use closes the server before the upload, so the connection fails and 500 is returned.
    val closed = cct.CctServer().use { it.url }
    assertEquals(500, upload(closed, emptyMap<String, Any>()).code)
  }

  @Test
  fun guardSectionsResetAndReadTheClientMetrics() {
    // The clock lambda fixes the time at 4242.
    val events = b4.u_2(activity) { 4242L }
    events.writableDatabase.insert("log_event_dropped", null, ContentValues().apply {
      put("log_source", "cct"); put("reason", 1); put("events_dropped_count", 3)
    })
    // Resets the dropped-event table, leaving it empty.
    TaskResultDispatcher(a4.n_2(events), 0).c()
    events.readableDatabase.rawQuery("SELECT COUNT(*) FROM log_event_dropped", null).use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
    // load returns the time from the clock given above.
    assertEquals(4242L, CallbackRouter(store.StoreOperation(events), 0).load())
  }

  @Test
  fun deferredValuesRegisterTheSubscriberAndStoreTheComponent() {
    val subscription = o8.a_2()
    val subscriber = i7.d_2()
    HandlerAdapter(subscriber, 0).e { subscription }
    assertEquals(listOf(subscriber), subscription.subscribers)
    val provider = i7.c_2()
    val component = i7.a_2()
    MessageDispatcher(provider, 0).e { component }
    assertSame(component, provider.b.get())
  }

  @Test
  fun breadcrumbHandlersReachTheBatchOnceAnalyticsArrives() {
    val holder = AnalyticsHolder()
    val early = object : CrumbHandler {}
    // Before analytics is available, handlers are kept in holder.handlers.
    HandlerAdapter(holder, 0).c(early)
    assertEquals(listOf(early), holder.handlers)
    val connector = analytics.Connector()
    connector.register("clx", Any())
    // Once the connector arrives, the receiver becomes a ListenerBatch that holds the earlier
    // handlers, and later handlers are added to it.
    CallbackRouter(holder, 0).onAvailable { connector }
    val batch = holder.receiver as batch.ListenerBatch
    val late = object : CrumbHandler {}
    HandlerAdapter(holder, 0).c(late)
    assertEquals(listOf(early, late), batch.handlers)
    assertTrue(connector.register("crash", Any()) == null)
    val taken = AnalyticsHolder()
    // A second holder on the same connector gets a receiver of another class instead of a batch.
    CallbackRouter(taken, 0).onAvailable { connector }
    assertTrue(taken.receiver is k7.c_2)
  }

  @Test
  fun continuationsSignalAndRun() {
    val latch = CountDownLatch(1)
    // The task has already finished, so then counts the latch down at once.
    CallbackRouter(latch, 0).then(Tasks.forResult(null))
    assertEquals(0, latch.count)
    var ran = false
    // The runnable runs, and the returned task succeeds.
    val next = MessageDispatcher(Runnable { ran = true }, 0).then(Tasks.forResult(null)) as com.google.android.gms.tasks.Task<*>
    assertTrue(ran && next.isSuccessful)
  }

  @Test
  fun sessionEventsEncodeToJson() {
    val bytes = MessageDispatcher(q8.k_2(), 0).apply(q8.y_2(q8.EventType.SESSION_START, "s1")) as ByteArray
    assertEquals("""{"event_type":"SESSION_START","session_id":"s1"}""", String(bytes))
  }

  @Test
  fun enqueuedReportFilesAreDeleted() {
    val file = File.createTempFile("report", ".json")
    // A successful task deletes the file and returns true; a failed one returns false.
    assertEquals(true, TaskResultDispatcher(l7.i0_2(), 0).then(Tasks.forResult(l7.y_2("s1", file))))
    assertFalse(file.exists())
    assertEquals(false, TaskResultDispatcher(l7.i0_2(), 0).then(Tasks.forException(Exception("full"))))
  }
}
