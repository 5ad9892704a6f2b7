package com.cylerix.econversation.i

import android.content.Context
import com.cylerix.econversation.f.Lesson
import java.io.File

class LessonStore {
    /** The folder in the app's storage that holds the lesson files */
    fun storageDir(context: Context) = File(context.getExternalFilesDir(null) ?: context.filesDir, "lessons")

    fun countMissing(context: Context, lessons: List<Lesson>) = lessons.count { isMissing(context, it) }

    fun nextMissing(context: Context, lessons: List<Lesson>) = lessons.firstOrNull { isMissing(context, it) }

    private fun isMissing(context: Context, lesson: Lesson) = !File(storageDir(context), lesson.fileName).exists()

    companion object {
        val loader = LessonStore()
    }
}
