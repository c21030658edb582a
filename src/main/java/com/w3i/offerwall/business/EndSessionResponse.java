package com.w3i.offerwall.business;

/**
 * The service's answer to the end of a session, which carries nothing the SDK reads.
 */
public class EndSessionResponse {
}
