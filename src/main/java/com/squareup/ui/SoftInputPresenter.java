package com.squareup.ui;

import android.app.Activity;

import javax.inject.Inject;

import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

/** Holds the activity whose window soft input mode the screens set. */
public class SoftInputPresenter extends Presenter<Activity> {
  @Inject public SoftInputPresenter() {
  }

  @Override protected BundleService extractBundleService(Activity view) {
    return BundleService.getBundleService(view);
  }
}
