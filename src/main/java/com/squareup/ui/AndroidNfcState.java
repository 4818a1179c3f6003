package com.squareup.ui;

import android.app.Activity;
import android.nfc.NfcAdapter;

import javax.inject.Inject;

import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

/** Reads the device's NFC state through the taken activity. */
public class AndroidNfcState extends Presenter<Activity> {
  @Inject public AndroidNfcState() {
  }

  @Override protected BundleService extractBundleService(Activity view) {
    return BundleService.getBundleService(view);
  }

  /** False without an activity or without an NFC adapter. */
  public boolean isNfcEnabled() {
    if (!hasView()) return false;
    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(getView());
    return adapter != null && adapter.isEnabled();
  }
}
