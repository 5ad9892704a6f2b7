/*
 * Keeps one purchased flag in the app's default shared preferences: savePurchase sets it to true
 * and nothing here clears it, while hasPurchase gives false until then. apply writes to disk in
 * the background, but hasPurchase sees the new value at once.
 */
package com.cylerix.jporolibs.store;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PurchaseStore {
    private static final String KEY_PURCHASED = "purchased";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void savePurchase(Context context) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_PURCHASED, true).apply();
        }

        public final boolean hasPurchase(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PURCHASED, false);
        }
    }
}
