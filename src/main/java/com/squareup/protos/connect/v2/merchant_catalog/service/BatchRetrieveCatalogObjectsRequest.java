/*
 * Carries a batch lookup request as an immutable protobuf message: a repeated list of object ID
 * strings plus three optional flags and an optional version number. Callers fill a Builder and
 * call build(), and the nested ADAPTER turns the message into bytes and back, decoding into a
 * fresh Builder as it goes. Field tags are not in declaration order (1, 4, 5, 6, 3). Encoding
 * follows declaration order, so include_deleted_objects is written last, while decoding accepts
 * the tags in any order. Unrecognised tags survive a decode and re-encode as raw unknown-field
 * bytes.
 */
package com.squareup.protos.connect.v2.merchant_catalog.service;

import java.io.IOException;
import java.util.List;

import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.okio.ByteString;

public final class BatchRetrieveCatalogObjectsRequest extends Message<BatchRetrieveCatalogObjectsRequest, BatchRetrieveCatalogObjectsRequest.Builder> {
  public static final ProtoAdapter<BatchRetrieveCatalogObjectsRequest> ADAPTER = new ProtoAdapter_BatchRetrieveCatalogObjectsRequest();

  private static final long serialVersionUID = 0L;

  /**
   * None of these defaults is applied here; a flag or version absent from the input stays null.
   */
  public static final Boolean DEFAULT_INCLUDE_RELATED_OBJECTS = false;

  public static final Boolean DEFAULT_INCLUDE_COUNTS = false;

  public static final Long DEFAULT_VERSION = 0L;

  public static final Boolean DEFAULT_INCLUDE_DELETED_OBJECTS = false;

  /**
   * Unlike the optional fields, this list must never be null in a built message: equals, hashCode
   * and toString call methods on it without a null check, and the Builder starts it as an empty
   * list.
   */
  @WireField(
      tag = 1,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> object_ids;

  @WireField(
      tag = 4,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean include_related_objects;

  @WireField(
      tag = 5,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean include_counts;

  @WireField(
      tag = 6,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT64"
  )
  public final Long version;

  @WireField(
      tag = 3,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#BOOL"
  )
  public final Boolean include_deleted_objects;

  public BatchRetrieveCatalogObjectsRequest(List<String> object_ids, Boolean include_related_objects, Boolean include_counts, Long version, Boolean include_deleted_objects) {
    this(object_ids, include_related_objects, include_counts, version, include_deleted_objects, ByteString.EMPTY);
  }

  public BatchRetrieveCatalogObjectsRequest(List<String> object_ids, Boolean include_related_objects, Boolean include_counts, Long version, Boolean include_deleted_objects, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.object_ids = Internal.immutableCopyOf("object_ids", object_ids);
    this.include_related_objects = include_related_objects;
    this.include_counts = include_counts;
    this.version = version;
    this.include_deleted_objects = include_deleted_objects;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The list goes through Internal.copyOf instead of handing the message's own field to the
    // Builder, whose list is appended to by decode and may be edited by callers.
    builder.object_ids = Internal.copyOf(object_ids);
    builder.include_related_objects = include_related_objects;
    builder.include_counts = include_counts;
    builder.version = version;
    builder.include_deleted_objects = include_deleted_objects;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BatchRetrieveCatalogObjectsRequest)) return false;
    BatchRetrieveCatalogObjectsRequest o = (BatchRetrieveCatalogObjectsRequest) other;
    return unknownFields().equals(o.unknownFields())
        && object_ids.equals(o.object_ids)
        && Internal.equals(include_related_objects, o.include_related_objects)
        && Internal.equals(include_counts, o.include_counts)
        && Internal.equals(version, o.version)
        && Internal.equals(include_deleted_objects, o.include_deleted_objects);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field with 0 as the not-yet-computed mark; each step
    // multiplies by 37 and adds the next field's hash, with a null field adding 0. As a result a
    // null version and a version of 0L add the same amount, though equals still tells them apart.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + object_ids.hashCode();
      result = result * 37 + (include_related_objects != null ? include_related_objects.hashCode() : 0);
      result = result * 37 + (include_counts != null ? include_counts.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (include_deleted_objects != null ? include_deleted_objects.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty ID list and null fields are left out: object_ids=[A] with version=7 gives ",
    // object_ids=[A], version=7", and once the first ", " is replaced this becomes
    // BatchRetrieveCatalogObjectsRequest{object_ids=[A], version=7}.
    if (!object_ids.isEmpty()) builder.append(", object_ids=").append(object_ids);
    if (include_related_objects != null) builder.append(", include_related_objects=").append(include_related_objects);
    if (include_counts != null) builder.append(", include_counts=").append(include_counts);
    if (version != null) builder.append(", version=").append(version);
    if (include_deleted_objects != null) builder.append(", include_deleted_objects=").append(include_deleted_objects);
    return builder.replace(0, 2, "BatchRetrieveCatalogObjectsRequest{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<BatchRetrieveCatalogObjectsRequest, Builder> {
    public List<String> object_ids;

    public Boolean include_related_objects;

    public Boolean include_counts;

    public Long version;

    public Boolean include_deleted_objects;

    public Builder() {
      // Starts with an empty mutable list so decode can append IDs one at a time without calling
      // the setter.
      object_ids = Internal.newMutableList();
    }

    /**
     * Checks the elements with Internal.checkElementsNotNull, then keeps the caller's list itself
     * rather than a copy, so edits the caller makes before build() are still picked up.
     */
    public Builder object_ids(List<String> object_ids) {
      Internal.checkElementsNotNull(object_ids);
      this.object_ids = object_ids;
      return this;
    }

    public Builder include_related_objects(Boolean include_related_objects) {
      this.include_related_objects = include_related_objects;
      return this;
    }

    public Builder include_counts(Boolean include_counts) {
      this.include_counts = include_counts;
      return this;
    }

    public Builder version(Long version) {
      this.version = version;
      return this;
    }

    public Builder include_deleted_objects(Boolean include_deleted_objects) {
      this.include_deleted_objects = include_deleted_objects;
      return this;
    }

    @Override
    public BatchRetrieveCatalogObjectsRequest build() {
      return new BatchRetrieveCatalogObjectsRequest(object_ids, include_related_objects, include_counts, version, include_deleted_objects, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_BatchRetrieveCatalogObjectsRequest extends ProtoAdapter<BatchRetrieveCatalogObjectsRequest> {
    public ProtoAdapter_BatchRetrieveCatalogObjectsRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, BatchRetrieveCatalogObjectsRequest.class);
    }

    @Override
    public int encodedSize(BatchRetrieveCatalogObjectsRequest value) {
      // Must cover exactly the fields and tags that encode writes, because this adapter is
      // length-delimited and the size becomes the length prefix when the message is embedded; the
      // repeated adapter sizes every ID under tag 1, and null fields add nothing.
      return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.object_ids)
          + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.include_related_objects)
          + ProtoAdapter.BOOL.encodedSizeWithTag(5, value.include_counts)
          + ProtoAdapter.INT64.encodedSizeWithTag(6, value.version)
          + ProtoAdapter.BOOL.encodedSizeWithTag(3, value.include_deleted_objects)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, BatchRetrieveCatalogObjectsRequest value) throws IOException {
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.object_ids);
      ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.include_related_objects);
      ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.include_counts);
      ProtoAdapter.INT64.encodeWithTag(writer, 6, value.version);
      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.include_deleted_objects);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public BatchRetrieveCatalogObjectsRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 entry appends one ID, so input order and duplicates are kept: two entries
          // "a" then "a" give [a, a]. A repeated scalar tag instead overwrites the earlier value,
          // so the last one wins.
          case 1: builder.object_ids.add(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.include_related_objects(ProtoAdapter.BOOL.decode(reader)); break;
          case 5: builder.include_counts(ProtoAdapter.BOOL.decode(reader)); break;
          case 6: builder.version(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.include_deleted_objects(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      // Unknown tags skipped by readUnknownField above are collected here and attached, so encode
      // writes them back out.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public BatchRetrieveCatalogObjectsRequest redact(BatchRetrieveCatalogObjectsRequest value) {
      // Redaction only drops unknown fields; the IDs, flags and version pass through unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
