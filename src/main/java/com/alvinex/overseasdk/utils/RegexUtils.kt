/*
 * Email check against the platform's EMAIL_ADDRESS pattern; null is never an email.
 */
package com.alvinex.overseasdk.utils

import android.util.Patterns

object RegexUtils {
    fun isEmail(s: CharSequence?): Boolean = s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches()
}
