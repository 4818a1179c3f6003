/*
 * Defines an immutable Wire protocol-buffer message with four optional string fields, tags 1 to 4.
 * Instances come from the nested Builder, or from the adapter's decode, which fills a Builder from
 * a ProtoReader and then calls build. newBuilder copies an instance back into a Builder for
 * editing. The adapter sizes and writes the fields in tag order and then appends any unknown-field
 * bytes, so fields this class does not know survive a decode-encode round trip. Fields marked
 * redacted, tags 3 and 4, are masked in toString and set to null by redact.
 */
package com.squareup.protos.bizbank;

import java.io.IOException;

import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.okio.ByteString;

public final class GetPrivateCardDataRequest extends Message<GetPrivateCardDataRequest, GetPrivateCardDataRequest.Builder> {
    public static final ProtoAdapter<GetPrivateCardDataRequest> ADAPTER = new ProtoAdapter_GetPrivateCardDataRequest();

    private static final long serialVersionUID = 0L;
    /**
     * These defaults are empty strings, but nothing in this class applies them: a field that is
     * never set or never decoded stays null.
     */
    public static final String DEFAULT_CARD_TOKEN = "";
    public static final String DEFAULT_UNIT_TOKEN = "";
    public static final String DEFAULT_DEVICE_ID = "";
    public static final String DEFAULT_LOGGABLE_SESSION_TOKEN = "";

    @WireField(
            tag = 1,
            adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String unit_token;

    @WireField(
            tag = 2,
            adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String card_token;

    /**
     * redacted = true is what toString and the adapter's redact honour for this field and for tag
     * 4.
     */
    @WireField(
            tag = 3,
            adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
            redacted = true
    )
    public final String device_id;

    @WireField(
            tag = 4,
            adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
            redacted = true
    )
    public final String loggable_session_token;

    public GetPrivateCardDataRequest(String unit_token, String card_token, String device_id, String loggable_session_token) {
        this(unit_token, card_token, device_id, loggable_session_token, ByteString.EMPTY);
    }

    /**
     * No field is null-checked; null means absent. unknownFields holds the raw bytes of
     * unrecognised tags seen by decode, and it takes part in equals and hashCode.
     */
    public GetPrivateCardDataRequest(String unit_token, String card_token, String device_id, String loggable_session_token, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.unit_token = unit_token;
        this.card_token = card_token;
        this.device_id = device_id;
        this.loggable_session_token = loggable_session_token;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.unit_token = this.unit_token;
        builder.card_token = this.card_token;
        builder.device_id = this.device_id;
        builder.loggable_session_token = this.loggable_session_token;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    /**
     * Unknown fields are compared first, so two messages with equal known fields but different
     * unknown bytes are not equal; Internal.equals treats two nulls as equal.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof GetPrivateCardDataRequest)) {
            return false;
        } else {
            GetPrivateCardDataRequest o = (GetPrivateCardDataRequest)other;
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.unit_token, o.unit_token) && Internal.equals(this.card_token, o.card_token) && Internal.equals(this.device_id, o.device_id) && Internal.equals(this.loggable_session_token, o.loggable_session_token);
        }
    }

    /**
     * The result is cached in the inherited hashCode field, with 0 meaning "not computed yet"; a
     * message whose hash really is 0 recomputes on every call. Each step multiplies by 37 and adds
     * a field hash, with 0 for a null field.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.unit_token != null ? this.unit_token.hashCode() : 0);
            result = result * 37 + (this.card_token != null ? this.card_token.hashCode() : 0);
            result = result * 37 + (this.device_id != null ? this.device_id.hashCode() : 0);
            result = result * 37 + (this.loggable_session_token != null ? this.loggable_session_token.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Every present field is appended with a leading ", ", and replace(0, 2, ...) swaps the first
     * separator for the prefix. For example, only card_token "c" gives ", card_token=c", which
     * becomes "GetPrivateCardDataRequest{card_token=c}". With no fields set, the empty buffer
     * becomes "GetPrivateCardDataRequest{}".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.unit_token != null) {
            builder.append(", unit_token=");
            builder.append(this.unit_token);
        }

        if (this.card_token != null) {
            builder.append(", card_token=");
            builder.append(this.card_token);
        }

        if (this.device_id != null) {
            // The value itself is never printed; the fixed mask shows only that the field is set.
            builder.append(", device_id=██");
        }

        if (this.loggable_session_token != null) {
            builder.append(", loggable_session_token=██");
        }

        return builder.replace(0, 2, "GetPrivateCardDataRequest{").append('}').toString();
    }

    private static final class ProtoAdapter_GetPrivateCardDataRequest extends ProtoAdapter<GetPrivateCardDataRequest> {
        public ProtoAdapter_GetPrivateCardDataRequest() {
            // LENGTH_DELIMITED makes this message length-prefixed when it is nested inside another
            // message.
            super(FieldEncoding.LENGTH_DELIMITED, GetPrivateCardDataRequest.class);
        }

        public int encodedSize(GetPrivateCardDataRequest value) {
            // A null field adds 0 bytes. The result must match exactly what encode writes, because
            // an enclosing message uses it as the length prefix.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.unit_token) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.card_token) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.device_id) + ProtoAdapter.STRING.encodedSizeWithTag(4, value.loggable_session_token) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, GetPrivateCardDataRequest value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.unit_token);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.card_token);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.device_id);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.loggable_session_token);
            // Unknown fields are written after all known tags, in the order they were collected.
            writer.writeBytes(value.unknownFields());
        }

        public GetPrivateCardDataRequest decode(ProtoReader reader) throws IOException {
            GetPrivateCardDataRequest.Builder builder = new GetPrivateCardDataRequest.Builder();
            // The token from beginMessage must be handed to endMessageAndGetUnknownFields; nextTag
            // returns -1 once this message's bytes are used up.
            long token = reader.beginMessage();

            int tag;
            while((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // If a tag appears twice, the later value overwrites the earlier one.
                        builder.unit_token(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.card_token(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.device_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.loggable_session_token(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        reader.readUnknownField(tag);
                }
            }

            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }

        /**
         * The method works on a copy made by newBuilder, so the message passed in is unchanged. It
         * nulls both redacted fields and also drops all unknown fields.
         */
        public GetPrivateCardDataRequest redact(GetPrivateCardDataRequest value) {
            GetPrivateCardDataRequest.Builder builder = value.newBuilder();
            builder.device_id = null;
            builder.loggable_session_token = null;
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * The Builder has public mutable fields and setters that return this for chaining. It does no
     * validation, and build may be called at any time and more than once.
     */
    public static final class Builder extends Message.Builder<GetPrivateCardDataRequest, Builder> {
        public String unit_token;
        public String card_token;
        public String device_id;
        public String loggable_session_token;

        public Builder() {
        }

        public Builder unit_token(String unit_token) {
            this.unit_token = unit_token;
            return this;
        }

        public Builder card_token(String card_token) {
            this.card_token = card_token;
            return this;
        }

        public Builder device_id(String device_id) {
            this.device_id = device_id;
            return this;
        }

        public Builder loggable_session_token(String loggable_session_token) {
            this.loggable_session_token = loggable_session_token;
            return this;
        }

        public GetPrivateCardDataRequest build() {
            // buildUnknownFields returns the bytes added through addUnknownFields, for example the
            // bytes decode collected.
            return new GetPrivateCardDataRequest(this.unit_token, this.card_token, this.device_id, this.loggable_session_token, super.buildUnknownFields());
        }
    }
}
