/*
 * Builds a SelectMethodWorkflowScreenDataRenderer around a SelectMethodWorkflowRenderer taken from
 * a provider on each get() call. Resolving that provider can in turn build the renderer's ten
 * dependencies.
 */
package com.squareup.tenderpayment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectMethodWorkflowScreenDataRenderer_Factory
    implements Factory<SelectMethodWorkflowScreenDataRenderer> {
  private final Provider<SelectMethodWorkflowRenderer> rendererProvider;

  public SelectMethodWorkflowScreenDataRenderer_Factory(
      Provider<SelectMethodWorkflowRenderer> rendererProvider) {
    this.rendererProvider = rendererProvider;
  }

  @Override
  public SelectMethodWorkflowScreenDataRenderer get() {
    // Each call resolves the renderer provider again and wraps the result in a new screen data
    // renderer.
    return newInstance(rendererProvider.get());
  }

  public static SelectMethodWorkflowScreenDataRenderer_Factory create(
      Provider<SelectMethodWorkflowRenderer> rendererProvider) {
    return new SelectMethodWorkflowScreenDataRenderer_Factory(rendererProvider);
  }

  /**
   * Proxies {@link SelectMethodWorkflowScreenDataRenderer#SelectMethodWorkflowScreenDataRenderer}.
   */
  public static SelectMethodWorkflowScreenDataRenderer newInstance(
      SelectMethodWorkflowRenderer renderer) {
    return new SelectMethodWorkflowScreenDataRenderer(renderer);
  }
}
