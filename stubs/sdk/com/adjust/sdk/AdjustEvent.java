// Stand-in for an Adjust SDK event: its token and any revenue set on it.
package com.adjust.sdk;

public class AdjustEvent {
    private final String m_eventToken;
    private String m_revenue = "";

    public AdjustEvent(String eventToken) {
        m_eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        m_revenue = " " + revenue + " " + currency;
    }

    @Override
    public String toString() {
        return m_eventToken + m_revenue;
    }
}
