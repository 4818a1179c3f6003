package com.squareup.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Helpers for log messages. */
public final class Logs {
  private Logs() {
  }

  /** The throwable's stack trace, with its causes, as the JVM prints it. */
  public static String getStackTraceString(Throwable throwable) {
    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }
}
