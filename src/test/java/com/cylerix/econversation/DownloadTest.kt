package com.cylerix.econversation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import com.afollestad.materialdialogs.DialogAction
import com.cylerix.econversation.activity.MainActivity
import com.cylerix.econversation.i.LessonStore
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.sun.net.httpserver.HttpServer
import stubs.LessonServer

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A relative path, so the tests must run from the folder that holds stubs.
     */
    private val lessons = File("stubs/lessons")
    // The secret that DownloadActivity signs with
    private val secret = "1eaf705a25f922babfdbe807af32b1be7f36997541f631b6abbe89a893a6eec98629bb7cfc6e5fada144292a098c44798b015e98d8ac3fd80cec112ff38af6ad"
    private var server: HttpServer? = null
    /**
     * The same folder LessonStore checks, so a file placed here counts as present.
     */
    private val dir = LessonStore.loader.storageDir(app)

    @After
    fun stopServer() {
        server?.stop(0)
    }

    /** Launches the app with storage allowed and answers the "download?" dialog */
    private fun startDownload(answer: DialogAction) {
        // With storage granted, the app goes straight to asking whether to download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupActivity(MainActivity::class.java)
        val ask = awaitDialog()
        assertEquals(app.getString(R.string.title_ask_download), ask.titleView.text)
        ask.getActionButton(answer).performClick()
    }

    @Test
    fun okDownloadsTheMissingLessons() {
        server = LessonServer.start(18765, lessons.toPath(), secret)
        dir.mkdirs()
        // Puts one lesson in place first, so only the others count as missing; the byte comparison
        // below also shows that this file came through unchanged.
        File(lessons, "lesson02.mp3").copyTo(File(dir, "lesson02.mp3"))
        startDownload(DialogAction.POSITIVE)
        // The progress dialog closing marks the end of the downloads.
        waitUntil { shownDialog()?.isShowing == false }
        // Sorted because File.list gives no set order; an equal listing also rules out any partial
        // file left behind.
        assertEquals(lessons.list()!!.sorted(), dir.list()!!.sorted())
        for (file in lessons.listFiles()!!)
            assertArrayEquals(file.readBytes(), File(dir, file.name).readBytes())
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun refusedDownloadStopsAfterRetries() {
        // Signed with a different secret, every request gets 403, so each retry fails.
        server = LessonServer.start(18765, lessons.toPath(), "another secret")
        startDownload(DialogAction.POSITIVE)
        waitUntil { shownDialog()?.isShowing == false }
        assertEquals(app.getString(R.string.alert_cant_download_data), ShadowToast.getTextOfLatestToast())
        assertEquals(0, dir.list()!!.size)
    }

    @Test
    fun cancelClosesTheDialogs() {
        startDownload(DialogAction.NEGATIVE)
        assertFalse(shownDialog()!!.isShowing)

        startDownload(DialogAction.POSITIVE)
        val progress = shownDialog()!!
        assertEquals(app.getString(R.string.title_download_sound), progress.titleView.text)
        progress.getActionButton(DialogAction.POSITIVE).performClick()
        assertFalse(progress.isShowing)
        // About a second of background time, with the looper run in between, lets a download that
        // fails against the missing server post its toast if it were still going.
        repeat(100) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun deniedStorageShowsRationale() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        // The launch asked for the permission, because nothing was granted in this test.
        val request = shadowOf(activity).lastRequestedPermission
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED)
        activity.onRequestPermissionsResult(1, request.requestedPermissions, denied)
        assertEquals(app.getString(R.string.title_request_permission), awaitDialog().titleView.text)
        awaitDialog().getActionButton(DialogAction.POSITIVE).performClick()
        // Positive asks again, which gives a new request object.
        assertNotSame(request, shadowOf(activity).lastRequestedPermission)

        activity.onRequestPermissionsResult(1, request.requestedPermissions, denied)
        awaitDialog().getActionButton(DialogAction.NEGATIVE).performClick()
        assertFalse(shownDialog()!!.isShowing)
    }
}
