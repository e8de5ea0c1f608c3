// Stand-in for the Bazaar in-app billing library (the store's billing service is not rebuilt here).
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the store's billing service. Setup succeeds and the service answers "not paid":
 * the inventory is empty and every purchase flow fails. Only a test's own call to
 * setPaidForTests(true) makes it pay: then a purchase flow hands over a Purchase for the SKU and
 * consuming it succeeds. Every result reaches its listener at once, on the calling thread.
 */
public class BillingHelper {
    private static boolean paid = false;
    private static int orderCount = 0;

    private final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    private boolean setupDone = false;

    /** The stand-in checks no signatures, so the key is not kept. */
    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: true makes purchase flows and consumption succeed. No app code calls it. */
    public static void setPaidForTests(boolean paidForTests) {
        paid = paidForTests;
    }

    public void startSetup(SetupFinishedListener listener) {
        setupDone = true;
        // Setup here succeeds at once without reaching any service, while the Bazaar library's
        // setup connects to the store's billing service and reports when that is done.
        listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful."));
    }

    public void queryInventory(QueryInventoryFinishedListener listener) {
        if (!setupDone) {
            listener.onQueryInventoryFinished(new BillingResult(BillingResult.ERROR, "Billing helper is not set up."), null);
            return;
        }
        listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."), new Inventory(owned));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String payload) {
        if (!setupDone) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.ERROR, "Billing helper is not set up."), null);
            return;
        }
        if (!paid) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.ERROR, "Purchase not paid: " + sku), null);
            return;
        }
        orderCount++;
        // Order id and token are made here from a counter shared by every instance, so the first
        // paid purchase of "gem" gets "ORDER-1" and "TOKEN-gem-1". In the Bazaar library the store
        // supplies them.
        Purchase purchase = new Purchase(sku, "ORDER-" + orderCount, "TOKEN-" + sku + "-" + orderCount, payload);
        owned.put(sku, purchase);
        listener.onPurchaseFinished(new BillingResult(BillingResult.OK, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
        if (!paid || !setupDone) {
            listener.onConsumeFinished(purchase, new BillingResult(BillingResult.ERROR, "Error consuming sku " + purchase.getSku()));
            return;
        }
        owned.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new BillingResult(BillingResult.OK, "Successful consume of sku " + purchase.getSku()));
    }

    /** The stand-in never starts the store's purchase screen, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
