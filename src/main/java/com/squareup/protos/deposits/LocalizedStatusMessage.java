/*
 * Holds a protobuf message with two optional strings, title (tag 1) and description (tag 2), plus
 * any unrecognised bytes kept from the wire. Instances are immutable: the Builder collects values
 * and build() passes them, with its buffered unknown fields, to the three-argument constructor.
 * The nested adapter, published as ADAPTER and handed to the superclass, sizes and writes the two
 * fields in tag order followed by the unknown bytes, and decodes by filling a Builder. Equality
 * and hashing cover both fields and the unknown bytes; toString shows only the fields.
 */
package com.squareup.protos.deposits;

import java.io.IOException;

import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.okio.ByteString;

/**
 * Holds localized title and description of a status message.
 */
public final class LocalizedStatusMessage extends Message<LocalizedStatusMessage, LocalizedStatusMessage.Builder> {
  /**
   * Single shared codec for this type; every instance passes it to the superclass so the base
   * Message can encode itself through it.
   */
  public static final ProtoAdapter<LocalizedStatusMessage> ADAPTER = new ProtoAdapter_LocalizedStatusMessage();

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_TITLE = "";

  public static final String DEFAULT_DESCRIPTION = "";

  /**
   * Title of the status message.
   */
  @WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String title;

  /**
   * Description of the status message.
   */
  @WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String description;

  /**
   * Convenience form for callers with no preserved wire data; the message carries no unknown
   * fields.
   */
  public LocalizedStatusMessage(String title, String description) {
    this(title, description, ByteString.EMPTY);
  }

  public LocalizedStatusMessage(String title, String description, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.title = title;
    this.description = description;
  }

  /**
   * Copies both fields and the unknown bytes, so build() on an unchanged builder yields a message
   * equal to this one.
   */
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.title = title;
    builder.description = description;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LocalizedStatusMessage)) return false;
    LocalizedStatusMessage o = (LocalizedStatusMessage) other;
    // Unknown bytes take part, so two messages with the same title and description but different
    // preserved wire data are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(title, o.title)
        && Internal.equals(description, o.description);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; a
    // message whose real hash is 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (title != null ? title.hashCode() : 0);
      result = result * 37 + (description != null ? description.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (title != null) builder.append(", title=").append(title);
    if (description != null) builder.append(", description=").append(description);
    // Each present field adds a leading ", " and the first two characters are swapped for the
    // prefix; title "Hi" alone gives ", title=Hi" and then "LocalizedStatusMessage{title=Hi}",
    // while no fields give "LocalizedStatusMessage{}".
    return builder.replace(0, 2, "LocalizedStatusMessage{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<LocalizedStatusMessage, Builder> {
    public String title;

    public String description;

    public Builder() {
    }

    /**
     * Title of the status message.
     */
    public Builder title(String title) {
      this.title = title;
      return this;
    }

    /**
     * Description of the status message.
     */
    public Builder description(String description) {
      this.description = description;
      return this;
    }

    @Override
    public LocalizedStatusMessage build() {
      // Fields left unset stay null rather than taking the DEFAULT_ constants.
      return new LocalizedStatusMessage(title, description, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_LocalizedStatusMessage extends ProtoAdapter<LocalizedStatusMessage> {
    public ProtoAdapter_LocalizedStatusMessage() {
      // Length-delimited, so the message is written with its byte length when nested inside
      // another.
      super(FieldEncoding.LENGTH_DELIMITED, LocalizedStatusMessage.class);
    }

    @Override
    public int encodedSize(LocalizedStatusMessage value) {
      // Must equal the byte count written by encode: each tagged string plus the raw length of the
      // preserved unknown bytes.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.title)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.description)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, LocalizedStatusMessage value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.title);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.description);
      // Unknown bytes go after the known fields, so re-encoding moves them to the end.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public LocalizedStatusMessage decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes; a repeated tag overwrites the
      // earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.title(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.description(ProtoAdapter.STRING.decode(reader)); break;
          // Unrecognised tags are buffered by the reader rather than dropped.
          default: reader.readUnknownField(tag); break;
        }
      }
      // Collects the buffered unknown fields; the token from beginMessage must be passed back
      // here.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public LocalizedStatusMessage redact(LocalizedStatusMessage value) {
      Builder builder = value.newBuilder();
      // Only the unknown bytes are removed; title and description are kept as they are.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
