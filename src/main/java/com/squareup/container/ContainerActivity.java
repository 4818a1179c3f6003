package com.squareup.container;

import android.content.res.Resources;
import android.view.Window;

import shadow.mortar.bundler.BundleService;

/**
 * The activity that hosts the container. Activity already implements every method but
 * getBundleService.
 */
public interface ContainerActivity {
  BundleService getBundleService();

  Resources getResources();

  Window getWindow();

  int getRequestedOrientation();

  void setRequestedOrientation(int requestedOrientation);

  boolean isRunning();
}
