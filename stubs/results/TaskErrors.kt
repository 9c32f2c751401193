// Stand-in for the Firebase Auth plugin's task failure reporting.
package results

import app.bridge.AuthBridge
import com.google.android.gms.tasks.Task

object TaskErrors { fun report(task: Task<Any?>, sink: AuthBridge.ResultSink) = sink.error(task.exception!!) }
