// Stand-in for OPPO game center's payment order: order number, attach, amount in fen, product name and the server callback.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private String order;
    private String attach;
    private int amount;
    private String productName;
    private String callbackUrl;
    private boolean useCachedChannel;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public String getOrder() { return order; }

    public void setOrder(String order) { this.order = order; }

    public String getAttach() { return attach; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public String getProductName() { return productName; }

    public void setProductName(String productName) { this.productName = productName; }

    public String getCallbackUrl() { return callbackUrl; }

    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }

    public boolean isUseCachedChannel() { return useCachedChannel; }

    public void setUseCachedChannel(boolean useCachedChannel) { this.useCachedChannel = useCachedChannel; }
}
