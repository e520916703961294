/*
 * Singleton helpers for AdMob. One builds an ad request tagged with a fixed set of Japan and
 * travel keywords. The other wraps plain lambdas into an AdListener.
 */
package com.draredex.kantankana.services

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest

object AdService {

    fun adBuilder(): AdRequest =
            AdRequest.Builder()
                    .addKeyword("japan")
                    .addKeyword("anime")
                    .addKeyword("manga")
                    .addKeyword("tokyo")
                    .addKeyword("travel")
                    .build()

    /**
     * Each callback defaults to a no-op, so callers pass only the events they need. Each override
     * calls super first, then forwards.
     */
    fun withListener(
            onImpression: () -> Unit = {},
            onClicked: () -> Unit = {},
            onClosed: () -> Unit = {},
            onFailedToLoad: (Int) -> Unit = {}
    ): AdListener = object : AdListener() {
        override fun onAdImpression() {
            super.onAdImpression()
            onImpression()
        }

        override fun onAdClicked() {
            super.onAdClicked()
            onClicked()
        }

        override fun onAdClosed() {
            super.onAdClosed()
            onClosed()
        }

        // The integer error code is forwarded unchanged.
        override fun onAdFailedToLoad(adError: Int) {
            super.onAdFailedToLoad(adError)
            onFailedToLoad(adError)
        }
    }
}
