package com.squareup.activity;

/** Why a history load failed, as a title and message to show. */
public final class LoaderError {
  public final String title;
  public final String message;

  public LoaderError(String title, String message) {
    this.title = title;
    this.message = message;
  }
}
