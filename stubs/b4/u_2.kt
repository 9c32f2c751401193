// Stand-in for the data transport's SQLite event store: its client-metrics tables and clock.
package b4

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.handlers.HandlerAdapter

class u_2(context: Context, val b: Clock) : SQLiteOpenHelper(context, "events.db", null, 1) {
  fun interface a_2<T, R> { fun apply(o: T): R }

  fun interface Clock { fun a(): Long }

  override fun onCreate(db: SQLiteDatabase) {
    // Only the client-metrics tables exist here, while the data transport's schema also has event
    // and transport-context tables.
    db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL)")
    db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
    db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(b.a()))
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

  /** Resets the client metrics in one transaction. */
  fun d(): Any? {
    val db = writableDatabase
    db.beginTransaction()
    try {
      return HandlerAdapter(this, 2).apply(db).also { db.setTransactionSuccessful() }
    } finally {
      db.endTransaction()
    }
  }
}
