package com.meldelix.gamelist;

/**
 * What a PluginHandler made of a request: whether it handled it (the server accepted the order)
 * and the order it concerned.
 */
public class PluginResult {

    private boolean handled;
    private String orderId;
    private String productId;
    private boolean verified;

    public void markHandled() {
        handled = true;
    }

    /**
     * @param orderId   the store's order id
     * @param productId the product ordered, null when not known
     * @param verified  whether the server accepted the order
     */
    public void setOrder(String orderId, String productId, boolean verified) {
        this.orderId = orderId;
        this.productId = productId;
        this.verified = verified;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isVerified() {
        return verified;
    }
}
