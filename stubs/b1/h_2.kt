// Stand-in for the Firebase plugins' task failure reporting.
package b1

import com.google.android.gms.tasks.Task

object h_2 { fun k(task: Task<Any?>, result: app.bridge.b0_2.e0_2) = result.b(task.exception!!) }
