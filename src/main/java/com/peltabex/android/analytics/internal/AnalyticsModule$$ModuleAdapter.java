package com.peltabex.android.analytics.internal;

import com.peltabex.android.analytics.PeltabexAnalyticsApi;
import com.peltabex.android.analytics.internal.configuration.ConfigurationModule;
import com.peltabex.android.analytics.internal.dispatcher.DispatchModule;
import com.peltabex.android.analytics.internal.provider.ProviderModule;
import com.peltabex.android.analytics.internal.session.Clock;
import com.peltabex.android.analytics.internal.session.SessionModule;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.ModuleAdapter} implementation for {@link com.peltabex.android.analytics.internal.AnalyticsModule}.
 */
public final class AnalyticsModule$$ModuleAdapter extends ModuleAdapter<AnalyticsModule> {
  /**
   * Keys with the "members/" prefix request member injection of that class. The bare key requests
   * the provided PeltabexAnalyticsApi binding. This list must match the injects list on
   * AnalyticsModule.
   */
  private static final String[] INJECTS = { "members/com.peltabex.android.PeltabexAnalyticsExtension", "com.peltabex.android.analytics.PeltabexAnalyticsApi", "members/com.peltabex.android.analytics.internal.DispatcherService", "members/com.peltabex.android.analytics.internal.Analytics", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { DispatchModule.class, ConfigurationModule.class, SessionModule.class, ProviderModule.class, };

  public AnalyticsModule$$ModuleAdapter() {
    // These flags mirror the @Module annotation: not overriding, not complete, library.
    super(com.peltabex.android.analytics.internal.AnalyticsModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override public com.peltabex.android.analytics.internal.AnalyticsModule newModule() {
    return new com.peltabex.android.analytics.internal.AnalyticsModule();
  }

  @Override public void getBindings(BindingsGroup bindings, com.peltabex.android.analytics.internal.AnalyticsModule module) {
    // Binding keys are fully qualified type names. Nested types use '$', as in the
    // UncaughtExceptionHandler key below.
    bindings.contributeProvidesBinding("com.peltabex.android.analytics.internal.session.Clock",
        new ProvideClockProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.peltabex.android.analytics.PeltabexAnalyticsApi",
        new ProvidesPeltabexAnalyticsApiProvidesAdapter(module));
    bindings.contributeProvidesBinding("java.lang.Thread$UncaughtExceptionHandler",
        new ProvideUncaughtExceptionHandlerProvidesAdapter(module));
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} which implements {@link javax.inject.Provider}.
   * <p>
   * Note that this implementation is not intended for direct use by user code. This class
   * is designed for use with {@link dagger.ObjectGraph} to fulfill injections through the
   * {@link dagger.internal.ModuleAdapter} interface.
   */
  public static final class ProvideUncaughtExceptionHandlerProvidesAdapter extends ProvidesBinding<Thread.UncaughtExceptionHandler> implements Provider<Thread.UncaughtExceptionHandler> {
    private final com.peltabex.android.analytics.internal.AnalyticsModule module;

    public ProvideUncaughtExceptionHandlerProvidesAdapter(com.peltabex.android.analytics.internal.AnalyticsModule module) {
      // The true argument marks this binding as a singleton, matching @Singleton on the provides
      // method.
      super("java.lang.Thread$UncaughtExceptionHandler", true, "com.peltabex.android.analytics.internal.AnalyticsModule", "provideUncaughtExceptionHandler");
      this.module = module;
      setLibrary(true);
    }

    @Override public Thread.UncaughtExceptionHandler get() {
      return module.provideUncaughtExceptionHandler();
    }
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} which implements {@link javax.inject.Provider}.
   * <p>
   * Note that this implementation is not intended for direct use by user code. This class
   * is designed for use with {@link dagger.ObjectGraph} to fulfill injections through the
   * {@link dagger.internal.ModuleAdapter} interface.
   */
  public static final class ProvidesPeltabexAnalyticsApiProvidesAdapter extends ProvidesBinding<PeltabexAnalyticsApi> implements Provider<PeltabexAnalyticsApi> {
    private final com.peltabex.android.analytics.internal.AnalyticsModule module;
    private Binding<Analytics> analytics;

    public ProvidesPeltabexAnalyticsApiProvidesAdapter(com.peltabex.android.analytics.internal.AnalyticsModule module) {
      super("com.peltabex.android.analytics.PeltabexAnalyticsApi", true, "com.peltabex.android.analytics.internal.AnalyticsModule", "providesPeltabexAnalyticsApi");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Must run before get(), which reads this binding. Until then the field is null.
      analytics = (Binding<Analytics>) linker.requestBinding("com.peltabex.android.analytics.internal.Analytics", com.peltabex.android.analytics.internal.AnalyticsModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting Analytics as a dependency lets the graph link and validate it before this
      // binding is used.
      getBindings.add(analytics);
    }

    @Override public PeltabexAnalyticsApi get() {
      // Each call asks the Analytics binding for its instance. Sharing of the result comes from
      // the singleton flag on this binding.
      return module.providesPeltabexAnalyticsApi(analytics.get());
    }
  }

  /**
   * A {@link dagger.internal.ProvidesBinding} which implements {@link javax.inject.Provider}.
   * <p>
   * Note that this implementation is not intended for direct use by user code. This class
   * is designed for use with {@link dagger.ObjectGraph} to fulfill injections through the
   * {@link dagger.internal.ModuleAdapter} interface.
   */
  public static final class ProvideClockProvidesAdapter extends ProvidesBinding<Clock> implements Provider<Clock> {
    private final com.peltabex.android.analytics.internal.AnalyticsModule module;

    public ProvideClockProvidesAdapter(com.peltabex.android.analytics.internal.AnalyticsModule module) {
      super("com.peltabex.android.analytics.internal.session.Clock", true, "com.peltabex.android.analytics.internal.AnalyticsModule", "provideClock");
      this.module = module;
      setLibrary(true);
    }

    @Override public Clock get() {
      // Every call to provideClock builds a new anonymous Clock. Only the singleton flag passed to
      // super makes one instance shared.
      return module.provideClock();
    }
  }
}
