/*
 * Registers DetectorModule's three provider methods in Dagger's binding map under string keys. It
 * also lists the four detector types that may be member-injected from a graph built on the module.
 * getBindings contributes one adapter per provider method, each holding the same module instance.
 * Every get call goes straight to the module method, so these adapters cache nothing.
 */
package com.ixmelix.android.affdex.sdk.detector;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * A manager of modules and provides an adapter to convert them to bindings.
 */
public final class DetectorModule$$ModuleAdapter extends ModuleAdapter<DetectorModule> {
  /**
   * Members keys of the types this module can inject; they mirror the injects list in
   * DetectorModule's annotation.
   */
  private static final String[] INJECTS = { "members/com.ixmelix.android.affdex.sdk.detector.CameraDetector", "members/com.ixmelix.android.affdex.sdk.detector.FrameDetector", "members/com.ixmelix.android.affdex.sdk.detector.PhotoDetector", "members/com.ixmelix.android.affdex.sdk.detector.VideoFileDetector" };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = { 
  };

  public DetectorModule$$ModuleAdapter() {
    super(DetectorModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public void getBindings(BindingsGroup map, DetectorModule module) {
    map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    map.contributeProvidesBinding("@com.ixmelix.android.affdex.sdk.detector.DetectorModule$Default()/android.view.Display", new ProvideDefaultDisplayProvidesAdapter(module));
  }

  /**
   * {@link Binding<Context>} implementation used to inject
   * {@link DetectorModule#provideContext()}.
   */
  public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    private final DetectorModule module;

    /**
     * The key, module class name and method name passed to super identify this binding; get simply
     * delegates to provideContext.
     */
    public ProvideContextProvidesAdapter(DetectorModule module) {
      super("android.content.Context", false, "com.ixmelix.android.affdex.sdk.detector.DetectorModule", "provideContext");
      this.module = module;
      setLibrary(false);
    }

    @Override public Context get() {
     return module.provideContext();
    }
  }

  /**
   * {@link Binding<Resources>} implementation used to inject
   * {@link DetectorModule#provideResources()}.
   */
  public static final class ProvideResourcesProvidesAdapter extends ProvidesBinding<Resources>
      implements Provider<Resources> {
    private final DetectorModule module;

    /**
     * Same pattern as the Context adapter, keyed by the Resources type name and delegating to
     * provideResources.
     */
    public ProvideResourcesProvidesAdapter(DetectorModule module) {
      super("android.content.res.Resources", false, "com.ixmelix.android.affdex.sdk.detector.DetectorModule", "provideResources");
      this.module = module;
      setLibrary(false);
    }

    @Override public Resources get() {
     return module.provideResources();
    }
  }

  /**
   * {@link Binding<Display>} implementation used to inject
   * {@link DetectorModule#provideDefaultDisplay()}.
   */
  public static final class ProvideDefaultDisplayProvidesAdapter extends ProvidesBinding<Display>
      implements Provider<Display> {
    private final DetectorModule module;

    /**
     * The key carries the qualifier prefix, so a plain Display request does not resolve to this
     * binding.
     */
    public ProvideDefaultDisplayProvidesAdapter(DetectorModule module) {
      super("@com.ixmelix.android.affdex.sdk.detector.DetectorModule$Default()/android.view.Display", false, "com.ixmelix.android.affdex.sdk.detector.DetectorModule", "provideDefaultDisplay");
      this.module = module;
      setLibrary(false);
    }

    /**
     * Asks the module on each call, so every injection looks up the window manager again.
     */
    @Override public Display get() {
     return module.provideDefaultDisplay();
    }
  }
}
