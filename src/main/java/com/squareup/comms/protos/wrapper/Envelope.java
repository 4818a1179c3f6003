/*
 * Models a protobuf message with three optional fields: a string name, a byte payload and a string
 * uuid. It also keeps any unknown fields found while decoding. Instances are immutable: Builder
 * collects values and build() creates the message, while newBuilder() copies a message back into a
 * builder for changes. The nested adapter writes the fields as tags 1, 2 and 3, followed by the
 * raw unknown-field bytes. When reading, it matches fields by tag and puts any tag it does not
 * recognize into the unknown-field set. Because equals and hashCode include unknown fields, two
 * envelopes are equal only if they also carry the same extra bytes.
 */
package com.squareup.comms.protos.wrapper;

import java.io.IOException;

import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.okio.ByteString;

public final class Envelope extends Message<Envelope, Envelope.Builder> {
  /**
   * Shared codec for every instance; each constructor hands it to the Message superclass.
   */
  public static final ProtoAdapter<Envelope> ADAPTER = new ProtoAdapter_Envelope();

  private static final long serialVersionUID = 0L;

  /**
   * Defaults are declared per field, but neither the constructor nor the builder applies them, so
   * a field left unset stays null rather than "" or empty bytes.
   */
  public static final String DEFAULT_MESSAGE_NAME = "";

  public static final ByteString DEFAULT_MESSAGE_BODY = ByteString.EMPTY;

  public static final String DEFAULT_UUID = "";

  /**
   * Tag numbers here must match the numbers used in the adapter's encode and decode switch; a
   * mismatch would write one field and read it back as another or as unknown.
   */
  @WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String message_name;

  @WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BYTES"
  )
  public final ByteString message_body;

  @WireField(
      tag = 3,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String uuid;

  /**
   * Use this constructor when there are no unknown fields to keep; it passes an empty ByteString
   * for them.
   */
  public Envelope(String message_name, ByteString message_body, String uuid) {
    this(message_name, message_body, uuid, ByteString.EMPTY);
  }

  /**
   * Values are stored exactly as given, nulls included.
   */
  public Envelope(String message_name, ByteString message_body, String uuid, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.message_name = message_name;
    this.message_body = message_body;
    this.uuid = uuid;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.message_name = message_name;
    builder.message_body = message_body;
    builder.uuid = uuid;
    // Copying the unknown fields means an envelope rebuilt from this builder still encodes the
    // extra bytes it was decoded with.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Envelope)) return false;
    Envelope o = (Envelope) other;
    // Unknown fields are compared first, then each declared field with a null-safe comparison, so
    // two envelopes with the same null field still match.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(message_name, o.message_name)
        && Internal.equals(message_body, o.message_body)
        && Internal.equals(uuid, o.uuid);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, and zero means "not yet computed". For example,
    // with all three fields null the result is h*37*37*37, where h is the unknown-fields hash.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (message_name != null ? message_name.hashCode() : 0);
      result = result * 37 + (message_body != null ? message_body.hashCode() : 0);
      result = result * 37 + (uuid != null ? uuid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is prefixed with ", ". The replace below swaps the first two characters
    // for "Envelope{". For example, with only uuid="a" the text ", uuid=a" becomes
    // "Envelope{uuid=a}", and with no fields it becomes "Envelope{}".
    if (message_name != null) builder.append(", message_name=").append(message_name);
    if (message_body != null) builder.append(", message_body=").append(message_body);
    if (uuid != null) builder.append(", uuid=").append(uuid);
    return builder.replace(0, 2, "Envelope{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Envelope, Builder> {
    public String message_name;

    public ByteString message_body;

    public String uuid;

    public Builder() {
    }

    public Builder message_name(String message_name) {
      this.message_name = message_name;
      return this;
    }

    public Builder message_body(ByteString message_body) {
      this.message_body = message_body;
      return this;
    }

    public Builder uuid(String uuid) {
      this.uuid = uuid;
      return this;
    }

    @Override
    public Envelope build() {
      // Attaches whatever unknown fields were added to the builder, for example by decode.
      return new Envelope(message_name, message_body, uuid, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Envelope extends ProtoAdapter<Envelope> {
    public ProtoAdapter_Envelope() {
      // LENGTH_DELIMITED lets an Envelope be nested as a field inside another message.
      super(FieldEncoding.LENGTH_DELIMITED, Envelope.class);
    }

    @Override
    public int encodedSize(Envelope value) {
      // The size is the sum of each tagged field plus the raw unknown bytes. Wire's tag helpers
      // count a null field as zero bytes, so unset fields add nothing.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.message_name)
          + ProtoAdapter.BYTES.encodedSizeWithTag(2, value.message_body)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.uuid)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, Envelope value) throws IOException {
      // Fields are written in ascending tag order, and the unknown bytes are appended last, as
      // they were captured.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.message_name);
      ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.message_body);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.uuid);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Envelope decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessageAndGetUnknownFields so the
      // reader can close this message's bounds.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.message_name(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.message_body(ProtoAdapter.BYTES.decode(reader)); break;
          case 3: builder.uuid(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Skipped fields are recorded by the reader and returned as a block when the message
            // ends, so they survive a decode and re-encode.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public Envelope redact(Envelope value) {
      // Redaction keeps all three declared fields and drops only the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
