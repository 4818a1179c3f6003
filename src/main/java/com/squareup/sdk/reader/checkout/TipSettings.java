package com.squareup.sdk.reader.checkout;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.internal.InternalSdkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Allows you to provide settings for tipping.
 */
public final class TipSettings {

  /**
   * Create an instance in <code>Builder</code> pattern.
   * @return an instance of Builder
   */
  @NonNull
  public static Builder newBuilder() {
    return new Builder();
  }

  private final boolean showCustomTipField;
  private final boolean showSeparateTipScreen;
  private final List<Integer> tipPercentages;

  private TipSettings(Builder builder) {
    this.showCustomTipField = builder.showCustomTipField;
    this.showSeparateTipScreen = builder.showSeparateTipScreen;
    this.tipPercentages = new ArrayList<>(builder.tipPercentages);
  }

  /**
   * Whether or not to show the custom tip field on the checkout screen.
   * @return a boolean determining whether or not to show the custom tip field
   */
  public boolean getShowCustomTipField() {
    return showCustomTipField;
  }

  /**
   * Whether or not to show the separate tip screen.
   * @return a boolean determining whether or not to show the separate tip screen.
   */
  public boolean getShowSeparateTipScreen() {
    return showSeparateTipScreen;
  }

  /**
   * The tipping percentages to use on the separate tip screen.
   * @return a List of integers representing the percentages.
   */
  @NonNull
  public List<Integer> getTipPercentages() {
    return tipPercentages;
  }

  @NonNull
  public Builder buildUpon() {
    // The list setter copies the elements into the new builder's own list. Changes made through
    // that builder therefore do not reach this instance's list.
    return newBuilder()
        .showCustomTipField(showCustomTipField)
        .showSeparateTipScreen(showSeparateTipScreen)
        .tipPercentages(tipPercentages);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TipSettings that = (TipSettings) o;

    if (showCustomTipField != that.showCustomTipField) return false;
    if (showSeparateTipScreen != that.showSeparateTipScreen) return false;
    if (!tipPercentages.equals(that.tipPercentages)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Booleans hash as 1 or 0 and are combined in the same order as equals compares them.
    int result = (showCustomTipField ? 1 : 0);
    result = 31 * result + (showSeparateTipScreen ? 1 : 0);
    result = 31 * result + tipPercentages.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TipSettings{" +
        "showCustomTipField=" + showCustomTipField +
        ", showSeparateTipScreen=" + showSeparateTipScreen +
        ", tipPercentages=" + tipPercentages +
        '}';
  }

  /**
   * Builder for {@link TipSettings}.
   */
  public static final class Builder {
    /**
     * Both flags default to false.
     */
    private boolean showCustomTipField;
    private boolean showSeparateTipScreen;
    private final List<Integer> tipPercentages;

    private Builder() {
      this.showCustomTipField = false;
      this.showSeparateTipScreen = false;
      // The default percentages are 15, 20 and 25. They are wrapped in an ArrayList because the
      // list from Arrays.asList is fixed-size, and the clear and add calls in tipPercentages would
      // throw UnsupportedOperationException on it.
      this.tipPercentages = new ArrayList<>(Arrays.asList(15, 20, 25));
    }
    /**
     * Sets whether or not to show the custom tip field on the checkout screen.
     * @return this instance of the builder for chaining
     */
    @NonNull
    public Builder showCustomTipField(boolean showCustomTipField) {
      this.showCustomTipField = showCustomTipField;
      return this;
    }

    /**
     * Sets whether or not to show the separate tip screen.
     * @return this instance of the builder for chaining
     */
    @NonNull
    public Builder showSeparateTipScreen(boolean showSeparateTipScreen) {
      this.showSeparateTipScreen = showSeparateTipScreen;
      return this;
    }

    /**
     * Sets the tipping percentages to use on the separate tip screen.
     * Clears any previously set values
     * @return this instance of the builder for chaining
     */
    @NonNull
    public Builder tipPercentages(@NonNull int ... tipPercentages) {
      // This replaces rather than appends. An empty argument leaves the list empty.
      InternalSdkHelper.nonNull(tipPercentages, "tipPercentages");
      this.tipPercentages.clear();
      for (int percentage : tipPercentages) {
        this.tipPercentages.add(percentage);
      }
      return this;
    }

    /**
     * Sets the tipping percentages to use on the separate tip screen.
     * Clears any previously set values and adds all elements in the list
     * @return this instance of the builder for chaining
     */
    @NonNull
    public Builder tipPercentages(@NonNull List<Integer> tipPercentages) {
      // The argument's elements are copied into this builder's list, so later changes to the
      // argument do not affect the builder.
      InternalSdkHelper.nonNull(tipPercentages, "tipPercentages");
      this.tipPercentages.clear();
      // Each element is checked as it is added. A null partway through throws after the clear,
      // leaving the builder holding only the elements before it.
      for (Integer percentage : tipPercentages) {
        InternalSdkHelper.nonNull(percentage, "tip percentage");
        this.tipPercentages.add(percentage);
      }
      return this;
    }

    /**
     * Builds a TipSettings with a new instance.
     * @return a new instance of this built TipSettings
     */
    @NonNull
    public TipSettings build() {
      return new TipSettings(this);
    }
  }
}
