/*
 * Checks two parts of jporolibs under Robolectric: the custom-font text widgets choose an Ubuntu
 * font file from assets by textStyle, and Glide finds the library's AppGlideModule on first use.
 */
package com.cylerix.econversation

import android.util.Log
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cylerix.econversation.activity.MainActivity
import com.cylerix.jporolibs.widget.EditTextCustomFont
import com.cylerix.jporolibs.widget.TextViewCustomFont
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WidgetsGlideTest {
    private val activity = Robolectric.setupActivity(MainActivity::class.java)

    @Test
    fun widgetsTakeTheUbuntuFontOfTheirStyle() {
        // bold maps to the M file, and only bold|italic maps to the B file.
        val fonts = mapOf("normal" to "fonts/Ubuntu-R.ttf", "bold" to "fonts/Ubuntu-M.ttf", "bold|italic" to "fonts/Ubuntu-B.ttf")
        for ((style, font) in fonts) {
            val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, style).build()
            for (view in listOf<TextView>(TextViewCustomFont(activity, attrs), EditTextCustomFont(activity, attrs)))
                // Robolectric's shadow typeface records the asset path as its family name.
                assertEquals(font, shadowOf(view.typeface).fontDescription.familyName)
        }
    }

    @Test
    fun glideRunsWithTheAppModule() {
        // Glide writes its debug lines only when the tag is loggable, and the line naming the
        // module found is one of them.
        ShadowLog.setLoggable("Glide", Log.DEBUG)
        Glide.get(activity)
        assertTrue(ShadowLog.getLogsForTag("Glide").any { it.msg.endsWith("com.cylerix.jporolibs.AppGlideModule") })
    }
}
