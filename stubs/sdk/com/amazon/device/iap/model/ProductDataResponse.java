// Stand-in for the Amazon in-app purchasing SDK's product data response.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestId m_requestId;
    private final RequestStatus m_status;
    private final Map<String, Product> m_productData;
    private final Set<String> m_unavailableSkus;

    public ProductDataResponse(RequestId requestId, RequestStatus status, Map<String, Product> productData, Set<String> unavailableSkus) {
        m_requestId = requestId;
        m_status = status;
        m_productData = productData;
        m_unavailableSkus = unavailableSkus;
    }

    public RequestId getRequestId() { return m_requestId; }

    public RequestStatus getRequestStatus() { return m_status; }

    public Map<String, Product> getProductData() { return m_productData; }

    public Set<String> getUnavailableSkus() { return m_unavailableSkus; }
}
