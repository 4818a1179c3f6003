package com.squareup.ui.main;

import androidx.annotation.Nullable;

import com.squareup.container.RedirectStep;

import shadow.flow.Traversal;

/**
 * Decides whether reaching the open tickets home screen redirects elsewhere.
 */
public interface HomeScreenSelector {

  /**
   * Returns the redirect to apply for the open tickets home screen, or null if there is none.
   */
  @Nullable RedirectStep.Result redirectForOpenTicketsHomeScreen(Traversal traversal);
}
