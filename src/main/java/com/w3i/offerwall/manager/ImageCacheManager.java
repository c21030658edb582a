package com.w3i.offerwall.manager;

/**
 * Slot in ManagementService for the image cache; images are loaded each time and none are cached.
 */
public class ImageCacheManager {
}
