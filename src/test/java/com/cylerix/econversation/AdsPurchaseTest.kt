/*
 * Checks the ad rules that AbsAdsActivity applies to MainActivity, and how billing results end
 * them, with Robolectric's simulated clock in place of real waiting. Popups and in-view ads are
 * each checked against a cool-down, the disabled flag and a purchase, and billing errors are
 * checked for which one toasts and which one marks the purchase. Ads appear as an "Ad" toast or
 * TextView, which is what the assertions look for.
 */
package com.cylerix.econversation

import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.cylerix.econversation.activity.MainActivity
import com.cylerix.jporolibs.activity.AbsAdsActivity
import com.cylerix.jporolibs.activity.PurchaseActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// Instrumented, so that its clock is the one that the test moves
@Config(instrumentedPackages = ["com.cylerix.jporolibs.activity"])
class AdsPurchaseTest {
    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        // The flag is set on the class, not on an activity, so it is cleared before each launch in
        // case an earlier test left it on.
        AbsAdsActivity.setAdsDisabled(false)
        activity = Robolectric.setupActivity(MainActivity::class.java)
        // Each test's clock starts anew: it begins past the cool-downs of earlier tests' ads
        startAt += 600
        passTime(startAt)
        ShadowToast.reset()
    }

    class KeylessActivity : PurchaseActivity()

    companion object {
        /**
         * Kept in the companion so the value carries from one test instance to the next: the first
         * launch idles 600 s, the second 1200 s, and so on.
         */
        var startAt = 0L
    }

    /**
     * Idles the main looper through that much simulated time, running whatever was posted to fall
     * due within it.
     */
    private fun passTime(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun popupAdsKeepTheirRules() {
        // Leaving an activity shows a popup
        Robolectric.buildActivity(MainActivity::class.java).setup().destroy()
        assertEquals("Ad", ShadowToast.getTextOfLatestToast())
        // The popup just shown starts a cool-down: with true as the first argument, a popup is
        // refused at once but allowed 46 s later; with false, 46 s after that popup is still too
        // soon.
        assertFalse(activity.showPopupAds(true, false))
        passTime(46)
        assertTrue(activity.showPopupAds(true, false))
        passTime(46)
        assertFalse(activity.showPopupAds(false, false))

        passTime(60)
        AbsAdsActivity.setAdsDisabled(true)
        assertFalse(activity.showPopupAds(false, false))
        AbsAdsActivity.setAdsDisabled(false)
        // Error 7 is treated as a purchase (purchaseStopsAds checks purchased() after it), so
        // popups stop.
        activity.onBillingError(7, null)
        assertFalse(activity.showPopupAds(false, false))
    }

    @Test
    fun adIsPutIntoAView() {
        val container = FrameLayout(activity)
        assertTrue(activity.canShowAdOnView(false, false, container))
        assertEquals("Ad", (container.getChildAt(0) as TextView).text)
        activity.showPopupAds(false, false)
        assertFalse(activity.canShowAdOnView(false, false, container))
        passTime(31)
        activity.onBillingError(7, null)
        // A fresh, empty container, so the child added earlier plays no part in the result.
        assertFalse(activity.canShowAdOnView(false, false, FrameLayout(activity)))
    }

    @Test
    fun purchaseStopsAds() {
        assertFalse(activity.purchased())
        activity.launchPurchase()
        // Result code 0 is Activity.RESULT_CANCELED, so nothing is bought.
        shadowOf(activity).callOnActivityResult(1, 0, null)
        assertFalse(activity.purchased())
        // Without a license key there is no billing, and results still pass
        shadowOf(Robolectric.setupActivity(KeylessActivity::class.java)).callOnActivityResult(1, 0, null)

        activity.onBillingError(1, Exception("cancelled"))
        activity.onBillingError(3, Exception("billing unavailable"))
        // Runs what the error handlers posted to the main looper before the toasts are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("error-3 : billing unavailable", ShadowToast.getTextOfLatestToast())
        // Only one toast: error 1 shows none, and error 3 shows its code and message.
        assertEquals(1, ShadowToast.shownToastCount())

        activity.onBillingError(7, null)
        assertTrue(activity.purchased())
        assertFalse(activity.showPopupAds(false, false))
    }
}
