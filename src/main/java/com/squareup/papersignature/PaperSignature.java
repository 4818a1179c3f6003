package com.squareup.papersignature;

import java.lang.annotation.Retention;

import javax.inject.Scope;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/** Paper signatures: receipts that the buyer signs (and tips on) by hand. */
public final class PaperSignature {
  /** The scope in which the screens that settle paper-signature tips share their objects. */
  @Scope @Retention(RUNTIME) public @interface SharedScope {
  }

  private PaperSignature() {
  }
}
