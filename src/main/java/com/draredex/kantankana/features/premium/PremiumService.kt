/*
 * Tracks whether the user owns this build flavor's in-app product through the Play Billing client,
 * and runs the purchase flow. start connects the lazily built client; when setup reports OK,
 * onStatusChange gets the current premium flag, and a disconnect schedules another start three
 * seconds later. startPaymentFlow stores the caller's callback, looks up the product details and
 * launches billing. The result comes back through onPurchasesUpdated, which maps the response code
 * to a State and passes it to that stored callback.
 */
package com.draredex.kantankana.features.premium

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponse
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.crashlytics.android.Crashlytics
import com.draredex.kantankana.BuildConfig
import timber.log.Timber

class PremiumService(context: Context) : ContextWrapper(context),
    PurchasesUpdatedListener {

    var onStatusChange: ((Boolean) -> Unit)? = null
    private var onPurchaseUpdated: ((State) -> Unit)? = null
    val canShowAds get() = !isPremium

    /**
     * Each read queries the client again; it is true only when the owned in-app purchases include
     * CURRENT_SKU.
     */
    val isPremium: Boolean get() = queryPurchases().isNullOrEmpty().not()

    /**
     * Built on first use and registers this service as the listener, so purchase results reach
     * onPurchasesUpdated.
     */
    private val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(context)
            .setListener(this)
            .build()
    }

    private fun queryPurchases(): List<String>? {
        val purchasesList = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        val purchases = purchasesList.purchasesList

        // Returns null both when the query yields no list and when CURRENT_SKU is absent; for
        // example, owning only the hiragana product in a katakana build gives null.
        return purchases?.map { it.sku }?.takeIf { it.contains(CURRENT_SKU) }
    }

    fun start() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(
                @BillingResponse billingResponseCode: Int
            ) {
                if (billingResponseCode == BillingResponse.OK) {
                    onStatusChange?.invoke(isPremium)
                } else {
                    Crashlytics.log("got an error response code: $billingResponseCode")
                    Timber.w("got an error response code: %s", billingResponseCode)
                }
            }

            override fun onBillingServiceDisconnected() {
                restart()
            }
        })
    }

    fun restart() {
        // The no-argument Handler posts to the calling thread's looper; after 3000 ms start
        // reconnects, and each later disconnect schedules another retry.
        Handler().postDelayed({
            start()
        }, 3000)
    }

    @SuppressLint("SwitchIntDef")
    override fun onPurchasesUpdated(
        @BillingResponse responseCode: Int,
        purchases: MutableList<Purchase>?
    ) {
        // OK becomes Purchased without inspecting the purchases list, USER_CANCELED becomes
        // Canceled, and any other code is wrapped in Error with its value.
        val state = when (responseCode) {
            BillingClient.BillingResponse.OK -> State.Purchased
            BillingClient.BillingResponse.USER_CANCELED -> State.Canceled
            else -> State.Error(responseCode)
        }

        onPurchaseUpdated?.invoke(state)
    }

    fun startPaymentFlow(activity: GoPremiumActivity, callback: (State) -> Unit) {
        onPurchaseUpdated = callback
        // When the lookup returns a code other than OK, nothing is launched and the callback is
        // not invoked.
        billingClient.querySkuDetailsAsync(CURRENT_SKU_PARAMS.build(),
            SkuDetailsResponseListener { responseCode, skuDetailsList ->
                if (responseCode == BillingResponse.OK) {
                    // Uses the first details entry, which is the single SKU requested in
                    // CURRENT_SKU_PARAMS.
                    val params = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetailsList.first())
                        .build()
                    billingClient.launchBillingFlow(activity, params)
                }
            })
    }

    sealed class State {
        object Started : State()
        object Purchased : State()
        object Canceled : State()
        data class Error(val code: Int) : State()
    }

    companion object {
        private const val KATAKANA_INAPP_ID = "com.example.easykana.katakanafull"

        private const val HIRAGANA_INAPP_ID = "com.example.easykana.hiraganafull"

        private const val DEBUG_INAPP_ID = "android.test.purchased"

        /**
         * The "hiragana" flavor selects the hiragana product, and every other flavor falls back to
         * the katakana product.
         */
        private val CURRENT_SKU = when (BuildConfig.FLAVOR) {
            "hiragana" -> HIRAGANA_INAPP_ID
            else -> KATAKANA_INAPP_ID
        }

        /**
         * Only the builder is stored; startPaymentFlow builds fresh params from it on each call.
         */
        private val CURRENT_SKU_PARAMS = SkuDetailsParams.newBuilder()
            .setSkusList(arrayListOf(CURRENT_SKU))
            .setType(BillingClient.SkuType.INAPP)
    }
}
