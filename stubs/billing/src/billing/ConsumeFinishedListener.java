// Stand-in for the Bazaar in-app billing library (the store's billing service is not rebuilt here).
package billing;

/** Told when BillingHelper.consumeAsync is done with a purchase. */
public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
