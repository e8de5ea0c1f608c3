// Stand-in for the Bazaar in-app billing library (the store's billing service is not rebuilt here).
package billing;

/** One bought product: its SKU, the order id and token the store gave it, and the developer payload. */
public class Purchase {
    private final String sku;
    private final String orderId;
    private final String token;
    private final String developerPayload;

    public Purchase(String sku, String orderId, String token, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
