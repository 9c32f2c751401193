/*
 * Dispatches several callback interfaces through one class, choosing behavior by the kind fixed at
 * construction and casting target to the type each branch expects. onComplete reports
 * authentication task outcomes, and onFailure turns a credential creation failure into an error
 * type delivered through HiddenActivity. The then continuation records whether a Crashlytics
 * report was enqueued and removes its file. d reads positional argument lists and in most branches
 * replies with the result at index 0 or an error list, while sendPurchases packages a billing
 * result and purchases for the target callback.
 */
package app.bridge

import android.util.Log
import android.webkit.GeolocationPermissions

import androidx.credentials.playservices.HiddenActivity

import api.StatusException

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task

import credentials.RetryPolicy

import java.io.File
import java.util.Collections

import auth.SignInResult
import ra.g2_2
import results.TaskErrors

import support.Diagnostics

class TaskResultDispatcher(val target: Any?, val kind: Int) :
  OnCompleteListener<Any?>, OnFailureListener, c4.b_2.a_2, Continuation<Any?, Any?>, y9.b_2.c_2 {

  override fun onComplete(task: Task<Any?>) {
    when (kind) {
      0 -> {
        // Kind 0 needs an AuthBridge.VoidResult target, and every other kind needs an
        // AuthBridge.ResultSink.
        val result = target as AuthBridge.VoidResult
        if (task.isSuccessful) {
          result.success()
        } else {
          // Failures are converted by AuthResults.fromException before reaching error, so the
          // callback never sees the raw exception.
          result.error(AuthResults.fromException(task.exception))
        }
      }

      else -> {
        val result = target as AuthBridge.ResultSink
        if (task.isSuccessful) {
          result.success(CredentialMapper.fromResult(task.result as SignInResult?))
        } else {
          TaskErrors.report(task, result)
        }
      }
    }
  }

  override fun onFailure(e: Exception) {
    val activity = target as HiddenActivity
    // Only a StatusException whose code is in RetryPolicy.retryableCodes counts as interrupted.
    // Every other exception, including a StatusException with a different code, is reported as
    // CREATE_UNKNOWN.
    val errType: String = if (e is StatusException && RetryPolicy.retryableCodes.contains(e.statusCode)) {
      "CREATE_INTERRUPTED"
    } else {
      "CREATE_UNKNOWN"
    }
    // The !! below throws NullPointerException when the activity has no receiver, so setupFailure
    // is never reached in that case.
    val resultReceiver = activity.resultReceiver
    activity
      .setupFailure(
        resultReceiver!!,
        errType,
        "During create public key credential, fido registration failure: " + e.message,
      )
  }

  override fun c(): Any? {
    (target as a4.n_2).i.d()
    return null
  }

  /**
   * Returns true only for a successful task, even if deleting the file then fails. A failed task
   * returns false and leaves the report file on disk.
   */
  override fun then(task: Task<Any?>): Any? {
    val reportsSender = target as l7.i0_2

    var enqueued = false

    if (task.isSuccessful) {
      val report = task.result as l7.y_2
      val logger = Diagnostics.logger
      logger.debug("Crashlytics report successfully enqueued to DataTransport: " + report.c())
      val reportFile = report.b()
      if (reportFile.delete()) {
        logger.debug("Deleted report file: " + reportFile.path)
      } else {
        logger.warn("Crashlytics could not delete report file: " + reportFile.path, null)
      }
      enqueued = true
    } else {
      Log.w(
        "FirebaseCrashlytics",
        "Crashlytics report could not be enqueued to DataTransport",
        task.exception,
      )
    }

    return enqueued
  }

  override fun d(message: Any?, messageReply: y9.a_2) {
    when (kind) {
      3 -> {
        val api = target as AuthBridge.TotpHandler
        val wrapped = ArrayList<Any?>()
        val args: ArrayList<Any?> = message as ArrayList<Any?>
        val secretKeyArg = args[0] as String
        val qrCodeUrlArg = args[1] as String
        // Throws if no secret is registered under this key, since the lookup result is cast
        // without a null check.
        val secret = TotpSecrets.secrets[secretKeyArg] as d7.p0_2
        secret.h(qrCodeUrlArg)
        // Unlike most branches, nothing here is caught, so a missing secret or a failure in h
        // propagates out of d and no reply is sent.
        wrapped.add(0, null)
        messageReply.b(wrapped)
      }

      4 -> {
        val api = target as la.c_2.b_2
        val wrapped = ArrayList<Any?>()
        // No reply is sent directly. The la.h_2 wrapper goes to a under the "disconnect" name, and
        // then a CallbackRouter of kind 4 is attached to the task from api.d.b().
        val result = la.h_2(wrapped, messageReply)
        (api as la.b_2.a_2).a("disconnect", null, result, null, null, null)
        api.d.b()
          .addOnCompleteListener(
            CallbackRouter(
              api,
              4,
            ),
          )
      }

      5 -> {
        val api = target as na.e_2.b_2
        var wrapped = ArrayList<Any?>()
        val args: ArrayList<Any?> = message as ArrayList<Any?>
        val confArg = args[0] as na.e_2.j_2
        try {
          wrapped.add(0, (api as na.u_2).c(confArg))
        } catch (exception: Throwable) {
          wrapped = na.e_2.b(exception)
        }
        messageReply.b(wrapped)
      }

      7 -> {
        val api = target as oa.a_2.b_2
        var wrapped = ArrayList<Any?>()
        try {
          val context = (api as oa.b_2).a
          val filesDir = context.filesDir
          // Without a files directory, use a "files" folder next to it instead.
          wrapped.add(0, (filesDir ?: File(sa.a_2.a(context), "files")).path)
        } catch (exception: Throwable) {
          wrapped = oa.a_2.a(exception)
        }
        messageReply.b(wrapped)
      }

      8 -> {
        val api = target as pa.b_2.c_2
        var wrapped = ArrayList<Any?>()
        val args: ArrayList<Any?> = message as ArrayList<Any?>
        val keyArg = args[0] as String
        val valueArg = args[1] as String
        try {
          wrapped.add(0, (api as pa.a_2).c(keyArg, valueArg))
        } catch (exception: Throwable) {
          wrapped = pa.b_2.a(exception)
        }
        messageReply.b(wrapped)
      }

      9 -> {
        val api = target as qa.a_2.d_2
        var wrapped = ArrayList<Any?>()
        try {
          // The reply is only a Boolean saying whether t.m.b returned something, not the value
          // itself.
          wrapped.add(0, t.m.b((api as qa.b_2).a, Collections.emptyList()) != null)
        } catch (exception: Throwable) {
          wrapped = qa.a_2.a(exception)
        }
        messageReply.b(wrapped)
      }

      10 -> {
        val api = target as ra.c_2
        val wrapped: List<Any?> =
          try {
            // The four collections are cleared in order. If one clear throws, the earlier ones
            // stay cleared, the rest keep their contents, and the reply is an error.
            api.b.clear()
            api.c.clear()
            api.d.clear()
            api.f.clear()
            listOf(null)
          } catch (exception: Throwable) {
            Diagnostics.wrapError(exception)
          }
        messageReply.b(wrapped)
      }

      11 -> {
        val api = target as ra.x0_2
        val args = message as List<Any?>
        val callbackArg = args[0] as GeolocationPermissions.Callback
        val originArg = args[1] as String
        val allowArg = args[2] as Boolean
        val retainArg = args[3] as Boolean

        val wrapped: List<Any?> =
          try {
            // retain tells WebView whether to remember this origin's decision beyond the current
            // page.
            callbackArg.invoke(originArg, allowArg, retainArg)
            listOf(null)
          } catch (exception: Throwable) {
            Diagnostics.wrapError(exception)
          }

        messageReply.b(wrapped)
      }

      else -> {
        val api = target as ra.f1
        val args = message as List<Any?>
        val clientArg = args[0] as g2_2.b_2
        val valueArg = args[1] as Boolean
        val wrapped: List<Any?> =
          try {
            // This fallback matches the one in MessageDispatcher but writes field f instead of d.
            clientArg.f = valueArg
            listOf(null)
          } catch (exception: Throwable) {
            Diagnostics.wrapError(exception)
          }

        messageReply.b(wrapped)
      }
    }
  }

  fun sendPurchases(billingResult: com.android.billingclient.api.h_2, purchases: List<*>?) {
    val callback = target as na.e_2.f0_2
    val pigeon_result = na.w_2.a(billingResult)

    // Unlike sendPurchaseHistory, conversion is left entirely to na.w_2.b, including how a null
    // list is handled.
    val pigeon_purchases: List<na.e_2.u_2> = na.w_2.b(purchases)

    val pigeon_pendingPurchases = na.e_2.y_2()
    pigeon_pendingPurchases.a(pigeon_result)
    pigeon_pendingPurchases.b(pigeon_purchases)
    callback.a(pigeon_pendingPurchases)
  }
}
