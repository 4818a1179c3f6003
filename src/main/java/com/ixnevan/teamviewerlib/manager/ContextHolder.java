package com.ixnevan.teamviewerlib.manager;

import android.content.Context;

import ralleren.driver.CabDispatch;

/** The application context the library's helpers work in: the host app's. */
public final class ContextHolder
{
  public static Context getContext()
  {
    return CabDispatch.getContext();
  }

  public static Object getSystemService(String name)
  {
    return getContext().getSystemService(name);
  }
}
