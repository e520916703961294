/*
 * Holds the fixed tables of two-kana combination sounds that KanaDictionary uses when it is built
 * with comboOnly set to true. Both lists carry the same 36 ids in the same order, so an id picked
 * in one script can be looked up in the other. Only the hiragana entries name audio and string
 * resources. KanaDictionary reads voice and localized romaji from the hiragana list alone, so the
 * katakana entries keep the -1 defaults.
 */
package com.draredex.kantankana.core

import com.draredex.kantankana.R

/**
 * Read-only shared data; both lists are built once, when the object is first accessed.
 */
object KanaComboSources {

    /**
     * Each entry holds an id, the kana, the displayed romaji, an audio resource and a romaji
     * string resource. Ids use one spelling (sya, cya, zya) while the romaji and audio names use
     * another (sha, cha, ja), so lookups must go by id. zya and dya share the romaji "ja" and the
     * R.raw.ja clip but keep separate string resources, so romaji is not unique across entries.
     */
    val hiragana: List<KanaDictionary.Entry> = listOf(
        KanaDictionary.Entry(
            "kya",
            "きゃ",
            "kya",
            R.raw.kya,
            R.string.kya,
        ),
        KanaDictionary.Entry("kyu", "きゅ", "kyu", R.raw.kyu, R.string.kyu),
        KanaDictionary.Entry("kyo", "きょ", "kyo", R.raw.kyo, R.string.kyo),
        KanaDictionary.Entry("sya", "しゃ", "sha", R.raw.sha, R.string.sya),
        KanaDictionary.Entry("syu", "しゅ", "shu", R.raw.shu, R.string.syu),
        KanaDictionary.Entry("syo", "しょ", "sho", R.raw.sho, R.string.syo),
        KanaDictionary.Entry("cya", "ちゃ", "cha", R.raw.cha, R.string.cya),
        KanaDictionary.Entry("cyu", "ちゅ", "chu", R.raw.chu, R.string.cyu),
        KanaDictionary.Entry("cyo", "ちょ", "cho", R.raw.cho, R.string.cyo),
        KanaDictionary.Entry("nya", "にゃ", "nya", R.raw.nya, R.string.nya),
        KanaDictionary.Entry("nyu", "にゅ", "nyu", R.raw.nyu, R.string.nyu),
        KanaDictionary.Entry("nyo", "にょ", "nyo", R.raw.nyo, R.string.nyo),
        KanaDictionary.Entry("hya", "ひゃ", "hya", R.raw.hya, R.string.hya),
        KanaDictionary.Entry("hyu", "ひゅ", "hyu", R.raw.hyu, R.string.hyu),
        KanaDictionary.Entry("hyo", "ひょ", "hyo", R.raw.hyo, R.string.hyo),
        KanaDictionary.Entry("mya", "みゃ", "mya", R.raw.mya, R.string.mya),
        KanaDictionary.Entry("myu", "みゅ", "myu", R.raw.myu, R.string.myu),
        KanaDictionary.Entry("myo", "みょ", "myo", R.raw.myo, R.string.myo),
        KanaDictionary.Entry("rya", "りゃ", "rya", R.raw.rya, R.string.rya),
        KanaDictionary.Entry("ryu", "りゅ", "ryu", R.raw.ryu, R.string.ryu),
        KanaDictionary.Entry("ryo", "りょ", "ryo", R.raw.ryo, R.string.ryo),
        KanaDictionary.Entry("gya", "ぎゃ", "gya", R.raw.gya, R.string.gya),
        KanaDictionary.Entry("gyu", "ぎゅ", "gyu", R.raw.gyu, R.string.gyu),
        KanaDictionary.Entry("gyo", "ぎょ", "gyo", R.raw.gyo, R.string.gyo),
        KanaDictionary.Entry("zya", "じゃ", "ja", R.raw.ja, R.string.zya),
        KanaDictionary.Entry("zyu", "じゅ", "ju", R.raw.ju, R.string.zyu),
        KanaDictionary.Entry("zyo", "じょ", "jo", R.raw.jo, R.string.zyo),
        KanaDictionary.Entry("dya", "ぢゃ", "ja", R.raw.ja, R.string.dya),
        KanaDictionary.Entry("dyu", "ぢゅ", "ju", R.raw.ju, R.string.dyu),
        KanaDictionary.Entry("dyo", "ぢょ", "jo", R.raw.jo, R.string.dyo),
        KanaDictionary.Entry("bya", "びゃ", "bya", R.raw.bya, R.string.bya),
        KanaDictionary.Entry("byu", "びゅ", "byu", R.raw.byu, R.string.byu),
        KanaDictionary.Entry("byo", "びょ", "byo", R.raw.byo, R.string.byo),
        KanaDictionary.Entry("pya", "ぴゃ", "pya", R.raw.pya, R.string.pya),
        KanaDictionary.Entry("pyu", "ぴゅ", "pyu", R.raw.pyu, R.string.pyu),
        KanaDictionary.Entry("pyo", "ぴょ", "pyo", R.raw.pyo, R.string.pyo)
    )

    /**
     * Ids here must match the hiragana list, because getVoiceById, the LOCALE lookup and contains
     * in KanaDictionary search only the hiragana side. A katakana id with no hiragana twin would
     * have no voice or localized romaji. The raw and string ids stay at their -1 defaults.
     */
    val katakana: List<KanaDictionary.Entry> = listOf(
        KanaDictionary.Entry("kya", "キャ", "kya"),
        KanaDictionary.Entry("kyu", "キュ", "kyu"),
        KanaDictionary.Entry("kyo", "キョ", "kyo"),
        KanaDictionary.Entry("sya", "シャ", "sha"),
        KanaDictionary.Entry("syu", "シュ", "shu"),
        KanaDictionary.Entry("syo", "ショ", "sho"),
        KanaDictionary.Entry("cya", "チャ", "cha"),
        KanaDictionary.Entry("cyu", "チュ", "chu"),
        KanaDictionary.Entry("cyo", "チョ", "cho"),
        KanaDictionary.Entry("nya", "ニャ", "nya"),
        KanaDictionary.Entry("nyu", "ニュ", "nyu"),
        KanaDictionary.Entry("nyo", "ニョ", "nyo"),
        KanaDictionary.Entry("hya", "ヒャ", "hya"),
        KanaDictionary.Entry("hyu", "ヒュ", "hyu"),
        KanaDictionary.Entry("hyo", "ヒョ", "hyo"),
        KanaDictionary.Entry("mya", "ミャ", "mya"),
        KanaDictionary.Entry("myu", "ミュ", "myu"),
        KanaDictionary.Entry("myo", "ミョ", "myo"),
        KanaDictionary.Entry("rya", "リャ", "rya"),
        KanaDictionary.Entry("ryu", "リュ", "ryu"),
        KanaDictionary.Entry("ryo", "リョ", "ryo"),
        KanaDictionary.Entry("gya", "ギャ", "gya"),
        KanaDictionary.Entry("gyu", "ギュ", "gyu"),
        KanaDictionary.Entry("gyo", "ギョ", "gyo"),
        KanaDictionary.Entry("zya", "ジャ", "ja"),
        KanaDictionary.Entry("zyu", "ジュ", "ju"),
        KanaDictionary.Entry("zyo", "ジョ", "jo"),
        KanaDictionary.Entry("dya", "ヂャ", "ja"),
        KanaDictionary.Entry("dyu", "ヂュ", "ju"),
        KanaDictionary.Entry("dyo", "ヂョ", "jo"),
        KanaDictionary.Entry("bya", "ビャ", "bya"),
        KanaDictionary.Entry("byu", "ビュ", "byu"),
        KanaDictionary.Entry("byo", "ビョ", "byo"),
        KanaDictionary.Entry("pya", "ピャ", "pya"),
        KanaDictionary.Entry("pyu", "ピュ", "pyu"),
        KanaDictionary.Entry("pyo", "ピョ", "pyo")
    )
}
