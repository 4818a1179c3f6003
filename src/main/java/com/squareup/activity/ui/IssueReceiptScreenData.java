/*
 * Holds the view state of a receipt-issuing screen as value objects. IssueReceiptViewData says
 * which receipt options, inputs and header parts are visible and whether the email and SMS entries
 * are valid. AnimateOutViewData carries the glyph, title and flags used for the closing animation.
 * Each type has a Builder that starts either from defaults (false flags, zero resource ids, null
 * glyph) or, through buildUpon, from a copy of an existing instance. A caller can therefore derive
 * a new state by changing a few fields and calling build. Neither type checks its input.
 */
package com.squareup.activity.ui;

import androidx.annotation.StringRes;

import com.squareup.glyph.GlyphTypeface;

public abstract class IssueReceiptScreenData {

  /**
   * Protected, so instances come only from subclasses such as the two nested ones.
   */
  protected IssueReceiptScreenData() {}

  public static final class IssueReceiptViewData extends IssueReceiptScreenData {
    public final int upButtonTextId;
    public final boolean inputsVisible;
    public final boolean emailReceiptVisible;
    public final boolean smsReceiptVisible;
    public final boolean printReceiptVisible;
    public final boolean printFormalReceiptVisible;
    public final boolean iconGlyphVisible;
    public final boolean titleVisible;
    public final boolean subtitleVisible;
    public final boolean emailValid;
    public final boolean smsValid;
    /**
     * Unlike every other field in this class it is not final, so it can be changed on an instance
     * after construction, and buildUpon then copies the changed value.
     */
    public boolean switchLanguageVisible;

    /**
     * Twelve parameters, eleven of them boolean, so swapping two arguments still compiles;
     * Builder.build passes them in exactly this order and must be kept in step with any change
     * here.
     */
    public IssueReceiptViewData(@StringRes int upButtonTextId,
        boolean inputsVisible,
        boolean emailReceiptVisible,
        boolean smsReceiptVisible,
        boolean printReceiptVisible,
        boolean printFormalReceiptVisible,
        boolean iconGlyphVisible,
        boolean titleVisible,
        boolean subtitleVisible,
        boolean emailValid,
        boolean smsValid,
        boolean switchLanguageVisible) {
      this.upButtonTextId = upButtonTextId;
      this.inputsVisible = inputsVisible;
      this.emailReceiptVisible = emailReceiptVisible;
      this.smsReceiptVisible = smsReceiptVisible;
      this.printReceiptVisible = printReceiptVisible;
      this.printFormalReceiptVisible = printFormalReceiptVisible;
      this.iconGlyphVisible = iconGlyphVisible;
      this.titleVisible = titleVisible;
      this.subtitleVisible = subtitleVisible;
      this.emailValid = emailValid;
      this.smsValid = smsValid;
      this.switchLanguageVisible = switchLanguageVisible;
    }

    /**
     * A new Builder starts with upButtonTextId 0 and every flag false. It has no setter for
     * titleVisible or subtitleVisible, so those two are built false unless the Builder was made
     * from an existing instance, which copies them.
     */
    public static class Builder {
      private int upButtonTextId;
      private boolean inputsVisible;
      private boolean emailReceiptVisible;
      private boolean smsReceiptVisible;
      private boolean printReceiptVisible;
      private boolean printFormalReceiptVisible;
      private boolean iconGlyphVisible;
      private boolean titleVisible;
      private boolean subtitleVisible;
      private boolean emailValid;
      private boolean smsValid;
      private boolean switchLanguageVisible;

      public Builder() {}

      /**
       * Copies all twelve fields, including the two without setters, so build() with no further
       * calls returns an instance equal to iRD field by field.
       */
      public Builder(IssueReceiptViewData iRD) {
        this.upButtonTextId = iRD.upButtonTextId;
        this.inputsVisible = iRD.inputsVisible;
        this.emailReceiptVisible = iRD.emailReceiptVisible;
        this.smsReceiptVisible = iRD.smsReceiptVisible;
        this.printReceiptVisible = iRD.printReceiptVisible;
        this.printFormalReceiptVisible = iRD.printFormalReceiptVisible;
        this.iconGlyphVisible = iRD.iconGlyphVisible;
        this.titleVisible = iRD.titleVisible;
        this.subtitleVisible = iRD.subtitleVisible;
        this.emailValid = iRD.emailValid;
        this.smsValid = iRD.smsValid;
        this.switchLanguageVisible = iRD.switchLanguageVisible;
      }

      /**
       * Each setter stores its value and returns this so calls chain; e.g. new
       * Builder().setInputsVisible(true).setEmailValid(true).build() gives inputs visible, email
       * valid and all other flags false.
       */
      public Builder setUpButtonTextId(int upButtonTextId) {
        this.upButtonTextId = upButtonTextId;
        return this;
      }

      public Builder setEmailReceiptVisible(boolean emailReceiptVisible) {
        this.emailReceiptVisible = emailReceiptVisible;
        return this;
      }

      public Builder setSmsReceiptVisible(boolean smsReceiptVisible) {
        this.smsReceiptVisible = smsReceiptVisible;
        return this;
      }

      public Builder setPrintReceiptVisible(boolean printReceiptVisible) {
        this.printReceiptVisible = printReceiptVisible;
        return this;
      }

      public Builder setPrintFormalReceiptVisible(boolean printFormalReceiptVisible) {
        this.printFormalReceiptVisible = printFormalReceiptVisible;
        return this;
      }

      public Builder setIconGlyphVisible(boolean iconGlyphVisible) {
        this.iconGlyphVisible = iconGlyphVisible;
        return this;
      }

      public Builder setInputsVisible(boolean inputsVisible) {
        this.inputsVisible = inputsVisible;
        return this;
      }

      public Builder setEmailValid(boolean emailValid) {
        this.emailValid = emailValid;
        return this;
      }

      public Builder setSmsValid(boolean smsValid) {
        this.smsValid = smsValid;
        return this;
      }

      public Builder setSwitchLanguageVisible(boolean switchLanguageVisible) {
        this.switchLanguageVisible = switchLanguageVisible;
        return this;
      }

      /**
       * Each call makes a new instance from the Builder's current values, so the Builder can be
       * changed and built again without touching instances already built.
       */
      public IssueReceiptViewData build() {
        return new IssueReceiptViewData(
            upButtonTextId,
            inputsVisible,
            emailReceiptVisible,
            smsReceiptVisible,
            printReceiptVisible,
            printFormalReceiptVisible,
            iconGlyphVisible,
            titleVisible,
            subtitleVisible,
            emailValid,
            smsValid,
            switchLanguageVisible
        );
      }
    }

    /**
     * Returns a Builder preloaded with this instance's values; this instance stays as it is
     * because build always creates a new one.
     */
    public Builder buildUpon() {
      return new Builder(this);
    }
  }

  /** Data used to animate the scene to its final state. */
  public static final class AnimateOutViewData extends IssueReceiptScreenData {
    /**
     * Null when built from a new Builder that never had setGlyph called.
     */
    public final GlyphTypeface.Glyph iconGlyph;
    /**
     * A string resource id, 0 when never set.
     */
    public final int titleText;
    public final boolean iconGlyphVisible;
    public final boolean titleVisible;
    public final boolean subtitleVisible;
    public final boolean emailReceiptEnabled;
    public final boolean smsReceiptEnabled;
    public final boolean printReceiptEnabled;

    /**
     * Builder.build passes its arguments in this order; since six of them are boolean, a
     * reordering here compiles but mixes the flags unless build is changed to match.
     */
    public AnimateOutViewData(GlyphTypeface.Glyph iconGlyph,
        @StringRes int titleText,
        boolean iconGlyphVisible,
        boolean titleVisible,
        boolean subtitleVisible,
        boolean emailReceiptEnabled,
        boolean smsReceiptEnabled,
        boolean printReceiptEnabled) {
      this.iconGlyph = iconGlyph;
      this.titleText = titleText;
      this.iconGlyphVisible = iconGlyphVisible;
      this.titleVisible = titleVisible;
      this.subtitleVisible = subtitleVisible;
      this.emailReceiptEnabled = emailReceiptEnabled;
      this.smsReceiptEnabled = smsReceiptEnabled;
      this.printReceiptEnabled = printReceiptEnabled;
    }

    /**
     * A new Builder yields a null glyph, titleText 0 and every flag false; unlike the
     * IssueReceiptViewData builder it has a setter for each field.
     */
    public static class Builder {
      private GlyphTypeface.Glyph iconGlyph;
      private int titleText;
      private boolean iconGlyphVisible;
      private boolean titleVisible;
      private boolean subtitleVisible;
      private boolean emailReceiptEnabled;
      private boolean smsReceiptEnabled;
      private boolean printReceiptEnabled;

      public Builder() {}

      /**
       * Copies all eight fields so buildUpon callers can change only the ones that differ.
       */
      public Builder(AnimateOutViewData aOVD) {
        this.iconGlyph = aOVD.iconGlyph;
        this.titleText = aOVD.titleText;
        this.iconGlyphVisible = aOVD.iconGlyphVisible;
        this.titleVisible = aOVD.titleVisible;
        this.subtitleVisible = aOVD.subtitleVisible;
        this.emailReceiptEnabled = aOVD.emailReceiptEnabled;
        this.smsReceiptEnabled = aOVD.smsReceiptEnabled;
        this.printReceiptEnabled = aOVD.printReceiptEnabled;
      }

      /**
       * Stores into iconGlyph; the setter name and the field name differ.
       */
      public Builder setGlyph(GlyphTypeface.Glyph iconGlyph) {
        this.iconGlyph = iconGlyph;
        return this;
      }

      public Builder setTitleText(@StringRes int titleText) {
        this.titleText = titleText;
        return this;
      }

      public Builder setIconGlyphVisible(boolean iconGlyphVisible) {
        this.iconGlyphVisible = iconGlyphVisible;
        return this;
      }

      public Builder setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return this;
      }

      public Builder setSubtitleVisible(boolean subtitleVisible) {
        this.subtitleVisible = subtitleVisible;
        return this;
      }

      public Builder setEmailReceiptEnabled(boolean emailReceiptEnabled) {
        this.emailReceiptEnabled = emailReceiptEnabled;
        return this;
      }

      public Builder setSmsReceiptEnabled(boolean smsReceiptEnabled) {
        this.smsReceiptEnabled = smsReceiptEnabled;
        return this;
      }

      public Builder setPrintReceiptEnabled(boolean printReceiptEnabled) {
        this.printReceiptEnabled = printReceiptEnabled;
        return this;
      }

      public AnimateOutViewData build() {
        return new AnimateOutViewData(
            iconGlyph,
            titleText,
            iconGlyphVisible,
            titleVisible,
            subtitleVisible,
            emailReceiptEnabled,
            smsReceiptEnabled,
            printReceiptEnabled);
      }
    }

    /**
     * Same role as IssueReceiptViewData.buildUpon: start from this instance's values and change
     * only what differs.
     */
    public Builder buildUpon() {
      return new Builder(this);
    }
  }
}
