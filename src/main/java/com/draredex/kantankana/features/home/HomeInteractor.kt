/*
 * Combines premium status and the gem check into one private flag telling whether premium features
 * may be used.
 */
package com.draredex.kantankana.features.home

import com.draredex.kantankana.features.premium.PremiumService
import com.draredex.kantankana.services.DiamondsRewardService

internal class HomeInteractor(
  private val premiumService: PremiumService,
  private val rewardService: DiamondsRewardService
) {

  private val canUsePremiumFeatures: Boolean get() = premiumService.isPremium || rewardService.hasGems
}
