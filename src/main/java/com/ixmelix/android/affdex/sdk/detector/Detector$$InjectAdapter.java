/*
 * Fills the two injected helper fields of an existing Detector from the object graph. The linker
 * first calls attach to look up both helper bindings by key. It then reports them through
 * getDependencies so they get linked. Only after that may injectMembers read them; before attach
 * the binding fields are null and injectMembers would throw NullPointerException.
 */
package com.ixmelix.android.affdex.sdk.detector;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * {@link Binding} implementation used to inject the fields of {@link Detector} instances.
 */
public final class Detector$$InjectAdapter extends Binding<Detector>
    implements MembersInjector<Detector> {
  private Binding<AnalyticsHelper> analyticsHelper;
  private Binding<LicenseHelper> licenseHelper;

  /**
   * Only a members key is given and the provide key is null, so this binding fills the fields of
   * instances made elsewhere rather than constructing Detector.
   */
  public Detector$$InjectAdapter() {
    super(null, "members/com.ixmelix.android.affdex.sdk.detector.Detector", false,
        Detector.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    analyticsHelper = (Binding<AnalyticsHelper>) linker.requestBinding(
        "com.ixmelix.android.affdex.sdk.detector.AnalyticsHelper", Detector.class,
        getClass().getClassLoader());
    licenseHelper = (Binding<LicenseHelper>) linker.requestBinding(
        "com.ixmelix.android.affdex.sdk.detector.LicenseHelper", Detector.class,
        getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analyticsHelper);
    injectMembersBindings.add(licenseHelper);
  }

  @Override
  public void injectMembers(Detector object) {
    // Each value comes from the helper's own binding, so whether Detector gets a shared or a fresh
    // helper is decided there, not here.
    object.analyticsHelper = analyticsHelper.get();
    object.licenseHelper = licenseHelper.get();
  }
}
