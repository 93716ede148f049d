// Stand-in for the in-app billing helper's inventory: not the real library. It holds the owned
// purchases by sku.
package com.elnoro.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory
{
    private final Map<String, Purchase> mPurchases;

    Inventory(Map<String, Purchase> purchases)
    {
        mPurchases = new HashMap<String, Purchase>(purchases);
    }

    // null when the sku is not owned
    public Purchase getPurchase(String sku)
    {
        return mPurchases.get(sku);
    }
}
