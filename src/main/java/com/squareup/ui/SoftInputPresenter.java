package com.squareup.ui;

import android.app.Activity;

import java.lang.annotation.Retention;

import javax.inject.Inject;
import javax.inject.Scope;

import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Holds the activity whose window soft input mode the screens set. */
@SoftInputPresenter.SharedScope
public class SoftInputPresenter extends Presenter<Activity> {
  /** The scope in which the activity and its screens share one presenter. */
  @Scope @Retention(RUNTIME) public @interface SharedScope {
  }

  @Inject public SoftInputPresenter() {
  }

  @Override protected BundleService extractBundleService(Activity view) {
    return BundleService.getBundleService(view);
  }
}
