/*
 * Tells which lessons still need fetching: a lesson is missing while no file of its name sits in
 * the lessons folder of external app storage, or of internal storage when external is unavailable.
 */
package com.cylerix.econversation.i

import android.content.Context
import com.cylerix.econversation.f.Lesson
import java.io.File

class LessonStore {
    /** The folder in the app's storage that holds the lesson files */
    fun storageDir(context: Context) = File(context.getExternalFilesDir(null) ?: context.filesDir, "lessons")

    fun countMissing(context: Context, lessons: List<Lesson>) = missing(context, lessons).count()

    fun nextMissing(context: Context, lessons: List<Lesson>) = missing(context, lessons).firstOrNull()

    /**
     * A lazy sequence, so nextMissing checks files only up to the first missing one; each call
     * checks the disk again.
     */
    private fun missing(context: Context, lessons: List<Lesson>): Sequence<Lesson> {
        val dir = storageDir(context)
        return lessons.asSequence().filter { !File(dir, it.fileName).exists() }
    }

    companion object {
        val loader = LessonStore()
    }
}
