package com.squareup.ui.main;

import com.squareup.dagger.Components;

import shadow.mortar.MortarScope;

/**
 * The main activity as an API request (and so the Reader SDK's ApiActivity) starts it: one
 * request's checkout, store-card or reader-settings flow.
 */
public class ApiMainActivity extends MainActivity {
  @Override protected void inject(MortarScope scope) {
    Components.component(scope, Component.class).inject(this);
  }

  public interface Component {
    void inject(ApiMainActivity activity);
  }
}
