/*
 * Application subclass whose onCreate only defers to HGApplication.
 */
package com.evdatec.boh;

import com.evdatec.mercury.HGApplication;

public class BookOfHeroesApplication extends HGApplication
{
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
