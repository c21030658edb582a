// Stand-in for the Amazon in-app purchasing SDK's request id: a unique string per request.
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
    private final String m_id = UUID.randomUUID().toString();

    @Override
    public String toString() { return m_id; }
}
