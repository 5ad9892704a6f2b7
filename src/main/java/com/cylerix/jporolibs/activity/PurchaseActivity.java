/*
 * Base activity that connects in-app billing through BillingProcessor and caches a completed
 * purchase in PurchaseStore. Subclasses turn billing on by overriding getLicenseKey and
 * getProductId; with a null key no processor is created, and purchased() relies on the store
 * alone. A completed purchase, or error code 7, saves the purchase to the store. purchased() also
 * saves it when the processor holds transaction details for the product, so later checks succeed
 * at the store lookup.
 */
package com.cylerix.jporolibs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.cylerix.jporolibs.store.PurchaseStore;

public abstract class PurchaseActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    private BillingProcessor billingProcessor;

    /**
     * Returns null by default, which keeps billing off until a subclass returns a key.
     */
    public String getLicenseKey() {
        return null;
    }

    public String getProductId() {
        return null;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getLicenseKey() != null) {
            this.billingProcessor = new BillingProcessor(this, this.getLicenseKey(), this);
        }
    }

    @Override
    public void onBillingError(final int errorCode, final Throwable error) {
        // Code 7 is handled like a completed purchase. Code 1, and errors with no Throwable, are
        // ignored. Any other error is shown as a toast.
        if (errorCode == 7) {
            onPurchaseComplete();
        } else if (!(errorCode == 1 || error == null)) {
            // Posting to the main looper lets the toast appear whichever thread invokes this
            // callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public final void run() {
                    Toast.makeText(PurchaseActivity.this.getApplicationContext(), "error-" + errorCode + " : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void onPurchaseComplete() {
        PurchaseStore.Companion.savePurchase(this);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        onPurchaseComplete();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingInitialized() {
    }

    /**
     * Checks the store first. If the store has no purchase, it asks the processor for the
     * product's transaction details and, when found, saves them so the next call returns early.
     * Returns false if there is no processor or no product id.
     */
    public final boolean purchased() {
        boolean hasDetails;
        if (PurchaseStore.Companion.hasPurchase(this)) {
            return true;
        }
        if (this.billingProcessor == null || this.getProductId() == null) {
            return false;
        }
        BillingProcessor processor = this.billingProcessor;
        if (processor.getPurchaseTransactionDetails(this.getProductId()) != null) {
            hasDetails = true;
        } else {
            hasDetails = false;
        }
        if (hasDetails) {
            PurchaseStore.Companion.savePurchase(this);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when there is no product id or no processor, for example when the license key
     * is null.
     */
    public final void launchPurchase() {
        if (this.getProductId() != null && this.billingProcessor != null) {
            BillingProcessor processor = this.billingProcessor;
            processor.purchase(this, this.getProductId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Offers the result to the processor so it can complete a purchase flow started by
        // launchPurchase.
        BillingProcessor processor = this.billingProcessor;
        if (processor != null && !processor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
