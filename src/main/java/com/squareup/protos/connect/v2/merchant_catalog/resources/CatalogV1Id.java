/*
 * Holds an immutable Wire protobuf message pairing two optional strings, a catalog v1 id and the
 * location id it refers to, and converts it to and from the protobuf wire format. Edits go through
 * newBuilder, the Builder setters and build; the private adapter encodes tags 1 and 2 then any
 * unknown bytes, and decodes by filling a Builder. Unknown fields survive a round trip and take
 * part in equality and hashing.
 */
package com.squareup.protos.connect.v2.merchant_catalog.resources;

import java.io.IOException;

import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.okio.ByteString;

public final class CatalogV1Id extends Message<CatalogV1Id, CatalogV1Id.Builder> {
    public static final ProtoAdapter<CatalogV1Id> ADAPTER = new ProtoAdapter_CatalogV1Id();

    public static final String DEFAULT_CATALOG_V1_ID = "";

    public static final String DEFAULT_LOCATION_ID = "";

    private static final long serialVersionUID = 0L;

    /**
     * The id field for the corresponding catalog v1 object.
     */
    @WireField(
            tag = 1,
            adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String catalog_v1_id;

    /**
     * The ID of the location that the catalog_v1_id field refers to.
     */
    @WireField(
            tag = 2,
            adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String location_id;

    public CatalogV1Id(String catalog_v1_id, String location_id) {
        // Ids made with this constructor carry no unknown fields.
        this(catalog_v1_id, location_id, ByteString.EMPTY);
    }

    public CatalogV1Id(String catalog_v1_id, String location_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.catalog_v1_id = catalog_v1_id;
        this.location_id = location_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.catalog_v1_id = catalog_v1_id;
        builder.location_id = location_id;
        // Unknown fields are copied across as well, so build on an untouched builder yields an id
        // equal to this one.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CatalogV1Id)) return false;
        CatalogV1Id o = (CatalogV1Id) other;
        // Both strings may be null, so they are compared with Internal.equals; differing unknown
        // bytes alone make two ids unequal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(catalog_v1_id, o.catalog_v1_id)
                && Internal.equals(location_id, o.location_id);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field with 0 as the not-yet-computed marker; for
        // example an unknown-field hash h with both strings null gives (h * 37 + 0) * 37 + 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (catalog_v1_id != null ? catalog_v1_id.hashCode() : 0);
            result = result * 37 + (location_id != null ? location_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (catalog_v1_id != null) builder.append(", catalog_v1_id=").append(catalog_v1_id);
        if (location_id != null) builder.append(", location_id=").append(location_id);
        // The leading ", " of the first present field is swapped for "CatalogV1Id{", so only
        // location_id "L1" gives "CatalogV1Id{location_id=L1}", and neither set gives
        // "CatalogV1Id{}".
        return builder.replace(0, 2, "CatalogV1Id{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<CatalogV1Id, Builder> {
        public String catalog_v1_id;

        public String location_id;

        public Builder() {
        }

        /**
         * The id field for the corresponding catalog v1 object.
         */
        public Builder catalog_v1_id(String catalog_v1_id) {
            this.catalog_v1_id = catalog_v1_id;
            return this;
        }

        /**
         * The ID of the location that the catalog_v1_id field refers to.
         */
        public Builder location_id(String location_id) {
            this.location_id = location_id;
            return this;
        }

        @Override
        public CatalogV1Id build() {
            // Unknown fields added to this builder, by newBuilder or decode, are attached to the
            // built id.
            return new CatalogV1Id(catalog_v1_id, location_id, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CatalogV1Id extends ProtoAdapter<CatalogV1Id> {
        public ProtoAdapter_CatalogV1Id() {
            super(FieldEncoding.LENGTH_DELIMITED, CatalogV1Id.class);
        }

        @Override
        public int encodedSize(CatalogV1Id value) {
            // Must match the bytes encode writes; a null string adds 0.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.catalog_v1_id)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.location_id)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CatalogV1Id value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.catalog_v1_id);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.location_id);
            // Unknown bytes go last, after the two known fields.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CatalogV1Id decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The beginMessage token is handed back after the loop to end this message's bounds
            // and collect the unknown fields read inside them.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // A repeated tag 1 or 2 overwrites the earlier value, so the last one read
                    // wins.
                    case 1: builder.catalog_v1_id(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.location_id(ProtoAdapter.STRING.decode(reader)); break;
                    default: reader.readUnknownField(tag); break;
                }
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }

        @Override
        public CatalogV1Id redact(CatalogV1Id value) {
            Builder builder = value.newBuilder();
            // Both strings are kept; only the unknown fields are dropped.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
