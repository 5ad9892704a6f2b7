/*
 * Fills in AbsAdsActivity's hooks: popup ads go to AdsManager's shared instance, popup and in-view
 * ads always count as available, and the product id and license key come from string resources.
 */
package com.cylerix.econversation.activity.abs

import com.cylerix.econversation.R
import com.cylerix.jporolibs.activity.AbsAdsActivity
import com.cylerix.jporolibs.ads.AdsManager

abstract class AbsActivity : AbsAdsActivity() {
    fun isActivityDestroyed() = isDestroyed

    override fun showPopupAd() = AdsManager.adsInstance.showPopup(this)

    override fun isPopupAdsAvailable() = true

    override fun isViewAdsAvailable() = true

    override fun getProductId(): String = getString(R.string.product_id)

    override fun getLicenseKey(): String = getString(R.string.license_key)
}
