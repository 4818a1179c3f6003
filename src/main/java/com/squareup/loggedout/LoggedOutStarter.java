package com.squareup.loggedout;

import android.content.Context;

/** Shows the logged-out flow: the login screen. */
public interface LoggedOutStarter {
  void showLogin(Context context);
}
