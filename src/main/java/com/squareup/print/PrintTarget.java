package com.squareup.print;

/**
 * Something a print job is sent to: a printer station, or the stand-in target of a test print.
 * The job keeps only its id and name.
 */
public interface PrintTarget {
  String getId();

  String getName();
}
