/*
 * Dialog click listener whose onClick does nothing when its button is pressed.
 */
package com.alvinex.overseasdk

import android.content.DialogInterface

internal object NoOpClickListener :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) =
        Unit
}
