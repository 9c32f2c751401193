package app.bridge

import android.os.Build
import android.util.Log
import android.webkit.HttpAuthHandler
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebViewClient
import androidx.credentials.playservices.HiddenActivity
import analytics.Connector
import api.StatusException
import auth.FactorSession
import auth.MultiFactorAccess
import auth.SignInResult
import batch.ListenerBatch
import blocking.Throttle
import cache.CacheBridge
import cache.CachePlugin
import channel.MessageChannel
import channel.Reply
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import crash.AnalyticsHolder
import crash.Listener
import credentials.RetryPolicy
import deferred.DeferredValue
import deferred.ValueProvider
import device.Disconnector
import errors.BridgeException
import events.ListenerAdapter
import java.io.File
import java.util.ArrayList
import java.util.Objects
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import prefs.PrefsBridge
import prefs.PrefsPlugin
import results.TaskErrors
import store.StoreOperation
import support.Diagnostics
import sync.Guard
import webview.HttpAuthHandlerHost
import webview.WebSettingsHost
import webview.WebStorageHost
import webview.WebViewClientDelegate
import webview.WebViewClientHost

/**
 * Routes task, deferred-value and message-channel callbacks to the object
 * that owns them; [kind] selects which handler runs for [target].
 */
class CallbackRouter(
    val target: Any?,
    val kind: Int,
) :
  OnCompleteListener<Any?>,
  OnFailureListener,
  Guard.Section,
  DeferredValue.Handler,
  Continuation<Any?, Any?>,
  MessageChannel.Handler {

  /**
   * Runs once the deferred provider yields the analytics connector. It first registers a listener
   * under origin "clx", then under "crash". On success, one batch and one throttled event logger
   * are wired into both the listener and the holder. If both registrations return null, only a
   * warning is logged and the holder keeps its previous receiver and logger.
   */
  override fun onAvailable(provider: ValueProvider) {
    val holder = target as AnalyticsHolder
    val logger = Diagnostics.logger
    logger.debug("AnalyticsConnector now available.")
    val connector = provider.get() as Connector
    val analytics = ListenerAdapter(connector)
    val listener = Listener()
    var stub = connector.register("clx", listener)
    // A null stub means the connector refused the listener under this origin.
    if (stub == null) {
      if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
        Log.d(
          "FirebaseCrashlytics",
          "Could not register AnalyticsConnectorListener with Crashlytics origin.",
          null)
      }
      stub = connector.register("crash", listener)
      // A non-null result here means the connector accepted only the fallback origin, which is why
      // the update warning is logged.
      if (stub != null) {
        Log.w(
          "FirebaseCrashlytics",
          "A new version of the Google Analytics for Firebase SDK is now available. " +
            "For improved performance and compatibility with Crashlytics, please update to the " +
            "latest version.",
          null)
      }
    }
    if (stub != null) {
      logger.debug("Registered Firebase Analytics listener.")
      val batch = ListenerBatch(4)
      val executor = Throttle(analytics, TimeUnit.MILLISECONDS)
      // Holding the holder's monitor makes the handler copy and the four assignments one step for
      // any other code that synchronizes on the same holder.
      synchronized(holder) {
        for (handler in holder.handlers) {
          batch.add(handler)
        }
        // The listener and the holder get the same batch and executor instances, so events
        // reaching either end up in one place.
        listener.receiver = batch
        listener.eventLogger = executor
        holder.receiver = batch
        holder.eventLogger = executor
      }
      return
    }
    // This is reached only when both origins were refused.
    logger.warn(
      "Could not register Firebase Analytics listener; a listener is already registered.", null)
  }

  /**
   * The kind decides how a finished task becomes a reply. Kinds 0 to 3 expect target to be an
   * AuthBridge.ResultSink, and every other kind expects a Disconnector.Session. A mismatched kind
   * and target fails at the cast with ClassCastException.
   */
  override fun onComplete(task: Task<Any?>) {
    when (kind) {
      0 -> {
        val sink = target as AuthBridge.ResultSink
        if (task.isSuccessful) {
          sink.success(task.result as String?)
        } else {
          TaskErrors.report(task, sink)
        }
      }
      // Kind 1 is the router that handle's kind 5 attaches to the credential task.
      1 -> {
        val sink = target as AuthBridge.ResultSink
        if (task.isSuccessful) {
          sink.success(CredentialMapper.fromResult(task.result as SignInResult?))
        } else {
          TaskErrors.report(task, sink)
        }
      }
      // The success path matches kind 1, but failures get a special case for an unlinked provider.
      2 -> {
        val sink = target as AuthBridge.ResultSink
        if (task.isSuccessful) {
          sink.success(CredentialMapper.fromResult(task.result as SignInResult?))
        } else {
          val exception = task.exception
          // A failed task must carry an exception with a non-null message, or this line throws
          // NullPointerException.
          val msg = exception!!.message!!
          val noProvider =
            "User was not linked to an account with the given provider."
          // Matching is by substring. For example, "Error: User was not linked to an account with
          // the given provider." becomes code NO_SUCH_PROVIDER, and any other message goes through
          // AuthResults.fromException.
          sink.error(
            if (msg.contains(noProvider))
              AuthBridge.AuthResult(
                null,
                "NO_SUCH_PROVIDER",
                "User was not linked to an account with the given provider.",
              )
            else AuthResults.fromException(exception))
        }
      }
      // The session itself is never sent to the caller. It is kept in TokenService.pending under a
      // fresh random UUID, and only that id is returned, so later calls can refer to the session
      // by id.
      3 -> {
        val sink = target as AuthBridge.ResultSink
        if (task.isSuccessful) {
          val result = task.result as FactorSession?
          val id = UUID.randomUUID().toString()
          // The session is stored before success is sent, so the id can already be resolved when
          // the caller receives it.
          TokenService.pending[id] = result
          val holder = AuthBridge.IdHolder()
          checkNotNull(id) { "Nonnull field \"id\" is null." }
          holder.id = id
          sink.success(holder)
        } else {
          TaskErrors.report(task, sink)
        }
      }
      else -> {
        val session = target as Disconnector.Session
        if (task.isSuccessful) {
          // On success, client must be non-null, or the `!!` throws. A second success on the same
          // session would therefore throw here after client is cleared below.
          val connection = session.client!!.connection
          Objects.requireNonNull(connection)
          connection.close()
          session.client = null
        } else {
          // On failure, the client and its connection are left untouched.
          session.fail("status", "Failed to disconnect.")
        }
      }
    }
  }

  /**
   * Maps a one-tap begin-sign-in failure to a status for the hidden activity. A StatusException
   * whose statusCode is in RetryPolicy.retryableCodes gives GET_INTERRUPTED. Any other exception,
   * including one that is not a StatusException, gives GET_NO_CREDENTIALS.
   */
  override fun onFailure(e: Exception) {
    val activity = target as HiddenActivity
    val status =
      if ((e is StatusException) && RetryPolicy.retryableCodes.contains(e.statusCode))
        "GET_INTERRUPTED"
      else "GET_NO_CREDENTIALS"
    val prefix = "During begin sign in, failure response from one tap: "
    // The activity's resultReceiver must already be set, or the `!!` throws.
    activity.setupFailure(activity.resultReceiver!!, status, prefix + e.message)
  }

  /**
   * Ignores kind and delegates to the target, which must be a StoreOperation.
   */
  override fun load(): Any? = (target as StoreOperation).load()

  /**
   * Decodes a positional message list according to kind. Kinds 5 and 6 hand reply to a
   * SignInResultCallback, which is answered either at once with an error or later by a nested
   * router when the task finishes. Every other kind replies before returning, with either [result]
   * or a wrapped error.
   */
  override fun handle(message: Any?, reply: Reply) {
    when (kind) {
      5 -> {
        val handler = target as AuthBridge.SignInHandler
        val wrapped = ArrayList<Any?>()
        // The message layout is [app ref, credential map].
        val args = message as ArrayList<Any?>
        val app = args[0] as AuthBridge.AppRef?
        val input = args[1] as Map<String, Any?>?
        val callback = SignInResultCallback(wrapped, reply)
        val user = UserAuthHandler.currentUser(app)
        val credential = CredentialMapper.fromMap(input)
        val error: AuthBridge.AuthResult
        // With no current user the reply is noUser. With a user but no mappable credential it is
        // noCredential. The task starts only when both are present.
        if (user == null) {
          error = AuthResults.noUser()
        } else {
          if (credential != null) {
            FirebaseAuth.getInstance(user.app())
              .applyCredential(user, credential)
              .addOnCompleteListener(CallbackRouter(callback, 1))
            // Returning skips the error call below, because the nested router answers the callback
            // when the task completes.
            return
          }
          error = AuthResults.noCredential()
        }
        callback.error(error)
      }
      6 -> {
        val handler = target as AuthBridge.ReauthHandler
        val wrapped = ArrayList<Any?>()
        val app = (message as ArrayList<Any?>)[0] as AuthBridge.AppRef?
        val callback = SignInResultCallback(wrapped, reply)
        val multiFactor: MultiFactorAccess
        try {
          // If multiFactorFor throws BridgeException, that exception becomes the reply and no
          // session is requested.
          multiFactor = TokenService.multiFactorFor(app)
        } catch (e: BridgeException) {
          callback.error(e)
          return
        }
        multiFactor.requestSession().addOnCompleteListener(CallbackRouter(callback, 3))
      }
      8 -> {
        val host = target as CacheBridge.Host
        var wrapped = ArrayList<Any?>()
        try {
          val plugin = host as CachePlugin
          val paths = ArrayList<Any?>()
          // externalCacheDirs can hold null entries for storage that is not available. Those are
          // skipped, so the list may be shorter than the array or empty.
          for (file: File? in plugin.context.externalCacheDirs) {
            if (file != null) {
              paths.add(file.absolutePath)
            }
          }
          wrapped.add(0, paths)
        } catch (e: Throwable) {
          // Any Throwable, including a failed CachePlugin cast, replaces the reply with
          // CacheBridge's error wrapper.
          wrapped = CacheBridge.wrapError(e)
        }
        reply.reply(wrapped)
      }
      9 -> {
        val host = target as PrefsBridge.Host
        var wrapped = ArrayList<Any?>()
        val envelope = message as ArrayList<Any?>
        val key = envelope[0] as String?
        val values = envelope[1] as List<Any?>?
        try {
          // commit() writes synchronously, and its Boolean result is what goes back at index 0.
          val plugin = host as PrefsPlugin
          // The stored value is the fixed prefix followed by the encoded list.
          wrapped.add(
            0,
            plugin.preferences
              .edit()
              .putString(
                key,
                "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu" + plugin.listEncoder.encode(values))
              .commit())
        } catch (e: Throwable) {
          wrapped = PrefsBridge.wrapError(e)
        }
        reply.reply(wrapped)
      }
      10 -> {
        val host = target as HttpAuthHandlerHost
        val envelope = message as List<Any?>
        // The message layout is [handler, username, password]. These casts run outside the try, so
        // a wrong element type throws out of handle instead of becoming an error reply.
        val handler = envelope[0] as HttpAuthHandler
        val username = envelope[1] as String
        val password = envelope[2] as String
        val wrapped: List<Any?> =
          try {
            handler.proceed(username, password)
            // A single null element is the success reply when there is no value to return.
            listOf(null)
          } catch (e: Throwable) {
            Diagnostics.wrapError(e)
          }
        reply.reply(wrapped)
      }
      11 -> {
        val host = target as WebSettingsHost
        val envelope = message as List<Any?>
        val settings = envelope[0] as WebSettings
        val enabled = envelope[1] as Boolean
        val wrapped: List<Any?> =
          try {
            settings.javaScriptCanOpenWindowsAutomatically = enabled
            listOf(null)
          } catch (e: Throwable) {
            Diagnostics.wrapError(e)
          }
        reply.reply(wrapped)
      }
      12 -> {
        val host = target as WebStorageHost
        val id = (message as List<Any?>)[0] as Long
        val wrapped: List<Any?> =
          try {
            // The message's only element is the id under which the shared WebStorage instance is
            // registered.
            host.registrar.instanceManager.addInstance(id, WebStorage.getInstance())
            listOf(null)
          } catch (e: Throwable) {
            Diagnostics.wrapError(e)
          }
        reply.reply(wrapped)
      }
      else -> {
        val host = target as WebViewClientHost
        val envelope = message as List<Any?>
        val client = envelope[0] as WebViewClient
        val value = envelope[1] as Boolean
        val wrapped: List<Any?> =
          try {
            // A CompatClient accepts the value on any API level. Any other client must be a
            // PlatformClient running on API N or later. Otherwise the IllegalStateException is
            // caught below and sent back as an error reply.
            if (client is WebViewClientDelegate.CompatClient) {
              client.returnValueForShouldOverrideUrlLoading = value
            } else {
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
                client !is WebViewClientDelegate.PlatformClient) {
                throw IllegalStateException(
                  "This WebViewClient doesn't support setting the returnValueForShouldOverrideUrlLoading.")
              }
              client.returnValueForShouldOverrideUrlLoading = value
            }
            listOf(null)
          } catch (e: Throwable) {
            Diagnostics.wrapError(e)
          }
        reply.reply(wrapped)
      }
    }
  }

  /**
   * The task is never inspected and null is always returned, so the latch is counted down whether
   * the task succeeded or failed.
   */
  override fun then(task: Task<Any?>): Any? {
    val tail = target as CountDownLatch
    tail.countDown()
    return null
  }
}
