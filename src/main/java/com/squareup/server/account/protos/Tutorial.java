/*
 * An immutable protobuf message holding two optional boolean flags, under tags 1 and 2, plus any
 * unknown fields read from the wire. Instances come from the constructors, from Builder.build() or
 * from ADAPTER.decode. newBuilder copies the state back into a Builder, and populateDefaults and
 * overlay use that to derive a changed copy. ADAPTER sizes, encodes, decodes and redacts messages,
 * and it also backs the Parcelable CREATOR. populateDefaults fills null flags with false, and
 * overlay takes every non-null flag from another message; both return this when nothing changes.
 */
package com.squareup.server.account.protos;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.IOException;

import shadow.com.squareup.wire.AndroidMessage;
import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.com.squareup.wired.OverlaysMessage;
import shadow.com.squareup.wired.PopulatesDefaults;
import shadow.okio.ByteString;

public final class Tutorial extends AndroidMessage<Tutorial, Tutorial.Builder> implements PopulatesDefaults<com.squareup.server.account.protos.Tutorial>, OverlaysMessage<com.squareup.server.account.protos.Tutorial> {
  public static final ProtoAdapter<com.squareup.server.account.protos.Tutorial> ADAPTER = new ProtoAdapter_Tutorial();

  private static final long serialVersionUID = 0L;

  /**
   * CREATOR is declared after ADAPTER because it is built from it; static fields initialize in
   * order, so swapping them would pass null here.
   */
  public static final Parcelable.Creator<com.squareup.server.account.protos.Tutorial> CREATOR = newCreator(ADAPTER);

  /**
   * Used only by populateDefaults; decode leaves absent flags null rather than applying these.
   */
  public static final Boolean DEFAULT_SHOW_PAYMENT_TUTORIAL = false;

  public static final Boolean DEFAULT_SHOW_ITEM_TUTORIAL = false;

  /**
   * Does the user have the payment tutorial enabled?
   */
  @WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  @Nullable
  public final Boolean show_payment_tutorial;

  /**
   * Does the user have the customize items tutorial enabled?
   */
  @WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  @Nullable
  public final Boolean show_item_tutorial;

  public Tutorial(@Nullable Boolean show_payment_tutorial, @Nullable Boolean show_item_tutorial) {
    // Unknown fields start empty, so this equals a decoded message only if that one carried no
    // unrecognized tags.
    this(show_payment_tutorial, show_item_tutorial, ByteString.EMPTY);
  }

  public Tutorial(@Nullable Boolean show_payment_tutorial, @Nullable Boolean show_item_tutorial,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.show_payment_tutorial = show_payment_tutorial;
    this.show_item_tutorial = show_item_tutorial;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.show_payment_tutorial = show_payment_tutorial;
    builder.show_item_tutorial = show_item_tutorial;
    // Carrying the unknown fields over lets build() keep them, so copies made by populateDefaults
    // and overlay still re-encode those tags.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof com.squareup.server.account.protos.Tutorial)) return false;
    com.squareup.server.account.protos.Tutorial o = (com.squareup.server.account.protos.Tutorial) other;
    // Unknown fields take part in equality: two messages with the same flags differ if only one
    // holds extra unread tags.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(show_payment_tutorial, o.show_payment_tutorial)
        && Internal.equals(show_item_tutorial, o.show_item_tutorial);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, and 0 means not yet computed, so a hash that
    // really is 0 is recomputed on each call; with unknown-field hash U, payment true and item
    // null, the result is (U*37+1231)*37.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (show_payment_tutorial != null ? show_payment_tutorial.hashCode() : 0);
      result = result * 37 + (show_item_tutorial != null ? show_item_tutorial.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (show_payment_tutorial != null) builder.append(", show_payment_tutorial=").append(show_payment_tutorial);
    if (show_item_tutorial != null) builder.append(", show_item_tutorial=").append(show_item_tutorial);
    // Each present field adds a leading ", ", so replacing the first two characters turns it into
    // "Tutorial{"; with only item false this gives "Tutorial{show_item_tutorial=false}", and with
    // both null it gives "Tutorial{}".
    return builder.replace(0, 2, "Tutorial{").append('}').toString();
  }

  @Override
  public com.squareup.server.account.protos.Tutorial populateDefaults() {
    // The builder is created only on the first null flag, so a fully set message is never copied.
    Builder builder = null;
    if (show_payment_tutorial == null) {
      builder = requireBuilder(builder).show_payment_tutorial(DEFAULT_SHOW_PAYMENT_TUTORIAL);
    }
    if (show_item_tutorial == null) {
      builder = requireBuilder(builder).show_item_tutorial(DEFAULT_SHOW_ITEM_TUTORIAL);
    }
    if (builder == null) return this;
    return builder.build();
  }

  @Override
  public com.squareup.server.account.protos.Tutorial overlay(com.squareup.server.account.protos.Tutorial overlay) {
    Builder builder = null;
    if (overlay.show_payment_tutorial != null) {
      builder = requireBuilder(builder).show_payment_tutorial(overlay.show_payment_tutorial);
    }
    if (overlay.show_item_tutorial != null) {
      builder = requireBuilder(builder).show_item_tutorial(overlay.show_item_tutorial);
    }
    if (builder == null) return this;
    return builder.build();
  }

  /**
   * The first call makes the copy and later calls reuse it, so both flag changes land in one
   * builder.
   */
  private Builder requireBuilder(Builder builder) {
    if (builder == null) builder = newBuilder();
    return builder;
  }

  /**
   * A mutable builder whose setters return itself for chaining; unset flags stay null in the built
   * message.
   */
  public static final class Builder extends Message.Builder<com.squareup.server.account.protos.Tutorial, Builder> {
    public Boolean show_payment_tutorial;

    public Boolean show_item_tutorial;

    public Builder() {
    }

    /**
     * Does the user have the payment tutorial enabled?
     */
    public Builder show_payment_tutorial(@Nullable Boolean show_payment_tutorial) {
      this.show_payment_tutorial = show_payment_tutorial;
      return this;
    }

    /**
     * Does the user have the customize items tutorial enabled?
     */
    public Builder show_item_tutorial(@Nullable Boolean show_item_tutorial) {
      this.show_item_tutorial = show_item_tutorial;
      return this;
    }

    @Override
    public com.squareup.server.account.protos.Tutorial build() {
      // buildUnknownFields returns whatever was added through addUnknownFields, such as the bytes
      // copied by newBuilder or collected by decode.
      return new com.squareup.server.account.protos.Tutorial(show_payment_tutorial, show_item_tutorial, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Tutorial extends ProtoAdapter<com.squareup.server.account.protos.Tutorial> {
    public ProtoAdapter_Tutorial() {
      // LENGTH_DELIMITED because a message nested in another is written as length-prefixed bytes.
      super(FieldEncoding.LENGTH_DELIMITED, com.squareup.server.account.protos.Tutorial.class);
    }

    @Override
    public int encodedSize(com.squareup.server.account.protos.Tutorial value) {
      // Must match what encode writes. A null flag adds nothing, and a set flag costs one tag byte
      // plus one value byte, so both set with no unknown fields gives 4 bytes.
      return ProtoAdapter.BOOL.encodedSizeWithTag(1, value.show_payment_tutorial)
          + ProtoAdapter.BOOL.encodedSizeWithTag(2, value.show_item_tutorial)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, com.squareup.server.account.protos.Tutorial value) throws IOException {
      ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.show_payment_tutorial);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.show_item_tutorial);
      // Unknown fields are written back unchanged after the known ones, so a decode and re-encode
      // round trip keeps them.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public com.squareup.server.account.protos.Tutorial decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token pairs with endMessageAndGetUnknownFields below, which closes this message and
      // returns the skipped tags.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.show_payment_tutorial(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.show_item_tutorial(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            // Unrecognized tags are kept rather than dropped, so they survive into unknownFields.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public com.squareup.server.account.protos.Tutorial redact(com.squareup.server.account.protos.Tutorial value) {
      // Neither flag is marked as redacted, so redaction keeps both and only strips the unknown
      // fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
