package com.evdatec.boh.iap.googleplay;

/**
 * The outcome of an in-app billing operation: a billing response code (0 is OK) and a message.
 */
public class IabResult
{
    private final int m_response;
    private final String m_message;

    public IabResult(int response, String message)
    {
        m_response = response;
        m_message = message;
    }

    public boolean isSuccess()
    {
        return m_response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public String toString()
    {
        return "IabResult: " + m_message + " (response: " + m_response + ")";
    }
}
