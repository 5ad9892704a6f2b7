/*
 * A lesson known only by its file name, so lessons with equal names are equal.
 */
package com.cylerix.econversation.f

data class Lesson(val fileName: String)
