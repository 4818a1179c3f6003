package com.squareup.url;

import android.app.Activity;

/** Opens invoice share urls from the activity it holds. */
public interface InvoiceShareUrlLauncher {
  void takeActivity(Activity activity);

  void dropActivity(Activity activity);

  /** For apps that share no invoices: holds nothing. */
  final class NoOp implements InvoiceShareUrlLauncher {
    public static final NoOp INSTANCE = new NoOp();

    private NoOp() {
    }

    @Override public void takeActivity(Activity activity) {
    }

    @Override public void dropActivity(Activity activity) {
    }
  }
}
