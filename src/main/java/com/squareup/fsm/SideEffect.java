package com.squareup.fsm;

/** Something to do when a rule fires or a row is tapped. */
public interface SideEffect {
  void call();
}
