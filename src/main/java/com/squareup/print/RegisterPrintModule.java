package com.squareup.print;

/**
 * Printing bindings of the logged-in scope; {@link Prod} adds the release build's. Empty: no caller
 * shows a binding of either.
 */
@dagger.Module
public abstract class RegisterPrintModule {
  @dagger.Module
  public abstract static class Prod {
  }
}
