// Stands in for the SDK maker's native crash reporter (com.squareup.crashnado.Crashnado), which no
// registry serves and whose native library is not here.
package com.squareup.crashnado;

/** Catches crashes in native code; install it before native code runs. */
public interface Crashnado {
  /** Installs the crash handler, then runs onInstalled. */
  void install(Runnable onInstalled);

  /** Readies the calling thread's stack before it runs native code; needs install first. */
  void prepareStack();
}
