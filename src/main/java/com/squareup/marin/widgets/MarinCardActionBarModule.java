package com.squareup.marin.widgets;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import javax.inject.Scope;

/**
 * The action bar of a card screen, shared inside the screen's component (see {@link SharedScope}).
 */
@dagger.Module
public abstract class MarinCardActionBarModule {
  /** The scope of a card screen's component, in which its action bar is shared. */
  @Scope
  @Retention(RetentionPolicy.RUNTIME)
  public @interface SharedScope {
  }
}
