// Stand-in for an event store read: the last client-metrics upload time.
package store

class StoreOperation(private val store: b4.u_2) {
  fun load(): Any? =
    store.readableDatabase.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null).use {
      if (it.moveToFirst()) it.getLong(0) else null
    }
}
