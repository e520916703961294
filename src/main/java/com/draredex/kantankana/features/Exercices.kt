/*
 * Defines each exercise kind as a fixed singleton that pairs a starting Edge with an ending Edge
 * and carries premium and combo flags. Two lists group the kinds by their combo flag, and the home
 * screen uses one or the other.
 */
package com.draredex.kantankana.features

object Exercices {

  sealed class Direction(
    val kara: Edge,
    val made: Edge,
    val isPremium: Boolean = false,
    val isCombo: Boolean = false
  ) {

    enum class Edge {
      KANA, LOCALE, VOICE
    }

    object KanaToLocale : Direction(Edge.KANA, Edge.LOCALE, false, false)
    object LocaleToKana : Direction(Edge.LOCALE, Edge.KANA, false, false)
    object KanaToKana : Direction(Edge.KANA, Edge.KANA, true, false)
    object VoiceToKana : Direction(Edge.VOICE, Edge.KANA, true, false)

    object ComboToLocale : Direction(Edge.KANA, Edge.LOCALE, true, true)
    object LocaleToCombo : Direction(Edge.LOCALE, Edge.KANA, true, true)
    object ComboToCombo : Direction(Edge.KANA, Edge.KANA, true, true)
    object VoiceToCombo : Direction(Edge.VOICE, Edge.KANA, true, true)
  }


  /**
   * The four non-combo kinds; only KanaToLocale and LocaleToKana are not premium.
   */
  val base = listOf(
      Direction.KanaToKana,
      Direction.KanaToLocale,
      Direction.LocaleToKana,
      Direction.VoiceToKana
  )

  /**
   * Every combo kind is premium, so each entry here needs premium or a gem.
   */
  val combo = listOf(
      Direction.ComboToCombo,
      Direction.ComboToLocale,
      Direction.LocaleToCombo,
      Direction.VoiceToCombo
  )
}
