// Stand-in for the Bazaar in-app billing library (the store's billing service is not rebuilt here).
package billing;

/** Told when BillingHelper.queryInventory is done; inv is null on failure. */
public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inv);
}
