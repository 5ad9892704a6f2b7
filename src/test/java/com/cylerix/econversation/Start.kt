package com.cylerix.econversation

import android.Manifest
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.cylerix.econversation.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app in its host, Robolectric: mvn -B -q test -Dtest=Start */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // As the user's Allow on the system's storage prompt would
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        val dialog = awaitDialog()
        println("Screen: " + activity.findViewById<TextView>(R.id.title)?.text)
        println("Dialog: " + dialog.titleView.text + "\n  " + dialog.contentView?.text)
        println("  [" + dialog.getActionButton(DialogAction.NEGATIVE).text + "] [" + dialog.getActionButton(DialogAction.POSITIVE).text + "]")
    }
}
