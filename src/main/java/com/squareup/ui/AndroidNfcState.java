package com.squareup.ui;

import android.app.Activity;

import javax.inject.Inject;

import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

/** The device's NFC state, read through the activity it holds. */
public class AndroidNfcState extends Presenter<Activity> {
  @Inject public AndroidNfcState() {
  }

  @Override protected BundleService extractBundleService(Activity view) {
    return BundleService.getBundleService(view);
  }
}
