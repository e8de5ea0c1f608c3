// Stand-in for the Bazaar in-app billing library (the store's billing service is not rebuilt here).
package billing;

import java.util.HashMap;
import java.util.Map;

/** The purchases owned and not yet consumed, by SKU. */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory(Map<String, Purchase> owned) {
        purchases.putAll(owned);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
