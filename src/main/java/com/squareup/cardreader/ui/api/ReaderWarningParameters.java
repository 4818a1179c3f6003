/*
 * Carries the content of a card reader warning (title and message as resource ids or localized
 * text, an icon, buttons, a link, a warning type and the reader it concerns) as an immutable
 * object. The object is filled through its Builder and can travel between Android components as a
 * Parcelable. build() copies every Builder field into the final fields, and equals and hashCode
 * cover all thirteen of them. writeToParcel and CREATOR.createFromParcel are a pair that must read
 * values in exactly the order they were written; the vector id and both buttons are not in that
 * stream, so a restored instance has them null.
 */
package com.squareup.cardreader.ui.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.squareup.cardreader.CardReaderDispatch;
import com.squareup.cardreader.CardReaderId;
import com.squareup.glyph.GlyphTypeface;

import java.util.Objects;

/**
 * Parameters for a reader warning.
 */
@Deprecated
public final class ReaderWarningParameters implements Parcelable {
  /**
   * Optional drawable resource, boxed so that null can mean no vector was set, which is the
   * Builder's default.
   */
  @DrawableRes
  @Nullable
  public final Integer vectorId;

  /**
   * Icon glyph; null when unset, but after a parcel round trip a null glyph comes back as the
   * warning glyph.
   */
  @Nullable
  public final GlyphTypeface.Glyph glyph;
  /**
   * String resource id of the title; 0 when the Builder never set it, and the same holds for the
   * other int ids below.
   */
  public final int titleId;
  public final int messageId;
  public final String localizedTitle;
  public final String localizedMessage;
  public final CardReaderDispatch.UserInteractionMessage userInteractionMessage;
  public final int importantMessageId;
  public final ButtonDescriptor secondButton;
  public final ButtonDescriptor defaultButton;
  public final String url;
  /**
   * Written to a parcel by ordinal, so it must be non-null before writeToParcel is called.
   */
  public final ReaderWarningType warningType;
  // Written to a parcel as -1 when absent.
  public final CardReaderId cardReaderId;

  /**
   * Only reachable through Builder.build(); it copies the references as they stand, so one Builder
   * can go on producing further instances after build().
   */
  private ReaderWarningParameters(Builder builder) {
    this.vectorId = builder.vectorId;
    this.glyph = builder.glyph;
    this.titleId = builder.titleId;
    this.messageId = builder.messageId;
    this.localizedTitle = builder.localizedTitle;
    this.localizedMessage = builder.localizedMessage;
    this.userInteractionMessage = builder.userInteractionMessage;
    this.importantMessageId = builder.importantMessageId;
    this.secondButton = builder.secondButton;
    this.defaultButton = builder.defaultButton;
    this.url = builder.url;
    this.warningType = builder.warningType;
    this.cardReaderId = builder.cardReaderId;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ReaderWarningParameters that = (ReaderWarningParameters) o;
    // The enum fields glyph and warningType are compared by identity; nullable objects go through
    // Objects.equals, so two nulls match.
    return titleId == that.titleId
        && messageId == that.messageId
        && importantMessageId == that.importantMessageId
        && Objects.equals(vectorId, that.vectorId)
        && glyph == that.glyph
        && Objects.equals(localizedTitle, that.localizedTitle)
        && Objects.equals(localizedMessage, that.localizedMessage)
        && Objects.equals(userInteractionMessage, that.userInteractionMessage)
        && Objects.equals(secondButton, that.secondButton)
        && Objects.equals(defaultButton, that.defaultButton)
        && Objects.equals(url, that.url)
        && warningType == that.warningType
        && Objects.equals(cardReaderId, that.cardReaderId);
  }

  @Override public int hashCode() {
    // Hashes the same thirteen fields that equals compares, so equal instances always hash alike.
    return Objects.hash(vectorId, glyph, titleId, messageId, localizedTitle, localizedMessage,
        userInteractionMessage, importantMessageId, secondButton, defaultButton, url, warningType,
        cardReaderId);
  }

  public static final Creator<ReaderWarningParameters> CREATOR = new Creator<ReaderWarningParameters>() {
    @Override
    public ReaderWarningParameters createFromParcel(Parcel in) {
      // The first int is the enum ordinal written by writeToParcel; a value outside the range of
      // values() throws ArrayIndexOutOfBoundsException.
      ReaderWarningType parcelWarningType = ReaderWarningType.values()[in.readInt()];

      // Reads the remaining values in write order; cardReaderId is always rebuilt, so an id that
      // was null on the writing side comes back as a CardReaderId holding -1 rather than null.
      Builder builder = new Builder()
          .warningType(parcelWarningType)
          .localizedTitle(in.readString())
          .localizedMessage(in.readString())
          .url(in.readString())
          .titleId(in.readInt())
          .messageId(in.readInt())
          .importantMessageId(in.readInt())
          .userInteractionMessage((CardReaderDispatch.UserInteractionMessage) in.readParcelable(
              CardReaderDispatch.UserInteractionMessage.class.getClassLoader()))
          .cardReaderId(new CardReaderId(in.readInt()));

      // 0 stands for "no glyph" and falls back to the warning glyph.
      int glyphNumber = in.readInt();
      // A nonzero value is used as an index into ALL_GLYPHS.
      builder.glyph(glyphNumber == 0
          ? GlyphTypeface.Glyph.CIRCLE_WARNING
          : GlyphTypeface.Glyph.ALL_GLYPHS.get(glyphNumber));

      // vectorId, secondButton and defaultButton are never read, so they stay null in the result.
      return builder.build();
    }

    @Override
    public ReaderWarningParameters[] newArray(int size) {
      return new ReaderWarningParameters[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order is the read order in createFromParcel; changing one without the other
    // shifts every later value.
    dest.writeInt(warningType.ordinal());
    dest.writeString(localizedTitle);
    dest.writeString(localizedMessage);
    dest.writeString(url);
    dest.writeInt(titleId);
    dest.writeInt(messageId);
    dest.writeInt(importantMessageId);
    // A flags value of 0 asks for no special write handling; a null message is accepted by
    // writeParcelable and read back as null.
    dest.writeParcelable(userInteractionMessage, 0);
    dest.writeInt(cardReaderId != null ? cardReaderId.id : -1);
    dest.writeInt(glyph != null ? glyph.ordinal() : 0);
  }

  /**
   * Mutable holder for the fields; every setter returns this for chaining, and fields left unset
   * stay 0 or null.
   */
  @Deprecated
  public static class Builder {
    @DrawableRes
    private @Nullable Integer vectorId;

    private @Nullable GlyphTypeface.Glyph glyph;

    private int titleId;
    private int messageId;
    private String localizedTitle;
    private String localizedMessage;
    private CardReaderDispatch.UserInteractionMessage userInteractionMessage;
    private int importantMessageId;
    private ButtonDescriptor secondButton;
    private ButtonDescriptor defaultButton;
    private String url;
    private ReaderWarningType warningType;
    private CardReaderId cardReaderId;

    public Builder() {
    }

    /**
     * Takes a primitive, so once it is called vectorId cannot be set back to null through this
     * Builder.
     */
    public Builder vector(@DrawableRes int vectorId) {
      this.vectorId = vectorId;
      return this;
    }

    @Deprecated
    public Builder glyph(GlyphTypeface.Glyph glyph) {
      this.glyph = glyph;
      return this;
    }

    public Builder titleId(int titleId) {
      this.titleId = titleId;
      return this;
    }

    public Builder messageId(int messageId) {
      this.messageId = messageId;
      return this;
    }

    public Builder localizedTitle(String localizedTitle) {
      this.localizedTitle = localizedTitle;
      return this;
    }

    public Builder localizedMessage(String localizedMessage) {
      this.localizedMessage = localizedMessage;
      return this;
    }

    public Builder userInteractionMessage(
        CardReaderDispatch.UserInteractionMessage userInteractionMessage) {
      this.userInteractionMessage = userInteractionMessage;
      return this;
    }

    public Builder importantMessageId(int importantMessageId) {
      this.importantMessageId = importantMessageId;
      return this;
    }

    public Builder secondButton(ButtonDescriptor secondButton) {
      this.secondButton = secondButton;
      return this;
    }

    public Builder defaultButton(ButtonDescriptor defaultButton) {
      this.defaultButton = defaultButton;
      return this;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder warningType(ReaderWarningType warningType) {
      this.warningType = warningType;
      return this;
    }

    public Builder cardReaderId(CardReaderId cardReaderId) {
      this.cardReaderId = cardReaderId;
      return this;
    }

    /**
     * Construct a new immutable ReaderWarningParameters instance.
     */
    public ReaderWarningParameters build() {
      return new ReaderWarningParameters(this);
    }
  }
}
