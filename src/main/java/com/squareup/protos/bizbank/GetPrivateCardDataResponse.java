/*
 * Defines a Wire message that holds either a PrivateCardData payload (tag 1) or an Error status
 * (tag 2), but never both. The constructor rejects a message with both set, and each Builder
 * setter clears the other field. decode reads the tags into a Builder; an enum number on tag 2
 * that Error does not know is kept as an unknown varint field instead of failing the decode.
 * redact passes the payload through PrivateCardData's own adapter and drops unknown fields. Error
 * maps the fixed wire numbers 0 to 3 to its constants through fromValue.
 */
package com.squareup.protos.bizbank;

import java.io.IOException;

import shadow.com.squareup.wire.EnumAdapter;
import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireEnum;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.okio.ByteString;

public final class GetPrivateCardDataResponse extends Message<GetPrivateCardDataResponse, GetPrivateCardDataResponse.Builder> {
    public static final ProtoAdapter<GetPrivateCardDataResponse> ADAPTER = new ProtoAdapter_GetPrivateCardDataResponse();

    private static final long serialVersionUID = 0L;
    /**
     * This is set to DO_NOT_USE (number 0) in the static block. A decoded message without tag 2
     * still has error null, not this default.
     */
    public static final GetPrivateCardDataResponse.Error DEFAULT_ERROR;

    @WireField(
            tag = 1,
            adapter = "com.squareup.protos.bizbank.PrivateCardData#ADAPTER"
    )
    public final PrivateCardData private_card_info;

    @WireField(
            tag = 2,
            adapter = "com.squareup.protos.bizbank.GetPrivateCardDataResponse$Error#ADAPTER"
    )
    public final GetPrivateCardDataResponse.Error error;

    public GetPrivateCardDataResponse(PrivateCardData private_card_info, GetPrivateCardDataResponse.Error error) {
        this(private_card_info, error, ByteString.EMPTY);
    }

    public GetPrivateCardDataResponse(PrivateCardData private_card_info, GetPrivateCardDataResponse.Error error, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // countNonNull counts the non-null arguments, so the constructor throws only when both are
        // set; both null is allowed.
        if (Internal.countNonNull(private_card_info, error) > 1) {
            throw new IllegalArgumentException("at most one of private_card_info, error may be non-null");
        } else {
            this.private_card_info = private_card_info;
            this.error = error;
        }
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.private_card_info = this.private_card_info;
        builder.error = this.error;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof GetPrivateCardDataResponse)) {
            return false;
        } else {
            GetPrivateCardDataResponse o = (GetPrivateCardDataResponse)other;
            // The nested payload is compared through PrivateCardData's own equals.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.private_card_info, o.private_card_info) && Internal.equals(this.error, o.error);
        }
    }

    /**
     * The hash is cached in the inherited field just as in the request message; 0 means not yet
     * computed, so a true hash of 0 is recomputed on every call.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.private_card_info != null ? this.private_card_info.hashCode() : 0);
            result = result * 37 + (this.error != null ? this.error.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.private_card_info != null) {
            builder.append(", private_card_info=");
            // The payload is printed through its own toString, so that type decides which of its
            // parts are shown or masked.
            builder.append(this.private_card_info);
        }

        if (this.error != null) {
            builder.append(", error=");
            builder.append(this.error);
        }

        return builder.replace(0, 2, "GetPrivateCardDataResponse{").append('}').toString();
    }

    static {
        DEFAULT_ERROR = GetPrivateCardDataResponse.Error.DO_NOT_USE;
    }

    private static final class ProtoAdapter_GetPrivateCardDataResponse extends ProtoAdapter<GetPrivateCardDataResponse> {
        public ProtoAdapter_GetPrivateCardDataResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, GetPrivateCardDataResponse.class);
        }

        public int encodedSize(GetPrivateCardDataResponse value) {
            // Null fields add nothing; the size for the nested payload includes its tag and length
            // prefix.
            return PrivateCardData.ADAPTER.encodedSizeWithTag(1, value.private_card_info) + Error.ADAPTER.encodedSizeWithTag(2, value.error) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, GetPrivateCardDataResponse value) throws IOException {
            PrivateCardData.ADAPTER.encodeWithTag(writer, 1, value.private_card_info);
            Error.ADAPTER.encodeWithTag(writer, 2, value.error);
            writer.writeBytes(value.unknownFields());
        }

        public GetPrivateCardDataResponse decode(ProtoReader reader) throws IOException {
            GetPrivateCardDataResponse.Builder builder = new GetPrivateCardDataResponse.Builder();
            long token = reader.beginMessage();

            int tag;
            while((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        // The setter clears error, so if both tags arrive, the one read last wins
                        // and build never throws here.
                        builder.private_card_info(PrivateCardData.ADAPTER.decode(reader));
                        break;
                    case 2:
                        // The enum adapter throws when fromValue returns null. For a wire value of
                        // 7, the number is stored as an unknown varint under tag 2, so re-encoding
                        // keeps it, and error and private_card_info are left as they were.
                        try {
                            builder.error(Error.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                        }
                        break;
                    default:
                        reader.readUnknownField(tag);
                }
            }

            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }

        public GetPrivateCardDataResponse redact(GetPrivateCardDataResponse value) {
            GetPrivateCardDataResponse.Builder builder = value.newBuilder();
            if (builder.private_card_info != null) {
                // The nested adapter returns a redacted copy, which replaces the payload in the
                // builder.
                builder.private_card_info = PrivateCardData.ADAPTER.redact(builder.private_card_info);
            }

            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Each constant carries its protocol-buffer number, which getValue returns and which is
     * written on the wire.
     */
    public static enum Error implements WireEnum {
        DO_NOT_USE(0),
        SUCCESS(1),
        ERROR(2),
        UNAUTHORIZED(3);

        public static final ProtoAdapter<Error> ADAPTER = new ProtoAdapter_Error();
        private final int value;

        private Error(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Numbers outside 0 to 3 return null, which the enum adapter turns into the exception
         * handled in decode.
         */
        public static GetPrivateCardDataResponse.Error fromValue(int value) {
            switch (value) {
                case 0:
                    return DO_NOT_USE;
                case 1:
                    return SUCCESS;
                case 2:
                    return ERROR;
                case 3:
                    return UNAUTHORIZED;
                default:
                    return null;
            }
        }

        private static final class ProtoAdapter_Error extends EnumAdapter<GetPrivateCardDataResponse.Error> {
            ProtoAdapter_Error() {
                super(GetPrivateCardDataResponse.Error.class);
            }

            protected GetPrivateCardDataResponse.Error fromValue(int value) {
                return GetPrivateCardDataResponse.Error.fromValue(value);
            }
        }
    }

    /**
     * The two setters keep the fields mutually exclusive, but assigning the public fields directly
     * bypasses that, and build then throws if both are non-null.
     */
    public static final class Builder extends Message.Builder<GetPrivateCardDataResponse, Builder> {
        public PrivateCardData private_card_info;
        public GetPrivateCardDataResponse.Error error;

        public Builder() {
        }

        public Builder private_card_info(PrivateCardData private_card_info) {
            this.private_card_info = private_card_info;
            this.error = null;
            return this;
        }

        public Builder error(GetPrivateCardDataResponse.Error error) {
            this.error = error;
            this.private_card_info = null;
            return this;
        }

        public GetPrivateCardDataResponse build() {
            return new GetPrivateCardDataResponse(this.private_card_info, this.error, super.buildUnknownFields());
        }
    }
}
