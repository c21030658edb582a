/*
 * Holds the sender id that registerGCM passes to GCMRegistrar.register.
 */
package com.evdatec.boh;

public final class GCMConstants
{
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
}
