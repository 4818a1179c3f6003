package com.squareup.signature;

/**
 * A signature as the JSON text the payment sends: the canvas size and each stroke's points, as
 * {@code {"width":W,"height":H,"strokes":[[[x,y,t],...],...]}} with t in milliseconds from the
 * first point.
 */
public final class SignatureAsJson {
  private final String json;

  public SignatureAsJson(String json) {
    this.json = json;
  }

  public String getJson() {
    return json;
  }

  @Override public boolean equals(Object o) {
    return o instanceof SignatureAsJson && ((SignatureAsJson) o).json.equals(json);
  }

  @Override public int hashCode() {
    return json.hashCode();
  }

  @Override public String toString() {
    return json;
  }
}
