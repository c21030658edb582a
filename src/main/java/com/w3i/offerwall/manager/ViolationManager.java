package com.w3i.offerwall.manager;

/**
 * Slot in ManagementService for the violations manager; the SDK shows violations through
 * DialogManager and keeps none here.
 */
public class ViolationManager {
}
