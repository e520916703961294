/*
 * Holds escaped emoji constants and picks RIGHT or WRONG from a flag.
 */
package com.draredex.kantankana.core.platform

object Emojis {

    const val SOUND = "\uD83D\uDD0A"
    const val RIGHT = "\uD83D\uDC4D"
    const val WRONG = "\uD83D\uDE2C"

    fun rightIf(isRight: Boolean) =
        if (isRight) RIGHT else WRONG

}
