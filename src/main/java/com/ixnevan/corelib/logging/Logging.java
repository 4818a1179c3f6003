package com.ixnevan.corelib.logging;

import android.util.Log;

/** The library's log: b = info, c = warning, d = error, by the weight FileManager gives each call. */
public final class Logging
{
  public static void b(String tag, String msg)
  {
    Log.i(tag, msg);
  }

  public static void c(String tag, String msg)
  {
    Log.w(tag, msg);
  }

  public static void d(String tag, String msg)
  {
    Log.e(tag, msg);
  }
}
