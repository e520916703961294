package com.draredex.kantankana.core

import com.draredex.kantankana.R

/**
 * Static source data for [KanaDictionary].
 */
object KanaSources {

    /** All hiragana entries, in gojūon order per row. */
    val hiragana: List<KanaDictionary.Entry> = listOf(
        // ---- vowels ----
        KanaDictionary.Entry(
            "a",
            "あ",
            "a",
            R.raw.aa,
            R.string.a,
        ),
        KanaDictionary.Entry(
            "i",
            "い",
            "i",
            R.raw.ii,
            R.string.i,
        ),
        KanaDictionary.Entry(
            "u",
            "う",
            "u",
            R.raw.uu,
            R.string.u,
        ),
        KanaDictionary.Entry(
            "e",
            "え",
            "e",
            R.raw.ee,
            R.string.e,
        ),
        KanaDictionary.Entry(
            "o",
            "お",
            "o",
            R.raw.oo,
            R.string.o,
        ),

        // ---- K ----
        KanaDictionary.Entry(
            "ka",
            "か",
            "ka",
            R.raw.ka,
            R.string.ka,
        ),
        KanaDictionary.Entry(
            "ki",
            "き",
            "ki",
            R.raw.ki,
            R.string.ki,
        ),
        KanaDictionary.Entry(
            "ku",
            "く",
            "ku",
            R.raw.ku,
            R.string.ku,
        ),
        KanaDictionary.Entry(
            "ke",
            "け",
            "ke",
            R.raw.ke,
            R.string.ke,
        ),
        KanaDictionary.Entry(
            "ko",
            "こ",
            "ko",
            R.raw.ko,
            R.string.ko,
        ),

        // ---- S ----
        // し is romanized "shi" per Hepburn.
        KanaDictionary.Entry(
            "sa",
            "さ",
            "sa",
            R.raw.sa,
            R.string.sa,
        ),
        KanaDictionary.Entry(
            "si",
            "し",
            "shi",
            R.raw.si,
            R.string.si,
        ),
        KanaDictionary.Entry(
            "su",
            "す",
            "su",
            R.raw.su,
            R.string.su,
        ),
        KanaDictionary.Entry(
            "se",
            "せ",
            "se",
            R.raw.se,
            R.string.se,
        ),
        KanaDictionary.Entry(
            "so",
            "そ",
            "so",
            R.raw.so,
            R.string.so,
        ),

        // ---- T ----
        // ち is "chi", つ is "tsu" per Hepburn.
        KanaDictionary.Entry(
            "ta",
            "た",
            "ta",
            R.raw.ta,
            R.string.ta,
        ),
        KanaDictionary.Entry(
            "ti",
            "ち",
            "chi",
            R.raw.ti,
            R.string.ti,
        ),
        KanaDictionary.Entry(
            "tu",
            "つ",
            "tsu",
            R.raw.tu,
            R.string.tu,
        ),
        KanaDictionary.Entry(
            "te",
            "て",
            "te",
            R.raw.te,
            R.string.te,
        ),
        KanaDictionary.Entry(
            "to",
            "と",
            "to",
            R.raw.to,
            R.string.to,
        ),

        // ---- N ----
        KanaDictionary.Entry(
            "na",
            "な",
            "na",
            R.raw.na,
            R.string.na,
        ),
        KanaDictionary.Entry(
            "ni",
            "に",
            "ni",
            R.raw.ni,
            R.string.ni,
        ),
        KanaDictionary.Entry(
            "nu",
            "ぬ",
            "nu",
            R.raw.nu,
            R.string.nu,
        ),
        KanaDictionary.Entry(
            "ne",
            "ね",
            "ne",
            R.raw.ne,
            R.string.ne,
        ),
        KanaDictionary.Entry(
            "no",
            "の",
            "no",
            R.raw.no,
            R.string.no,
        ),

        // ---- H ----
        // ふ is romanized "fu" per Hepburn (not "hu").
        KanaDictionary.Entry(
            "ha",
            "は",
            "ha",
            R.raw.ha,
            R.string.ha,
        ),
        KanaDictionary.Entry(
            "hi",
            "ひ",
            "hi",
            R.raw.hi,
            R.string.hi,
        ),
        KanaDictionary.Entry(
            "hu",
            "ふ",
            "fu",
            R.raw.hu,
            R.string.hu,
        ),
        KanaDictionary.Entry(
            "he",
            "へ",
            "he",
            R.raw.he,
            R.string.he,
        ),
        KanaDictionary.Entry(
            "ho",
            "ほ",
            "ho",
            R.raw.ho,
            R.string.ho,
        ),

        // ---- M ----
        KanaDictionary.Entry(
            "ma",
            "ま",
            "ma",
            R.raw.ma,
            R.string.ma,
        ),
        KanaDictionary.Entry(
            "mi",
            "み",
            "mi",
            R.raw.mi,
            R.string.mi,
        ),
        KanaDictionary.Entry(
            "mu",
            "む",
            "mu",
            R.raw.mu,
            R.string.mu,
        ),
        KanaDictionary.Entry(
            "me",
            "め",
            "me",
            R.raw.me,
            R.string.me,
        ),
        KanaDictionary.Entry(
            "mo",
            "も",
            "mo",
            R.raw.mo,
            R.string.mo,
        ),

        // ---- Y ----
        KanaDictionary.Entry(
            "ya",
            "や",
            "ya",
            R.raw.ya,
            R.string.ya,
        ),
        KanaDictionary.Entry(
            "yu",
            "ゆ",
            "yu",
            R.raw.yu,
            R.string.yu,
        ),
        KanaDictionary.Entry(
            "yo",
            "よ",
            "yo",
            R.raw.yo,
            R.string.yo,
        ),

        // ---- R ----
        KanaDictionary.Entry(
            "ra",
            "ら",
            "ra",
            R.raw.ra,
            R.string.ra,
        ),
        KanaDictionary.Entry(
            "ri",
            "り",
            "ri",
            R.raw.ri,
            R.string.ri,
        ),
        KanaDictionary.Entry(
            "ru",
            "る",
            "ru",
            R.raw.ru,
            R.string.ru,
        ),
        KanaDictionary.Entry(
            "re",
            "れ",
            "re",
            R.raw.re,
            R.string.re,
        ),
        KanaDictionary.Entry(
            "ro",
            "ろ",
            "ro",
            R.raw.ro,
            R.string.ro,
        ),

        // ---- W ----
        KanaDictionary.Entry(
            "wa",
            "わ",
            "wa",
            R.raw.wa,
            R.string.wa,
        ),
        KanaDictionary.Entry(
            "wo",
            "を",
            "wo",
            R.raw.wo,
            R.string.wo,
        ),

        // ---- N (irregular) ----
        KanaDictionary.Entry(
            "-n",
            "ん",
            "n",
            R.raw.nn,
            R.string.n,
        ),

        // ---- G (voiced K) ----
        KanaDictionary.Entry(
            "ga",
            "が",
            "ga",
            R.raw.ga,
            R.string.ga,
        ),
        KanaDictionary.Entry(
            "gi",
            "ぎ",
            "gi",
            R.raw.gi,
            R.string.gi,
        ),
        KanaDictionary.Entry(
            "gu",
            "ぐ",
            "gu",
            R.raw.gu,
            R.string.gu,
        ),
        KanaDictionary.Entry(
            "ge",
            "げ",
            "ge",
            R.raw.ge,
            R.string.ge,
        ),
        KanaDictionary.Entry(
            "go",
            "ご",
            "go",
            R.raw.go,
            R.string.go,
        ),

        // ---- Z (voiced S) ----
        KanaDictionary.Entry(
            "za",
            "ざ",
            "za",
            R.raw.za,
            R.string.za,
        ),
        KanaDictionary.Entry(
            "zi",
            "じ",
            "ji",
            R.raw.ji,
            R.string.zi,
        ),
        KanaDictionary.Entry(
            "zu",
            "ず",
            "zu",
            R.raw.zu,
            R.string.zu,
        ),
        KanaDictionary.Entry(
            "ze",
            "ぜ",
            "ze",
            R.raw.ze,
            R.string.ze,
        ),
        KanaDictionary.Entry(
            "zo",
            "ぞ",
            "zo",
            R.raw.zo,
            R.string.zo,
        ),

        // ---- D (voiced T) ----
        // ぢ/づ reuse the "ji"/"zu" audio.
        KanaDictionary.Entry(
            "da",
            "だ",
            "da",
            R.raw.da,
            R.string.da,
        ),
        KanaDictionary.Entry(
            "di",
            "ぢ",
            "ji",
            R.raw.ji,
            R.string.di,
        ),
        KanaDictionary.Entry(
            "du",
            "づ",
            "zu",
            R.raw.zu,
            R.string.du,
        ),
        KanaDictionary.Entry(
            "de",
            "で",
            "de",
            R.raw.de,
            R.string.de,
        ),
        KanaDictionary.Entry(
            "do",
            "ど",
            "do",
            R.raw.doo,
            R.string.doo,
        ),

        // ---- B (voiced H) ----
        KanaDictionary.Entry(
            "ba",
            "ば",
            "ba",
            R.raw.ba,
            R.string.ba,
        ),
        KanaDictionary.Entry(
            "bi",
            "び",
            "bi",
            R.raw.bi,
            R.string.bi,
        ),
        KanaDictionary.Entry(
            "bu",
            "ぶ",
            "bu",
            R.raw.bu,
            R.string.bu,
        ),
        KanaDictionary.Entry(
            "be",
            "べ",
            "be",
            R.raw.be,
            R.string.be,
        ),
        KanaDictionary.Entry(
            "bo",
            "ぼ",
            "bo",
            R.raw.bo,
            R.string.bo,
        ),

        // ---- P (semi-voiced H) ----
        KanaDictionary.Entry(
            "pa",
            "ぱ",
            "pa",
            R.raw.pa,
            R.string.pa,
        ),
        KanaDictionary.Entry(
            "pi",
            "ぴ",
            "pi",
            R.raw.pi,
            R.string.pi,
        ),
        KanaDictionary.Entry(
            "pu",
            "ぷ",
            "pu",
            R.raw.pu,
            R.string.pu,
        ),
        KanaDictionary.Entry(
            "pe",
            "ぺ",
            "pe",
            R.raw.pe,
            R.string.pe,
        ),
        KanaDictionary.Entry(
            "po",
            "ぽ",
            "po",
            R.raw.po,
            R.string.po,
        ),

        // ---- V ----
        // ゔ reuses the "bu" audio.
        KanaDictionary.Entry(
            "vu",
            "ゔ",
            "vu",
            R.raw.bu,
            R.string.vu,
        ),
    )

    /**
     * Katakana entries, mirroring [hiragana] but using the default sound and
     * mnemonic values everywhere.
     */
    val katakana: List<KanaDictionary.Entry> = listOf(
        KanaDictionary.Entry("a", "ア", "a"),
        KanaDictionary.Entry("i", "イ", "i"),
        KanaDictionary.Entry("u", "ウ", "u"),
        KanaDictionary.Entry("e", "エ", "e"),
        KanaDictionary.Entry("o", "オ", "o"),
        KanaDictionary.Entry("ka", "カ", "ka"),
        KanaDictionary.Entry("ki", "キ", "ki"),
        KanaDictionary.Entry("ku", "ク", "ku"),
        KanaDictionary.Entry("ke", "ケ", "ke"),
        KanaDictionary.Entry("ko", "コ", "ko"),
        KanaDictionary.Entry("sa", "サ", "sa"),
        KanaDictionary.Entry("si", "シ", "shi"),
        KanaDictionary.Entry("su", "ス", "su"),
        KanaDictionary.Entry("se", "セ", "se"),
        KanaDictionary.Entry("so", "ソ", "so"),
        KanaDictionary.Entry("ta", "タ", "ta"),
        KanaDictionary.Entry("ti", "チ", "chi"),
        KanaDictionary.Entry("tu", "ツ", "tsu"),
        KanaDictionary.Entry("te", "テ", "te"),
        KanaDictionary.Entry("to", "ト", "to"),
        KanaDictionary.Entry("na", "ナ", "na"),
        KanaDictionary.Entry("ni", "ニ", "ni"),
        KanaDictionary.Entry("nu", "ヌ", "nu"),
        KanaDictionary.Entry("ne", "ネ", "ne"),
        KanaDictionary.Entry("no", "ノ", "no"),
        KanaDictionary.Entry("ha", "ハ", "ha"),
        KanaDictionary.Entry("hi", "ヒ", "hi"),
        KanaDictionary.Entry("hu", "フ", "fu"),
        KanaDictionary.Entry("he", "ヘ", "he"),
        KanaDictionary.Entry("ho", "ホ", "ho"),
        KanaDictionary.Entry("ma", "マ", "ma"),
        KanaDictionary.Entry("mi", "ミ", "mi"),
        KanaDictionary.Entry("mu", "ム", "mu"),
        KanaDictionary.Entry("me", "メ", "me"),
        KanaDictionary.Entry("mo", "モ", "mo"),
        KanaDictionary.Entry("ya", "ヤ", "ya"),
        KanaDictionary.Entry("yu", "ユ", "yu"),
        KanaDictionary.Entry("yo", "ヨ", "yo"),
        KanaDictionary.Entry("ra", "ラ", "ra"),
        KanaDictionary.Entry("ri", "リ", "ri"),
        KanaDictionary.Entry("ru", "ル", "ru"),
        KanaDictionary.Entry("re", "レ", "re"),
        KanaDictionary.Entry("ro", "ロ", "ro"),
        KanaDictionary.Entry("wa", "ワ", "wa"),
        KanaDictionary.Entry("wo", "ヲ", "wo"),
        KanaDictionary.Entry("-n", "ン", "n"),
        KanaDictionary.Entry("ga", "ガ", "ga"),
        KanaDictionary.Entry("gi", "ギ", "gi"),
        KanaDictionary.Entry("gu", "グ", "gu"),
        KanaDictionary.Entry("ge", "ゲ", "ge"),
        KanaDictionary.Entry("go", "ゴ", "go"),
        KanaDictionary.Entry("za", "ザ", "za"),
        KanaDictionary.Entry("zi", "ジ", "ji"),
        KanaDictionary.Entry("zu", "ズ", "zu"),
        KanaDictionary.Entry("ze", "ゼ", "ze"),
        KanaDictionary.Entry("zo", "ゾ", "zo"),
        KanaDictionary.Entry("da", "ダ", "da"),
        KanaDictionary.Entry("di", "ヂ", "ji"),
        KanaDictionary.Entry("du", "ヅ", "zu"),
        KanaDictionary.Entry("de", "デ", "de"),
        KanaDictionary.Entry("do", "ド", "do"),
        KanaDictionary.Entry("ba", "バ", "ba"),
        KanaDictionary.Entry("bi", "ビ", "bi"),
        KanaDictionary.Entry("bu", "ブ", "bu"),
        KanaDictionary.Entry("be", "ベ", "be"),
        KanaDictionary.Entry("bo", "ボ", "bo"),
        KanaDictionary.Entry("pa", "パ", "pa"),
        KanaDictionary.Entry("pi", "ピ", "pi"),
        KanaDictionary.Entry("pu", "プ", "pu"),
        KanaDictionary.Entry("pe", "ペ", "pe"),
        KanaDictionary.Entry("po", "ポ", "po"),
        KanaDictionary.Entry("vu", "ヴ", "vu"),
    )
}
