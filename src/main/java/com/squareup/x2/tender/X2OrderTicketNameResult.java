/*
 * Immutable pair of a ticket-name lookup state and an optional name, read back through getters.
 */
package com.squareup.x2.tender;

import androidx.annotation.Nullable;

public class X2OrderTicketNameResult {

  public enum State {
    SUCCESS, FAILURE, SWIPE_STRAIGHT, CHIP_CARD_SWIPED, LOADING, CHIP_CARD_REMOVED
  }

  private final State state;
  @Nullable private final String name;

  public X2OrderTicketNameResult(State state, @Nullable String name) {
    this.state = state;
    this.name = name;
  }

  /**
   * Defaults the name to an empty string, so a null name arises only from passing null explicitly.
   */
  public X2OrderTicketNameResult(State state) {
    this(state, "");
  }

  public State getState() {
    return state;
  }

  @Nullable
  public String getName() {
    return name;
  }

}
