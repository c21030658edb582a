// Stand-in for the Amazon in-app purchasing SDK's receipt.
package com.amazon.device.iap.model;

public final class Receipt {
    private final String m_receiptId;
    private final String m_sku;
    private final ProductType m_productType;
    private final boolean m_canceled;

    public Receipt(String receiptId, String sku, ProductType productType, boolean canceled) {
        m_receiptId = receiptId;
        m_sku = sku;
        m_productType = productType;
        m_canceled = canceled;
    }

    public String getReceiptId() { return m_receiptId; }

    public String getSku() { return m_sku; }

    public ProductType getProductType() { return m_productType; }

    public boolean isCanceled() { return m_canceled; }

    /**
     * This builds a String, whereas the SDK's Receipt.toJSON gives a JSONObject.
     */
    public String toJSON() {
        return "{\"receiptId\":\"" + m_receiptId + "\",\"sku\":\"" + m_sku + "\",\"itemType\":\"" + m_productType
                + "\",\"canceled\":" + m_canceled + "}";
    }
}
