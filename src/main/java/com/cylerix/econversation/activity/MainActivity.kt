/*
 * Shows the main layout, then passes the inherited setLessons one Lesson per entry of the lessons
 * string array, in the array's order.
 */
package com.cylerix.econversation.activity

import android.os.Bundle
import com.cylerix.econversation.R
import com.cylerix.econversation.activity.abs.DownloadActivity
import com.cylerix.econversation.f.Lesson

class MainActivity : DownloadActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setLessons(resources.getStringArray(R.array.lessons).mapTo(ArrayList()) { Lesson(it) })
    }
}
