/*
 * Maps a right-or-wrong flag to one of two accent color resources.
 */
package com.draredex.kantankana.core.platform

import com.draredex.kantankana.R

object Colorz {

    fun colorIf(isRight: Boolean) =
        if (isRight) R.color.mainAccentSecondary else R.color.mainAccentLight

}
