/*
 * Dagger factory that builds a NohoDatePickerRunner from a Flow. get pulls a Flow from the
 * provider and constructs a new runner on each call, while newInstance lets code supply the Flow
 * directly.
 */
package com.squareup.register.widgets;

import dagger.internal.Factory;

import javax.inject.Provider;

import shadow.flow.Flow;

public final class NohoDatePickerRunner_Factory implements Factory<NohoDatePickerRunner> {
  private final Provider<Flow> flowProvider;

  public NohoDatePickerRunner_Factory(Provider<Flow> flowProvider) {
    this.flowProvider = flowProvider;
  }

  @Override
  public NohoDatePickerRunner get() {
    return newInstance(flowProvider.get());
  }

  public static NohoDatePickerRunner_Factory create(Provider<Flow> flowProvider) {
    return new NohoDatePickerRunner_Factory(flowProvider);
  }

  public static NohoDatePickerRunner newInstance(Flow flow) {
    return new NohoDatePickerRunner(flow);
  }
}
