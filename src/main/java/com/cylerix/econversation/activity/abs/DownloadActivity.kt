/*
 * Makes sure a list of lessons is in storage before it is used. A subclass passes the lessons to
 * setLessons. On API 23 and up, setLessons first asks for write-storage permission, then counts
 * the missing lessons on a background thread. If any are missing, the user is asked to confirm.
 * The lessons are then fetched one at a time behind a progress dialog, and each download callback
 * starts the next one. The isIdle flag, the retry counter and the single progressDialog field link
 * these steps, and subclasses hear the outcome through onDownloadAborted and onDownloadComplete.
 */
package com.cylerix.econversation.activity.abs

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.cylerix.econversation.R
import com.cylerix.econversation.f.Lesson
import com.cylerix.econversation.i.LessonStore
import com.cylerix.jporolibs.activity.AbsAdsActivity
import com.cylerix.jporolibs.g.Signer
import com.cylerix.jporolibs.i.Downloader
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

abstract class DownloadActivity : AbsActivity() {
    protected lateinit var progressDialog: MaterialDialog
    /**
     * Tries allowed for the current file; set back to 3 when a download starts and after each file
     * that succeeds.
     */
    protected var retriesLeft = 3
    private lateinit var lessonList: ArrayList<Lesson>
    /**
     * Set after the first permission result, so a later denial shows the rationale dialog instead
     * of asking the system at once.
     */
    private var permissionRequested = false
    /**
     * True while no download is running; downloadLessons returns immediately when it is set, which
     * is how cancelling stops the chain.
     */
    private var isIdle = true

    /**
     * Show permission rationale when permission is denied
     */
    private fun showPermissionRationale() {
        // progressDialog holds only one dialog at a time, so the current one is closed before the
        // field is replaced.
        dismissDialog()
        progressDialog = MaterialDialog.Builder(this).title(R.string.title_request_permission).content(R.string.text_request_permission).negativeText(R.string.cancel).negativeColorRes(R.color.material_grey_600).positiveText(R.string.agree).positiveColorRes(R.color.colorPrimary)
                .onPositive { _, _ ->
                    permissionRequested = false
                    // permissionRequested was cleared just above, so this asks the system again
                    // instead of coming straight back to this dialog.
                    requestStoragePermission()
                }.onNegative(EmptyDialogAction).show()
    }

    /**
     * Does nothing for the cancel button: the dialog closes and no download starts.
     */
    private object EmptyDialogAction : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        }
    }

    /**
     * Runs from the progress dialog's cancel button. Marking idle makes the next downloadLessons
     * call from a pending callback return without work.
     */
    private fun resetDownloadState() {
        isIdle = true
        dismissDialog()
        onDownloadAborted()
    }

    protected open fun onDownloadAborted() {}
    protected open fun onDownloadComplete() {}
    private fun onDownloadFinished() = dismissDialog()

    private fun requestStoragePermission() {
        // Check for API level >= 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is still missing after an earlier request, so the user denied it.
            if (permissionRequested) {
                showPermissionRationale()
                return
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                // Uses request code 1; the answer comes to onRequestPermissionsResult, which calls
                // this method again.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        } else // For API level < 23 or permission is granted
            startDownloadTask()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Turns ads off through AbsAdsActivity whenever a permission result arrives, whether or
        // not it was granted.
        AbsAdsActivity.setAdsDisabled(true)
        // Checks again: if granted, the download starts; if still denied, the rationale dialog is
        // shown.
        permissionRequested = true
        requestStoragePermission()
    }

    protected fun startDownloadTask() {
        doAsync {
            // Counting runs off the UI thread. If the count is zero, no dialog appears and neither
            // subclass hook is called.
            val needDownloaded = LessonStore.loader.countMissing(this@DownloadActivity, lessonList)
            uiThread {
                if (needDownloaded > 0) {
                    dismissDialog()
                    progressDialog = MaterialDialog.Builder(this@DownloadActivity).title(R.string.title_ask_download).content(R.string.text_ask_download).autoDismiss(false).widgetColorRes(R.color.md_green_900).negativeText(R.string.cancel).positiveText(R.string.OK)
                            .onPositive { _, _ ->
                                showDownloadProgressDialog(needDownloaded, lessonList)
                                // Must be cleared before downloadLessons, or that method returns
                                // at once.
                                isIdle = false
                                retriesLeft = 3
                                downloadLessons(needDownloaded, lessonList)
                            }.onNegative { _, _ -> onDownloadFinished() }.positiveColorRes(R.color.md_red_900).negativeColorRes(R.color.material_grey_600).show()
                }
            }
        }
    }

    private fun showDownloadProgressDialog(needDownloaded: Int, lessonList: ArrayList<Lesson>) {
        dismissDialog()
        // The bar's maximum is the full lesson count, so it starts at the lessons already stored:
        // with 10 lessons and 4 missing it starts at 6/10.
        progressDialog = MaterialDialog.Builder(this).progress(false, lessonList.size, false).title(R.string.title_download_sound).content(R.string.text_download_sound).progressNumberFormat("%1d/%2d").autoDismiss(false).widgetColorRes(R.color.md_green_900).positiveText(R.string.cancel).onPositive { _, _ -> resetDownloadState() }.show()
        progressDialog.setProgress(lessonList.size - needDownloaded)
    }

    /**
     * Downloads the missing lesson files one by one, retrying failed ones
     */
    private fun downloadLessons(needDownloaded: Int, lessonList: ArrayList<Lesson>) {
        if (isIdle) return
        // Reached after three failures in a row on one file; the chain ends with a toast.
        if (retriesLeft == 0) {
            dismissDialog()
            onDownloadAborted()
            Toast.makeText(this, R.string.alert_cant_download_data, Toast.LENGTH_LONG).show()
            return
        }
        // Asks the store again on each pass, so the next file is whatever is still missing, not a
        // position in the list.
        val next = LessonStore.loader.nextMissing(this, lessonList)
        // Either the counter reaching zero or the store finding nothing missing counts as
        // complete.
        if (needDownloaded == 0 || next == null) {
            dismissDialog()
            onDownloadComplete()
        } else {
            progressDialog.setProgress(lessonList.size - needDownloaded)
            // The file name is signed through Signer.session, the file is saved in storageDir
            // under the same name, and the handler receives the result.
            Downloader.download(this, Signer.session.sign(this, "1eaf7082118288e6cf317009d771f6a7dc6a026b891ef6f5fa2993d5129f93c656888536a9e88dab9c9e8eb0610312c4030c928158e7ea6550bcd34fd9efd6c0", next.fileName), LessonStore.loader.storageDir(this), next.fileName, Handler(Handler.Callback {
                // obj carries whether the file was downloaded
                if (it?.obj != null && it.obj as Boolean) {
                    // On success the counter refills and the next file starts with one fewer
                    // missing: 4 becomes 3, and the progress moves from 6/10 to 7/10.
                    retriesLeft = 3
                    downloadLessons(needDownloaded - 1, lessonList)
                    return@Callback false
                }
                // On failure the signing session is released, the same file is tried again, and
                // one try is used up.
                Signer.session.release()
                downloadLessons(needDownloaded, lessonList)
                retriesLeft--
                return@Callback false
            }))
        }
    }

    private fun dismissDialog() {
        // Skips a destroyed activity and a dialog never created, because reading the lateinit
        // field before it is set would throw.
        if (!isActivityDestroyed() && ::progressDialog.isInitialized && progressDialog.isShowing)
            progressDialog.dismiss()
    }

    /**
     * Entry point for subclasses. It must run before startDownloadTask, because that method reads
     * lessonList.
     */
    protected fun setLessons(lessons: ArrayList<Lesson>) {
        lessonList = lessons
        requestStoragePermission()
    }
}
