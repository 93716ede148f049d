// Stand-in for the in-app billing helper's purchase record: not the real library.
package com.elnoro.util;

public class Purchase
{
    private final String mSku;
    private final String mDeveloperPayload;
    private final int mPurchaseState;

    /**
     * Takes the fields directly, while the billing sample's Purchase parses them from the store's
     * purchase JSON.
     */
    public Purchase(String sku, String developerPayload, int purchaseState)
    {
        mSku = sku;
        mDeveloperPayload = developerPayload;
        mPurchaseState = purchaseState;
    }

    public String getSku()
    {
        return mSku;
    }

    public String getDeveloperPayload()
    {
        return mDeveloperPayload;
    }

    public int getPurchaseState()
    {
        return mPurchaseState;
    }
}
