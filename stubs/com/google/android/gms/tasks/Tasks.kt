// Stand-in for Play services tasks: a result that completes once and runs its listeners then.
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> { fun onComplete(task: Task<T>) }
fun interface OnFailureListener { fun onFailure(e: Exception) }
fun interface Continuation<T, R> { fun then(task: Task<T>): R }

class Task<T> {
  private val listeners = ArrayList<OnCompleteListener<T>>()
  private var complete = false
  /**
   * This is null when the task is unfinished or failed, whereas Play services' getResult throws in
   * those cases.
   */
  var result: T? = null
    private set
  var exception: Exception? = null
    private set
  val isSuccessful get() = complete && exception == null

  internal fun complete(value: T?, error: Exception?) {
    val waiting = synchronized(this) {
      check(!complete) { "Task is already complete" }
      result = value
      exception = error
      complete = true
      listeners.toList()
    }
    waiting.forEach { it.onComplete(this) }
  }

  fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
    // Runs listeners at once on the current thread, whereas Play services posts them to the main
    // thread.
    if (synchronized(this) { complete || !listeners.add(listener) }) listener.onComplete(this)
    return this
  }

  fun <R> continueWithTask(continuation: Continuation<T, Task<R>>): Task<R> {
    val next = TaskCompletionSource<R>()
    addOnCompleteListener {
      try {
        continuation.then(it).addOnCompleteListener { t -> next.task.complete(t.result, t.exception) }
      } catch (e: Exception) {
        next.setException(e)
      }
    }
    return next.task
  }
}

class TaskCompletionSource<T> {
  val task = Task<T>()
  fun setResult(value: T?) = task.complete(value, null)
  fun setException(e: Exception) = task.complete(null, e)
}

object Tasks {
  fun <T> forResult(value: T): Task<T> = TaskCompletionSource<T>().apply { setResult(value) }.task
  fun <T> forException(e: Exception): Task<T> = TaskCompletionSource<T>().apply { setException(e) }.task
}
