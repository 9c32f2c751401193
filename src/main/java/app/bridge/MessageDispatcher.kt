/*
 * Routes several unrelated callback interfaces through one class. The constructor's kind picks a
 * branch, and target is cast to whatever type that branch expects, so a dispatcher built with the
 * wrong target for its kind fails with ClassCastException when it is invoked. onComplete and then
 * handle Play services Task outcomes. d reads a message as a positional argument list, performs
 * one operation, and in most branches passes a reply list to messageReply.b that holds the result
 * or null at index 0, or an error list built from a thrown exception. sendPurchaseHistory reads
 * billing history records from their JSON and hands the assembled response to the target callback.
 */
package app.bridge

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.util.Log
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebView

import com.android.billingclient.api.PurchaseHistoryRecord
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.Collections

import auth.SignInResult
import ra.g2_2
import results.TaskErrors

import support.Diagnostics

/**
 * Only onComplete and d read kind. then, e, apply and sendPurchaseHistory each cast target to one
 * fixed type whatever kind is.
 */
class MessageDispatcher(val target: Any?, val kind: Int) :
  OnCompleteListener<Any?>,
  d8.a_2.a_3,
  Continuation<Any?, Any?>,
  r3.e_2,
  y9.b_2.c_2 {

  /**
   * Kinds 0 and 1 report through TaskErrors.report on failure; every other kind passes the raw
   * exception to g_3.b.
   */
  override fun onComplete(task: Task<Any?>) {
    when (kind) {
      0 -> {
        // Kinds 0 and 1 both need an AuthBridge.ResultSink target and differ only in how a
        // successful result is converted.
        val result = target as AuthBridge.ResultSink
        if (task.isSuccessful) {
          result.success(CredentialMapper.fromResult(task.result as SignInResult?))
        } else {
          TaskErrors.report(task, result)
        }
      }

      1 -> {
        val result = target as AuthBridge.ResultSink
        if (task.isSuccessful) {
          // Kind 0 casts to a nullable type, but this cast is non-nullable, so a successful task
          // with a null result throws NullPointerException before success is reached.
          result.success((task.result as d7.m0_2).a())
        } else {
          TaskErrors.report(task, result)
        }
      }

      else -> {
        val result = target as ea.g_2.g_3
        if (task.isSuccessful) {
          result.a(task.result)
        } else {
          result.b(task.exception)
        }
      }
    }
  }

  /**
   * The incoming task's outcome is ignored: the Runnable runs synchronously whether or not the
   * task succeeded, and an already-completed task with a null result is returned.
   */
  override fun then(task: Task<Any?>): Any? {
    (target as Runnable).run()
    return Tasks.forResult(null)
  }

  override fun e(componentProvider: d8.b_2) {
    val provider = target as i7.c_2
    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
      Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
    }
    // The cast to i7.a_2 happens before set, so a provider yielding any other type throws
    // ClassCastException and nothing is stored.
    provider.b.set(componentProvider.get() as i7.a_2)
  }

  override fun apply(value: Any?): Any {
    val encoder = target as q8.k_2
    val events = value as q8.y_2
    // A value that is not a q8.y_2 throws ClassCastException at the cast above, before any
    // encoding or logging happens.
    val encoded = q8.z_2.b.a(events)
    Log.d("EventGDTLogger", "Session Event Type: ${events.a.name}")
    return encoded.toByteArray()
  }

  override fun d(message: Any?, messageReply: y9.a_2) {
    when (kind) {
      // Arguments are positional: index 0 is the path and index 1 a nullable Boolean. No reply is
      // sent here; the la.f_2 wrapper holding the empty list and messageReply goes to c instead.
      3 -> {
        val impl = target as la.c_2.b_2

        val wrapped = ArrayList<Any?>()

        val args = message as ArrayList<Any?>
        val arg_path = args.get(0) as String
        val arg_isAbsolutePath = args.get(1) as Boolean?

        val reply = la.f_2(wrapped, messageReply)
        (impl as la.b_2.a_2).c(arg_path, arg_isAbsolutePath, reply)
      }

      4 -> {
        val impl = target as ma.k_2.f_2

        val wrapped = ArrayList<Any?>()

        val args = message as ArrayList<Any?>
        val arg_app = (args.get(0) as ma.k_2.h_2)
        val arg_options = (args.get(1) as ma.k_2.e_2)

        val reply = ma.n_2(wrapped, messageReply)
        (impl as ma.h_2).a().let { activeImplementation ->
          if (activeImplementation == null) {
            reply.b(ma.k_2.d_2("no_activity", "image_picker plugin requires a foreground activity."))
            return
          }
          // If k returns false, the reply is passed to ma.f_2.b and no intent is started.
          if (!activeImplementation.k(arg_app.a, null, reply)) {
            ma.f_2.b(reply)
            return
          }

          // When options.b is set, the intent comes from h.b_2, which is given a maximum count
          // from ma.i.a, if options.a is set, or from h.c_2 otherwise. When options.b is clear, a
          // generic ACTION_GET_CONTENT intent is built.
          val outIntent = if (arg_options.b) {
            if (arg_options.a) {
              val maxItems = ma.i.a(arg_options)
              val pickMultiple = h.b_2(maxItems)
              val request = g.j_2()
              request.a = h.c_2.b_2.a
              pickMultiple.a(activeImplementation.b, request)
            } else {
              val pickSingle = h.c_2()
              val request = g.j_2()
              request.a = h.c_2.b_2.a
              pickSingle.a(activeImplementation.b, request)
            }
          } else {
            Intent(Intent.ACTION_GET_CONTENT).apply {
              type = "*/*"
              putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*", "image/*"))
              putExtra(Intent.EXTRA_ALLOW_MULTIPLE, arg_options.a)
            }
          }
          // The outcome arrives through the activity's onActivityResult tagged with request code
          // 2347, so whatever handles it must check that same code.
          activeImplementation.b.startActivityForResult(outIntent, 2347)
        }
      }

      5 -> {
        val api = target as na.e_2.b_2
        var wrapped = ArrayList<Any?>()
        try {
          val impl = api as na.u_2
          val client = impl.a
          // impl.a is cleared after d is called on it, so a repeated message finds null, skips the
          // call and still replies with null.
          if (client != null) {
            client.d()
            impl.a = null
          }
          wrapped.add(0, null)
        } catch (exception: Throwable) {
          wrapped = na.e_2.b(exception)
        }
        messageReply.b(wrapped)
      }

      7 -> {
        val api = target as pa.b_2.c_2
        var wrapped = ArrayList<Any?>()
        val args: ArrayList<Any?> = message as ArrayList<Any?>
        // The arguments are cast outside the try, so a malformed message throws out of d instead
        // of producing an error reply; the later branches follow the same order.
        val keyArg = args[0] as String
        try {
          // The reply value is the Boolean that commit returns.
          val result = (api as pa.a_2).a.edit().remove(keyArg).commit()
          wrapped.add(0, result)
        } catch (exception: Throwable) {
          wrapped = pa.b_2.a(exception)
        }
        messageReply.b(wrapped)
      }

      8 -> {
        val api = target as pa.j_2
        val args = message as List<Any?>
        val keyArg = args[0] as String
        val valueArg = args[1] as Double
        val optionsArg = args[2] as pa.n_2
        val wrapped: List<Any?> =
          try {
            api.e(keyArg, valueArg, optionsArg)
            listOf(null)
          } catch (exception: Throwable) {
            // These branches build errors with Diagnostics.wrapError and reply with an immutable
            // list rather than a mutable ArrayList.
            Diagnostics.wrapError(exception)
          }
        messageReply.b(wrapped)
      }

      9 -> {
        val api = target as qa.a_2.d_2
        var wrapped = ArrayList<Any?>()
        val args: ArrayList<Any?> = message as ArrayList<Any?>
        val from = args[0] as String
        val headers: MutableMap<Any?, Any?> = args[1] as MutableMap<Any?, Any?>
        try {
          (api as qa.b_2).let {
            // A null it.c raises qa.a_2.b_2, which the outer catch turns into an error reply
            // instead of an attempt to launch.
            if (it.c == null) {
              throw qa.a_2.b_2()
            }

            val intent =
              Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(from))
                .putExtra(
                  Browser.EXTRA_HEADERS,
                  qa.b_2.b(headers),
                )
            // result starts true and only ActivityNotFoundException turns it false. Any other
            // exception from startActivity reaches the outer catch and becomes an error reply.
            var result = true
            try {
              it.c.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
              result = false
            }
            wrapped.add(0, result)
          }
        } catch (exception: Throwable) {
          wrapped = qa.a_2.a(exception)
        }
        messageReply.b(wrapped)
      }

      10 -> {
        val api = target as ra.p0_2
        val args: List<Any?> = message as List<Any?>
        val cookieMngrArg = args[0] as CookieManager
        val webViewArg = args[1] as WebView
        val acceptArg = args[2] as Boolean
        val wrapped: List<Any?> =
          try {
            // The WebView is passed along because this setting applies per WebView, not to the
            // whole CookieManager.
            cookieMngrArg.setAcceptThirdPartyCookies(webViewArg, acceptArg)
            listOf(null)
          } catch (exception: Throwable) {
            Diagnostics.wrapError(exception)
          }

        messageReply.b(wrapped)
      }

      11 -> {
        val api = target as ra.v0_2
        val args = message as List<Any?>
        val assetManagerArg = args[0] as ra.d0_2
        val nameArg = args[1] as String
        val wrapped: List<Any?> =
          try {
            listOf(assetManagerArg.a(nameArg))
          } catch (exception: Throwable) {
            Diagnostics.wrapError(exception)
          }

        messageReply.b(wrapped)
      }

      12 -> {
        val api = target as ra.c1_2
        val args = message as List<Any?>
        val instanceArg = args[0] as PermissionRequest
        val resourcesArg = args[1] as List<String>
        val wrapped: List<Any?> =
          try {
            // grant takes an array, so the resource list is copied into one first.
            instanceArg.grant(resourcesArg.toTypedArray())
            listOf(null)
          } catch (exception: Throwable) {
            Diagnostics.wrapError(exception)
          }
        messageReply.b(wrapped)
      }

      else -> {
        // Every kind not matched above lands here, including 0, 1, 2 and 6.
        val api = target as ra.f1
        val args = message as List<Any?>
        val clientArg = args[0] as g2_2.b_2
        val valueArg = args[1] as Boolean
        val wrapped: List<Any?> =
          try {
            clientArg.d = valueArg
            listOf(null)
          } catch (exception: Throwable) {
            Diagnostics.wrapError(exception)
          }
        messageReply.b(wrapped)
      }
    }
  }

  fun sendPurchaseHistory(billingResult: com.android.billingclient.api.h_2, purchases: List<*>?) {
    val callback = target as na.e_2.f0_2
    val pigeonResult = na.w_2.a(billingResult)

    val pigeonRecords: List<na.e_2.v_2>
    // A null purchases list produces an empty record list instead of an error.
    if (purchases == null) {
      pigeonRecords = Collections.emptyList()
    } else {
      val converted = ArrayList<na.e_2.v_2>()
      for (record in purchases as List<PurchaseHistoryRecord>) {
        // optLong turns a missing purchaseTime into 0.
        val purchaseTime: Long? = record.c.optLong("purchaseTime")
        val json = record.c
        // Newer records carry "token", older ones only "purchaseToken".
        val purchaseToken: String? = json.optString("token", json.optString("purchaseToken"))
        val signature: String? = record.b
        val productIds = ArrayList<String>()
        // A productIds array takes priority over a single productId. With neither key present, the
        // list stays empty.
        if (record.c.has("productIds")) {
          val array = record.c.optJSONArray("productIds")
          if (array != null) {
            for (index in 0 until array.length()) {
              productIds.add(array.optString(index))
            }
          }
        } else if (record.c.has("productId")) {
          productIds.add(record.c.optString("productId"))
        }
        val developerPayload = record.c.optString("developerPayload")
        val originalJson: String? = record.a
        // quantity defaults to 1 when the key is absent.
        val quantity: Long? = record.c.optInt("quantity", 1).toLong()

        val historyRecord = na.e_2.v_2()
        // The non-null checks run in assignment order, and the first failure throws
        // IllegalStateException. That aborts the whole conversion, so callback.a is never called
        // for any record.
        if (quantity == null) {
          throw IllegalStateException("Nonnull field \"quantity\" is null.")
        }
        historyRecord.a = quantity
        if (purchaseTime == null) {
          throw IllegalStateException("Nonnull field \"purchaseTime\" is null.")
        }
        historyRecord.b = purchaseTime
        historyRecord.c = developerPayload
        if (originalJson == null) {
          throw IllegalStateException("Nonnull field \"originalJson\" is null.")
        }
        historyRecord.d = originalJson
        if (purchaseToken == null) {
          throw IllegalStateException("Nonnull field \"purchaseToken\" is null.")
        }
        historyRecord.e = purchaseToken
        if (signature == null) {
          throw IllegalStateException("Nonnull field \"signature\" is null.")
        }
        historyRecord.f = signature
        historyRecord.g = productIds
        converted.add(historyRecord)
      }
      pigeonRecords = converted
    }

    val response = na.e_2.w_2()
    response.a = pigeonResult
    if (pigeonRecords == null) {
      throw IllegalStateException("Nonnull field \"purchases\" is null.")
    }
    response.b = pigeonRecords
    callback.a(response)
  }
}
