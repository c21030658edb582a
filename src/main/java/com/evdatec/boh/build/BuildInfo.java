/*
 * Fixes at compile time which app store and push notification service this build targets, as
 * BookOfHeroesActivity enum constants.
 */
package com.evdatec.boh.build;

import com.evdatec.boh.BookOfHeroesActivity;

public class BuildInfo {
	public static final BookOfHeroesActivity.AppStore kAppStore = BookOfHeroesActivity.AppStore.GooglePlay;
	public static final BookOfHeroesActivity.PushNotificationService kPushNotificationService = BookOfHeroesActivity.PushNotificationService.GoogleCloudMessaging;
}
