/*
 * Defines a closed hierarchy of app states: Show variants stand for screens or dialogs to open,
 * some carrying the data they need, while Premium, Gems, Progress, Home and Tutorials carry
 * values. Because every branch is sealed, a when over AppState can cover all cases without an else
 * branch.
 */
package com.draredex.kantankana.features

sealed class AppState {
    sealed class Show : AppState() {
        /**
         * Session pairs the chosen direction with whether a gem was spent to start it.
         */
        data class Session(
            val exercise: Exercices.Direction,
            val wasGemConsumed: Boolean
        ) : Show()
        data class Contact(val email: String) : Show()
        data class PlayStore(val packageValue: String) : Show()
        data class PreReward(val balance: Int) : Show()
        data class PreGemsConsumption(val reason: Exercices.Direction) : Show()
        data class InsufficientFunds(val balance: Int) : Show()
        /**
         * With no argument, GoPremium uses Reason.NONE.
         */
        data class GoPremium(val reason: Reason = Reason.NONE) : Show() {
            enum class Reason { NONE, SOUND, ADS, COMBOS, KANA }
        }
        object Settings : Show()
        object CheckoutError : Show()
        object LocalAdOtherApp : Show()
    }
    data class Premium(val isPremium: Boolean) : AppState()
    sealed class Gems : AppState() {
        data class Balance(val gems: Int) : Gems() {
            /**
             * Recomputed on each read: a fixed prefix written as a UTF-16 surrogate pair, then a
             * space and the count, so gems = 12 ends in " 12".
             */
            val displayValue: String
                get() = "\uD83D\uDC8E $gems"
        }
        /**
         * Nested in Gems, but this enum does not extend AppState.
         */
        enum class ConsumptionReason {
            COMBOS,
            VOICE,
            KANA_KANA,
            FREE
        }
    }

    sealed class Progress : AppState() {
        data class Dictionary(val size: Int) : Progress()
        data class SoFar(val value: Int) : Progress()
    }

    sealed class Home : AppState() {
        object Refresh : Home()
        data class Combo(val isON: Boolean) : Home()
        // Fully qualified: inside Home, "Exercices" names this nested class
        data class Exercices(val values: List<com.draredex.kantankana.features.Exercices.Direction>) : Home()
    }

    /**
     * Held in a Set, so each Tutorial appears at most once.
     */
    data class Tutorials(val values: Set<Tutorial>) : AppState() {
        enum class Tutorial { BASE, GEMS }
    }
}
