/*
 * An immutable, Parcelable description of one warning-screen button: whether it is enabled and
 * visible, its text as a literal string or a string resource id, and the behavior type that a
 * press reports to the workflow. equals and hashCode compare all five fields. writeToParcel and
 * CREATOR use the same fixed field order, with booleans stored as the ints 1 and 0.
 */
package com.squareup.ui.main.errors;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.util.Objects;

/**
 * Configuration of a button that appears either
 * at the 'top of the screen' or the 'bottom of the screen'
 * Also describes how the button will behave when pressed.
 */
public final class WarningScreenButtonConfig implements Parcelable {
  /**
   * The constant's name is what goes into the Parcel, so renaming a constant makes valueOf throw
   * IllegalArgumentException when it reads a Parcel written with the old name.
   */
  public enum ButtonBehaviorType {
    DO_NOTHING,
    KILL_TENDER_INITIATED_BY_READER,
    KILL_TENDER_INITIATED_BY_HUMAN,
    KILL_TENDER_INITIATED_BY_READER_AND_TURN_OFF_NFC_FIELD,
    EMV_SESSION_CANCEL_PAYMENT,
    CONTACT_SUPPORT,
    START_ACTIVATION,
    DISMISS,
    RESUME_CHECKOUT_FLOW_AT_PAYMENT_PROMPT,
  }

  final boolean enabled;
  final boolean visible;
  @Nullable final String localizedText;
  @StringRes final int textId;
  final ButtonBehaviorType buttonBehaviorType;

  /**
   * The default is a disabled but visible DO_NOTHING button with no text and a textId of 0.
   */
  WarningScreenButtonConfig() {
    this(ButtonBehaviorType.DO_NOTHING, false, true, null, 0);
  }

  /**
   * An enabled, visible button whose text comes from a string resource.
   */
  WarningScreenButtonConfig(ButtonBehaviorType buttonBehaviorType, @StringRes int textId) {
    this(buttonBehaviorType, true, true, null, textId);
  }

  WarningScreenButtonConfig(ButtonBehaviorType buttonBehaviorType,
      boolean enabled,
      boolean visible,
      @Nullable String localizedText,
      @StringRes int textId) {
    this.buttonBehaviorType = buttonBehaviorType;
    this.enabled = enabled;
    this.visible = visible;
    this.localizedText = localizedText;
    this.textId = textId;
  }

  @Override public boolean equals(Object other) {
    if (!(other instanceof WarningScreenButtonConfig)) {
      return false;
    }
    WarningScreenButtonConfig that = (WarningScreenButtonConfig) other;
    return this.buttonBehaviorType == that.buttonBehaviorType &&
        this.enabled == that.enabled &&
        this.visible == that.visible &&
        Objects.equal(this.localizedText, that.localizedText) &&
        this.textId == that.textId;
  }

  @Override public int hashCode() {
    return Objects.hashCode(buttonBehaviorType, enabled, visible, localizedText, textId);
  }

  public static final Creator<WarningScreenButtonConfig> CREATOR = new Creator<WarningScreenButtonConfig>() {
    @Override
    public WarningScreenButtonConfig createFromParcel(Parcel in) {

      // Must read in the order writeToParcel writes: behavior name, enabled, visible,
      // localizedText, textId; any int other than 1 reads as false.
      return new WarningScreenButtonConfig(
          WarningScreenButtonConfig.ButtonBehaviorType.valueOf(in.readString()),
          in.readInt() == 1,
          in.readInt() == 1,
          in.readString(),
          in.readInt());
    }

    @Override
    public WarningScreenButtonConfig[] newArray(int size) {
      return new WarningScreenButtonConfig[size];
    }
  };
  
  @Override
  public int describeContents() {
    // Nothing special here
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // The enum does not override toString, so this writes the constant's name, which is what
    // valueOf expects when reading it back.
    parcel.writeString(buttonBehaviorType.toString());
    parcel.writeInt(enabled ? 1 : 0);
    parcel.writeInt(visible ? 1 : 0);
    parcel.writeString(localizedText);
    parcel.writeInt(textId); 
  }
}
