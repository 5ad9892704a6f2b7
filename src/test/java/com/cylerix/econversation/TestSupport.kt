package com.cylerix.econversation

import android.os.Looper
import com.afollestad.materialdialogs.MaterialDialog
import org.junit.Assert.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper while background work goes on, until the condition holds (10 s at most) */
fun waitUntil(condition: () -> Boolean) {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

fun shownDialog() = ShadowDialog.getLatestDialog() as? MaterialDialog

fun awaitDialog(): MaterialDialog {
    waitUntil { shownDialog()?.isShowing == true }
    return shownDialog()!!
}
