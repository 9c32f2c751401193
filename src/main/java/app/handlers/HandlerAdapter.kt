/*
 * Routes callbacks from several unrelated interfaces through one class. Each override casts target
 * to the type it needs, and apply and d also branch on kind. A target of the wrong type throws
 * ClassCastException at that cast. apply either posts a gzip-compressed JSON request and turns the
 * outcome into a status, redirect and wait result, or clears dropped-event rows in SQLite. d reads
 * a positional argument list, runs one operation and answers through reply.b, turning failures
 * into error lists.
 */
package app.handlers

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import android.view.View
import android.webkit.HttpAuthHandler

import androidx.credentials.playservices.HiddenActivity

import api.StatusException

import b4.u_2

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth

import crash.AnalyticsHolder
import credentials.RetryPolicy

import d7.f0_2
import d7.j0_2

import app.bridge.AuthBridge
import app.bridge.AuthResults
import app.bridge.CredentialMapper
import app.bridge.TaskResultDispatcher
import app.bridge.TokenService
import app.bridge.UserAuthHandler
import app.bridge.VoidResultCallback

import errors.BridgeException

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import support.Diagnostics

import t3.v_2
import v3.j_2

/**
 * One callback object shared by several listener and handler interfaces;
 * [kind] selects the operation that runs for [target].
 */
class HandlerAdapter(
    val target: Any?,
    val kind: Int,
) : OnFailureListener, u_2.a_2<Any?, Any?>, k7.b_2, d8.a_2.a_3, x9.d_2.a_2, y9.b_2.c_2,
    ma.f_2.e_2, sa.c_2.b_2<Any?, Any?> {

    /**
     * Options are read under the delegate.x lock. A null delegate.w, or a null w.a, sends the path
     * to delegate.e unchanged.
     */
    override fun a(path: String) {
        val delegate = target as ma.f_2
        val options = synchronized(delegate.x) { delegate.w?.a }
        if (options != null) {
            // Passes options.a, b and c in that order with the path. The call may return null, and
            // delegate.e then receives null.
            val resized = delegate.c.a(path, options.a, options.b, options.c)
            // Drop the original once a different resized copy exists.
            if (resized != null && resized != path) {
                File(path).delete()
            }
            delegate.e(resized)
        } else {
            delegate.e(path)
        }
    }

    /**
     * Kind 1 performs the HTTP upload. Every other kind is treated as the database cleanup and
     * always returns null.
     */
    override fun apply(o: Any?): Any? = when (kind) {
        1 -> {
            val backend = target as s3.b_2
            val request = o as s3.b_2.a_2
            val url = request.a
            val tag = y3.a_2.c("CctTransportBackend")
            if (Log.isLoggable(tag, Log.INFO)) {
                Log.i(tag, String.format("Making request to: %s", url))
            }
            // The cast to HttpURLConnection sits outside the try block, so a URL with another
            // scheme throws straight out of apply.
            val connection = request.a.openConnection() as HttpURLConnection
            // The connect timeout is fixed at 30 seconds. The read timeout comes from backend.g.
            connection.connectTimeout = 30000
            connection.readTimeout = backend.g
            connection.doOutput = true
            // Redirects are not followed here, so 301, 302 and 307 reach the check below and their
            // Location is handed back to the caller.
            connection.instanceFollowRedirects = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.3.0"))
            // The body is gzip-compressed on write. Accepting gzip means the response may be
            // compressed too, which is handled when it is read.
            connection.setRequestProperty("Content-Encoding", "gzip")
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Accept-Encoding", "gzip")
            val apiKey = request.c
            // The key header is sent only when request.c is non-null.
            if (apiKey != null) {
                connection.setRequestProperty("X-Goog-Api-Key", apiKey)
            }
            try {
                // The gzip stream is closed by use, which writes its trailer before responseCode
                // is read.
                connection.outputStream.use { outputStream ->
                    GZIPOutputStream(outputStream).use { stream ->
                        backend.a.b(request.b, BufferedWriter(OutputStreamWriter(stream)))
                    }
                }
            } catch (e: ConnectException) {
                // ConnectException and UnknownHostException are subclasses of IOException, so they
                // must be caught before it to yield 500 rather than 400. Each early result carries
                // no URL and a zero third value.
                y3.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                return s3.b_2.b_3(500, null, 0L)
            } catch (e: UnknownHostException) {
                y3.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                return s3.b_2.b_3(500, null, 0L)
            } catch (e: x7.b_2) {
                y3.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                return s3.b_2.b_3(400, null, 0L)
            } catch (e: IOException) {
                y3.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                return s3.b_2.b_3(400, null, 0L)
            }
            // Reading the code waits for the server. An IOException here is not caught and
            // propagates from apply.
            val responseCode = connection.responseCode
            val statusTag = y3.a_2.c("CctTransportBackend")
            if (Log.isLoggable(statusTag, Log.INFO)) {
                Log.i(statusTag, String.format("Status Code: %d", responseCode))
            }
            y3.a_2.a(
                connection.getHeaderField("Content-Type"),
                "CctTransportBackend",
                "Content-Type: %s",
            )
            y3.a_2.a(
                connection.getHeaderField("Content-Encoding"),
                "CctTransportBackend",
                "Content-Encoding: %s",
            )
            // For example, a 307 with a Location header yields (307, URL(location), 0).
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                val location = connection.getHeaderField("Location")
                return s3.b_2.b_3(responseCode, URL(location), 0L)
            }
            // Any other status, including other 2xx codes such as 204, returns that code with no
            // URL and zero.
            if (responseCode != 200) {
                return s3.b_2.b_3(responseCode, null, 0L)
            }
            connection.inputStream.use { inputStream ->
                val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                stream.use {
                    // The body is parsed by v_2.a, and its a value becomes the result's third
                    // field. This is the only path where that field can be non-zero.
                    val waitMillis = v_2.a(BufferedReader(InputStreamReader(it))).a
                    s3.b_2.b_3(responseCode, null, waitMillis)
                }
            }
        }
        else -> {
            // Deletes every dropped-event row, then stamps the upload time. Whether both steps
            // share a transaction depends on the caller.
            val store = target as u_2
            val database = o as SQLiteDatabase
            database.compileStatement("DELETE FROM log_event_dropped").execute()
            // The UPDATE has no WHERE clause, so every row of global_log_event_state gets the
            // value from store.b.a().
            database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.b.a())
                .execute()
            null
        }
    }

    override fun d(o: Any?, reply: y9.a_2) {
        when (kind) {
            // Arguments are app, a string and optional settings. With no current user, noUser is
            // reported and no task is started.
            6 -> {
                val wrapped = ArrayList<Any?>()
                val args = o as ArrayList<*>
                val app = args[0] as AuthBridge.AppRef
                val value = args[1] as String?
                val settings = args[2] as AuthBridge.ActionCodeSettings?
                val result = VoidResultCallback(wrapped, reply)
                val user = UserAuthHandler.currentUser(app)
                if (user == null) {
                    result.error(AuthResults.noUser())
                } else if (settings == null) {
                    // The two branches differ only in the settings given to j_2: null here,
                    // converted settings below. TaskResultDispatcher reports completion to result.
                    FirebaseAuth.getInstance(user.app()).e(user, false)
                        .continueWithTask(j_2(user, value, null))
                        .addOnCompleteListener(TaskResultDispatcher(result, 0))
                } else {
                    val converted = CredentialMapper.toActionCodeSettings(settings)
                    FirebaseAuth.getInstance(user.app()).e(user, false)
                        .continueWithTask(j_2(user, value, converted))
                        .addOnCompleteListener(TaskResultDispatcher(result, 0))
                }
            }
            // Arguments are app, a phone assertion and a string. A BridgeException from
            // multiFactorFor is reported, and the method returns before any credential is built.
            7 -> {
                val wrapped = ArrayList<Any?>()
                val args = o as ArrayList<*>
                val app = args[0] as AuthBridge.AppRef
                val assertion = args[1] as AuthBridge.PhoneAssertion
                val value = args[2] as String?
                val result = VoidResultCallback(wrapped, reply)
                val resolved: d7.y_2
                try {
                    resolved = TokenService.multiFactorFor(app)
                } catch (e: BridgeException) {
                    result.error(e)
                    return
                }
                // The credential is built from the verification id and SMS code, wrapped in j0_2,
                // and passed with the string to resolved.a.
                val credential = f0_2.v(assertion.verificationId, assertion.smsCode)
                resolved.a(j0_2(credential), value).addOnCompleteListener(TaskResultDispatcher(result, 0))
            }
            // d sends nothing itself in this branch. source is shared between the runnable queued
            // on cachedThreadPool and ea.b_2.b with result.
            8 -> {
                val wrapped = ArrayList<Any?>()
                val args = o as ArrayList<*>
                val value = args[0] as String?
                val flag = args[1] as Boolean?
                val result = ea.e_2(wrapped, reply)
                val source = TaskCompletionSource<Any?>()
                FlutterFirebasePlugin.cachedThreadPool.execute(g7.f_2(value, flag, source, 3))
                ea.b_2.b(source, result)
            }
            // The inner catch rewraps any Exception from e5.e_2.h as la.c_2.a_2 with the code
            // "exception". The outer catch turns any Throwable, cast failures included, into an
            // error list. Success replies with [null].
            9 -> {
                var wrapped = ArrayList<Any?>()
                val value = (o as ArrayList<*>)[0] as String?
                try {
                    val api = target as la.b_2.a_2
                    try {
                        e5.e_2.h(api.a, value)
                    } catch (e: Exception) {
                        throw la.c_2.a_2("exception", e.message)
                    }
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = la.c_2.a(e)
                }
                reply.b(wrapped)
            }
            // Replies with [cache directory path]. A failed cast or missing context is caught and
            // replied as an error list.
            12 -> {
                var wrapped = ArrayList<Any?>()
                try {
                    wrapped.add(0, (target as oa.b_2).a.cacheDir.path)
                } catch (e: Throwable) {
                    wrapped = oa.a_2.a(e)
                }
                reply.b(wrapped)
            }
            // Arguments are key and number. A null number fails at !!, and that failure is caught
            // and replied as an error list.
            13 -> {
                var wrapped = ArrayList<Any?>()
                val args = o as ArrayList<*>
                val key = args[0] as String?
                val number = args[1] as Double?
                try {
                    val api = target as pa.a_2
                    // Double.toString gives, for example, "3.0" for 3.0. A fixed prefix is
                    // prepended before storing, and the boolean from commit() is the reply.
                    val text = number!!.toString()
                    wrapped.add(
                        0,
                        api.a.edit()
                            .putString(key, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu" + text).commit(),
                    )
                } catch (e: Throwable) {
                    wrapped = pa.b_2.a(e)
                }
                reply.b(wrapped)
            }
            // The argument cast sits outside the try block, so a wrong type throws instead of
            // producing an error reply.
            14 -> {
                val handler = (o as List<Any?>)[0] as HttpAuthHandler
                val wrapped: List<Any?> = try {
                    listOf(handler.useHttpAuthUsernamePassword())
                } catch (e: Throwable) {
                    Diagnostics.wrapError(e)
                }
                reply.b(wrapped)
            }
            else -> {
                val args = o as List<Any?>
                val view = args[0] as View
                val x = args[1] as Long
                val y = args[2] as Long
                val wrapped: List<Any?> = try {
                    view.scrollBy(x.toInt(), y.toInt())
                    listOf(null)
                } catch (e: Throwable) {
                    Diagnostics.wrapError(e)
                }
                reply.b(wrapped)
            }
        }
    }

    /**
     * The debug message is logged after the call and only when DEBUG is enabled for that tag.
     */
    override fun e(provider: d8.b_2) {
        val listener = target as i7.d_2
        (provider.get() as o8.a_2).a(listener)
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null)
        }
    }

    override fun onFailure(e: Exception) {
        val activity = target as HiddenActivity
        // Only status codes in RetryPolicy.retryableCodes count as interrupted. Every other failure
        // reports no credentials.
        val type = if (e is StatusException && RetryPolicy.retryableCodes.contains(e.statusCode)) {
            "GET_INTERRUPTED"
        } else {
            "GET_NO_CREDENTIALS"
        }
        // activity.resultReceiver must already be set, or this throws before any result is sent.
        val receiver = activity.resultReceiver!!
        // A null exception message appears as the text "null" in this description.
        activity.setupFailure(receiver, type, "During get sign-in intent, failure response from one tap: ${e.message}")
    }

    /**
     * Returns true when view is an instance of any listed class. A null view or an empty array
     * gives false.
     */
    override fun b(view: View?): Boolean =
        (target as Array<Class<*>>).any { it.isInstance(view) }

    /**
     * Holding the proxy lock makes storing and forwarding atomic with other code that locks on
     * proxy. The handler is forwarded to the current receiver in every case.
     */
    override fun c(handler: k7.a_2) {
        val proxy = target as AnalyticsHolder
        synchronized(proxy) {
            // Handlers are also kept while the source is still a placeholder.
            if (proxy.receiver is k7.c_2) {
                proxy.handlers.add(handler)
            }
            proxy.receiver.c(handler)
        }
    }
}
