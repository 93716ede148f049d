// Stand-in for the in-app billing helper: not the real library. It answers unpaid: the inventory
// holds no purchase and a purchase flow fails at once with response 3 ("Billing unavailable").
// Every call finishes at once on the caller's thread.
package com.elnoro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class IabHelper
{
    // Only tests set this. When true, a purchase flow succeeds with a purchased item.
    public static boolean sPaid = false;

    // Owned purchases by sku, standing for the store. Only a paid purchase flow adds to it.
    private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey)
    {
    }

    public void startSetup(OnIabSetupFinishedListener listener)
    {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
    {
        Inventory inventory;
        synchronized (sOwned)
        {
            inventory = new Inventory(sOwned);
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
                inventory);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
    {
        synchronized (sOwned)
        {
            sOwned.remove(purchase.getSku());
        }
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku "
                + purchase.getSku()));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String payload)
    {
        if (!sPaid)
        {
            listener.onIabPurchaseFinished(new IabResult(3, "Billing unavailable"), null);
            return;
        }
        Purchase purchase = new Purchase(sku, payload, 0);
        synchronized (sOwned)
        {
            sOwned.put(sku, purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
    }

    // The flow never starts a real screen, so no result belongs to it.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public void dispose()
    {
    }
}
