// Stand-in for the Bazaar in-app billing library (the store's billing service is not rebuilt here).
package billing;

/** Told when a purchase flow started by BillingHelper.launchPurchaseFlow ends; purchase is null on failure. */
public interface PurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
