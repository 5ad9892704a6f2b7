/*
 * Stand-in for Anko's doAsync/uiThread (Anko is not served by the registries): runs the task on
 * a background thread and hands uiThread's block to the activity's UI thread.
 */
package org.jetbrains.anko

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val executor = Executors.newCachedThreadPool()

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> { context.task() }
}

fun <T : Activity> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val activity = weakRef.get() ?: return false
    if (activity.isFinishing) return false
    activity.runOnUiThread { f(activity) }
    return true
}
