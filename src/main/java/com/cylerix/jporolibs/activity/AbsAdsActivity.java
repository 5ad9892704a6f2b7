/*
 * Base activity that decides whether an ad may be shown, based on purchase state, a global disable
 * switch and time cooldowns held in static fields shared by every instance. Subclasses supply the
 * popup itself and the availability checks. showPopupAds runs those checks, then the cooldowns,
 * and records the popup time only when the subclass reports the popup was shown. canShowAdOnView
 * applies longer cooldowns and asks AdsManager to place an ad inside a view. Destroying the
 * activity attempts one popup.
 */
package com.cylerix.jporolibs.activity;

import android.view.View;

import com.cylerix.jporolibs.ads.AdsManager;

public abstract class AbsAdsActivity extends PurchaseActivity {

  private static boolean adsDisabled;

  private static long lastPopupTime;

  private static long lastInterstitialTime;

  public abstract boolean showPopupAd();

  public abstract boolean isPopupAdsAvailable();

  public abstract boolean isViewAdsAvailable();

  /**
   * Returns false unless the popup is available or cross forces it, nothing is purchased, ads are
   * not disabled and both cooldowns have passed. For example, a popup shown 50 s ago blocks a
   * normal call, which needs 60 s, but lets a cross call through, which needs only 45 s.
   */
  public final boolean showPopupAds(boolean cross, boolean smartMode) {

    if (!isPopupAdsAvailable() && !cross)
      return false;
    if (purchased() || adsDisabled)
      return false;

    long currentTime = System.currentTimeMillis();

    if ((currentTime - lastInterstitialTime) < 30000)
      return false;
    // Cooldown since the last popup: 45s when forced by cross, 60s otherwise
    if ((currentTime - lastPopupTime) < (cross ? 45000 : 60000))
      return false;
    if (!showPopupAd())
      return false;

    // The time is recorded only after a successful show, so a failed show leaves the cooldown
    // unchanged.
    lastPopupTime = System.currentTimeMillis();

    return true;
  }

  /**
   * Sets smartMode to false when bit 2 of mask is set, and rejects any non-null marker.
   */
  public static boolean showPopupAds$default(AbsAdsActivity activity, boolean cross, boolean smartMode, int mask, Object marker) {
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showPopupAds");
    }
    if ((mask & 2) != 0) {
      smartMode = false;
    }
    return activity.showPopupAds(cross, smartMode);
  }

  public final boolean canShowAdOnView(boolean purchased, boolean cross, View view) {
    if (!isViewAdsAvailable() && !cross)
      return false;

    if (purchased())
      return false;

    long currentTime = System.currentTimeMillis();

    if ((currentTime - lastInterstitialTime) < 300000)
      return false;
    if ((currentTime - lastPopupTime) < 30000)
      return false;

    // Succeeds only if AdsManager placed the ad in the view and the caller's purchased flag is
    // false.
    if (view != null)
      if (AdsManager.AdsDisplay.showAdsInView$default(AdsManager.adsInstance, this, view, false, 4, null))
        if (!purchased)
          return true;

    return false;
  }

  public static final Companion Companion = new Companion();

  public static final class Companion {

    private Companion() {
    }

    public final void setAdsDisabled(boolean disabled) {
      AbsAdsActivity.setAdsDisabled(disabled);
    }
  }

  @Override
  protected void onDestroy() {
    showPopupAds(false, true);
    super.onDestroy();
  }

  public static final void setAdsDisabled(boolean disabled) {
    adsDisabled = disabled;
  }

}
