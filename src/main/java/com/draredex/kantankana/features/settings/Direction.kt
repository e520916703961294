/*
 * Defines four direction objects, each holding two Type values, kara and made; list gives them in
 * the order KanaToKana, KanaToRomaji, RomajiToKana, SoundToKana.
 */
package com.draredex.kantankana.features.settings

sealed class Direction(val kara: Type, val made: Type) {

    enum class Type { KANA, ROMAJI, SOUND }

    companion object {

        val list = listOf(KanaToKana, KanaToRomaji, RomajiToKana, SoundToKana)

    }

    object KanaToRomaji : Direction(Type.KANA, Type.ROMAJI)

    object RomajiToKana : Direction(Type.ROMAJI, Type.KANA)

    object KanaToKana : Direction(Type.KANA, Type.KANA)

    object SoundToKana: Direction(Type.SOUND, Type.KANA)

}
