/*
 * Builds an app event under the fixed catalog name mobile_click that carries a single description
 * string. Equality, hashing and the string form all depend only on that description, so two clicks
 * with the same text compare equal and hash alike.
 */
package com.squareup.analytics.event;

import com.squareup.eventstream.v2.AppEvent;

/**
 * Reports when the user presses a view.
 */
public class ClickEvent extends AppEvent {
  private static final String CATALOG_NAME = "mobile_click";

  private final String mobile_click_description;

  public ClickEvent(String mobile_click_description) {
    super(CATALOG_NAME);
    this.mobile_click_description = mobile_click_description;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing exact classes rather than using instanceof keeps an instance of a subclass from
    // ever equalling a plain ClickEvent.
    if (o == null || getClass() != o.getClass()) return false;

    ClickEvent event = (ClickEvent) o;

    if (!mobile_click_description.equals(event.mobile_click_description)) return false;

    return true;
  }

  @Override public int hashCode() {
    return mobile_click_description.hashCode();
  }

  @Override public String toString() {
    return "ClickEvent{" +
            "mobile_click_description='" + mobile_click_description + '\'' +
            '}';
  }
}
