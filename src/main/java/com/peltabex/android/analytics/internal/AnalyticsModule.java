/*
 * Dagger module that supplies the analytics clock, the public API binding and the
 * uncaught-exception handler, each as a singleton. complete = false lets it depend on bindings
 * from other modules, such as the Analytics object. The included modules are installed along with
 * it.
 */
package com.peltabex.android.analytics.internal;

import com.peltabex.android.PeltabexAnalyticsExtension;
import com.peltabex.android.analytics.PeltabexAnalyticsApi;
import com.peltabex.android.analytics.internal.configuration.ConfigurationModule;
import com.peltabex.android.analytics.internal.dispatcher.DispatchModule;
import com.peltabex.android.analytics.internal.provider.ProviderModule;
import com.peltabex.android.analytics.internal.session.Clock;
import com.peltabex.android.analytics.internal.session.SessionModule;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

@dagger.Module(complete = false,
        library = true,
        includes = {DispatchModule.class, ConfigurationModule.class, SessionModule.class, ProviderModule.class},
        injects = {PeltabexAnalyticsExtension.class, PeltabexAnalyticsApi.class, DispatcherService.class, Analytics.class})
public final class AnalyticsModule {
    @Provides
    @Singleton
    public Clock provideClock() {
        return new Clock() {
            @Override
            public long currentTimeSeconds() {
                // Returns whole seconds, truncated: 1,500 ms gives 1.
                return TimeUnit.SECONDS.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            }

            @Override
            public long currentTimeMillis() {
                return System.currentTimeMillis();
            }
        };
    }

    @Provides
    @Singleton
    public PeltabexAnalyticsApi providesPeltabexAnalyticsApi(Analytics analytics) {
        // The API is the injected Analytics object itself, seen through its interface.
        return analytics;
    }

    // Captures the default handler at first injection, so later changes are not seen. The result
    // is null if no handler was installed.
    @Provides
    @Singleton
    public Thread.UncaughtExceptionHandler provideUncaughtExceptionHandler() {
        // Retrieve the default Exception Handler of the system
        return Thread.getDefaultUncaughtExceptionHandler();
    }
}
