/*
 * Namespaces the Mode enum, which declares no constants.
 */
package com.draredex.kantankana

object Kana {

    enum class Mode {
    }
}
