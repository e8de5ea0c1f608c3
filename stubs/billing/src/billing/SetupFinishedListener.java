// Stand-in for the Bazaar in-app billing library (the store's billing service is not rebuilt here).
package billing;

/** Told when BillingHelper.startSetup is done. */
public interface SetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
