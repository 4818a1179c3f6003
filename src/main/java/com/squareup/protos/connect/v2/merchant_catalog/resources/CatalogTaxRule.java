/*
 * Holds one tax rule as an immutable Wire protobuf message with a name, two repeated string id
 * lists and three optional Money bounds, and converts it to and from the protobuf wire format.
 * Values are gathered in the nested Builder, whose build call creates the message, and newBuilder
 * goes the other way when a rule must be edited. The private adapter writes fields in tag order 1
 * to 6 followed by any unknown bytes, and decodes by filling a Builder tag by tag before building
 * it. Unknown fields read during decoding are kept, written back out, and counted in equality and
 * hashing.
 */
package com.squareup.protos.connect.v2.merchant_catalog.resources;

import com.squareup.protos.connect.v2.common.Money;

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

public final class CatalogTaxRule extends Message<CatalogTaxRule, CatalogTaxRule.Builder> {
    /**
     * Shared adapter that every instance hands to the Message superclass; it does the sizing,
     * encoding, decoding and redaction defined in the private class at the end of this file.
     */
    public static final ProtoAdapter<CatalogTaxRule> ADAPTER = new ProtoAdapter_CatalogTaxRule();

    public static final String DEFAULT_NAME = "";

    private static final long serialVersionUID = 0L;

    /**
     * Tax rule name.
     */
    @WireField(
            tag = 1,
            adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String name;

    /**
     * List of dining options this tax rule applies to.
     */
    @WireField(
            tag = 2,
            adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> dining_option_id;

    /**
     * Maximum order amount the tax rule is available.
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.protos.connect.v2.common.Money#ADAPTER"
    )
    public final Money max_total_amount;

    /**
     * Minimum item price to qualify for this rule.
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.protos.connect.v2.common.Money#ADAPTER"
    )
    public final Money min_item_price;

    /**
     * Maximum item price to qualify for this rule.
     */
    @WireField(
            tag = 5,
            adapter = "com.squareup.protos.connect.v2.common.Money#ADAPTER"
    )
    public final Money max_item_price;

    /**
     * List of taxes this rule applies to.
     */
    @WireField(
            tag = 6,
            adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> tax_id;

    public CatalogTaxRule(String name, List<String> dining_option_id, Money max_total_amount,
                          Money min_item_price, Money max_item_price, List<String> tax_id) {
        // With no unknown fields to carry, the empty ByteString is passed, so a rule built this
        // way equals a decoded rule only if the decoded bytes held no unknown tags.
        this(name, dining_option_id, max_total_amount, min_item_price, max_item_price, tax_id, ByteString.EMPTY);
    }

    public CatalogTaxRule(String name, List<String> dining_option_id, Money max_total_amount,
                          Money min_item_price, Money max_item_price, List<String> tax_id,
                          ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        // Both lists go through Internal.immutableCopyOf, and equals, hashCode and toString later
        // call methods on them with no null check, so these two fields are relied on to be
        // non-null.
        this.dining_option_id = Internal.immutableCopyOf("dining_option_id", dining_option_id);
        this.max_total_amount = max_total_amount;
        this.min_item_price = min_item_price;
        this.max_item_price = max_item_price;
        this.tax_id = Internal.immutableCopyOf("tax_id", tax_id);
    }

    @Override
    public Builder newBuilder() {
        // The builder starts with every value of this message, so changing one field and calling
        // build gives an otherwise identical rule.
        Builder builder = new Builder();
        builder.name = name;
        builder.dining_option_id = Internal.copyOf(dining_option_id);
        builder.max_total_amount = max_total_amount;
        builder.min_item_price = min_item_price;
        builder.max_item_price = max_item_price;
        builder.tax_id = Internal.copyOf(tax_id);
        // Unknown fields are carried over too, so a rebuilt rule still writes them out and still
        // equals this one when nothing else changed.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CatalogTaxRule)) return false;
        CatalogTaxRule o = (CatalogTaxRule) other;
        // Unknown fields take part in equality, so two rules with the same six fields but
        // different unknown bytes are unequal; the singular fields go through Internal.equals
        // because each may be null.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(name, o.name)
                && dining_option_id.equals(o.dining_option_id)
                && Internal.equals(max_total_amount, o.max_total_amount)
                && Internal.equals(min_item_price, o.min_item_price)
                && Internal.equals(max_item_price, o.max_item_price)
                && tax_id.equals(o.tax_id);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed; a
        // rule whose hash really works out to 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each field is folded in as result * 37 + fieldHash, with a null singular field
            // counting as 0; for example an unknown-field hash of 1 and a null name give 1 * 37 +
            // 0 = 37.
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + dining_option_id.hashCode();
            result = result * 37 + (max_total_amount != null ? max_total_amount.hashCode() : 0);
            result = result * 37 + (min_item_price != null ? min_item_price.hashCode() : 0);
            result = result * 37 + (max_item_price != null ? max_item_price.hashCode() : 0);
            result = result * 37 + tax_id.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", "; null fields and empty lists are left
        // out.
        StringBuilder builder = new StringBuilder();
        if (name != null) builder.append(", name=").append(name);
        if (!dining_option_id.isEmpty()) builder.append(", dining_option_id=").append(dining_option_id);
        if (max_total_amount != null) builder.append(", max_total_amount=").append(max_total_amount);
        if (min_item_price != null) builder.append(", min_item_price=").append(min_item_price);
        if (max_item_price != null) builder.append(", max_item_price=").append(max_item_price);
        if (!tax_id.isEmpty()) builder.append(", tax_id=").append(tax_id);
        // The first two characters, the leading ", ", are replaced by the class name and brace, so
        // a name of "VAT" alone gives "CatalogTaxRule{name=VAT}"; with nothing set the buffer is
        // empty, replace clamps its end to length 0, and the result is "CatalogTaxRule{}".
        return builder.replace(0, 2, "CatalogTaxRule{").append('}').toString();
    }

    /**
     * Mutable holder whose public fields can be set directly or through the chained setters; build
     * reads them as they stand at that moment.
     */
    public static final class Builder extends Message.Builder<CatalogTaxRule, Builder> {
        public String name;

        /**
         * Starts as an empty mutable list rather than null so decode can append each tag-2 value
         * with add; tax_id below starts the same way for tag 6.
         */
        public List<String> dining_option_id = Internal.newMutableList();

        public Money max_total_amount;

        public Money min_item_price;

        public Money max_item_price;

        public List<String> tax_id = Internal.newMutableList();

        public Builder() {
        }

        /**
         * Tax rule name.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * List of dining options this tax rule applies to.
         */
        public Builder dining_option_id(List<String> dining_option_id) {
            // A list holding a null element is rejected before anything is stored; after the check
            // the caller's list object itself is kept, so changes the caller makes to it before
            // build are seen by build.
            Internal.checkElementsNotNull(dining_option_id);
            this.dining_option_id = dining_option_id;
            return this;
        }

        /**
         * Maximum order amount the tax rule is available.
         */
        public Builder max_total_amount(Money max_total_amount) {
            this.max_total_amount = max_total_amount;
            return this;
        }

        /**
         * Minimum item price to qualify for this rule.
         */
        public Builder min_item_price(Money min_item_price) {
            this.min_item_price = min_item_price;
            return this;
        }

        /**
         * Maximum item price to qualify for this rule.
         */
        public Builder max_item_price(Money max_item_price) {
            this.max_item_price = max_item_price;
            return this;
        }

        /**
         * List of taxes this rule applies to.
         */
        public Builder tax_id(List<String> tax_id) {
            // Same rule as dining_option_id: elements are checked for null, then the caller's list
            // object is stored as is.
            Internal.checkElementsNotNull(tax_id);
            this.tax_id = tax_id;
            return this;
        }

        @Override
        public CatalogTaxRule build() {
            // Unknown fields gathered through addUnknownFields, by newBuilder or by decode, are
            // attached to the new rule here.
            return new CatalogTaxRule(name, dining_option_id, max_total_amount, min_item_price,
                    max_item_price, tax_id, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CatalogTaxRule extends ProtoAdapter<CatalogTaxRule> {
        public ProtoAdapter_CatalogTaxRule() {
            // LENGTH_DELIMITED because a message embedded in another is written as a
            // length-prefixed byte string.
            super(FieldEncoding.LENGTH_DELIMITED, CatalogTaxRule.class);
        }

        @Override
        public int encodedSize(CatalogTaxRule value) {
            // Must add up to exactly the bytes encode writes, since a length prefix for this rule
            // is taken from it; null singular fields and empty lists add 0, and the raw unknown
            // bytes count at their own size.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.name)
                    + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.dining_option_id)
                    + Money.ADAPTER.encodedSizeWithTag(3, value.max_total_amount)
                    + Money.ADAPTER.encodedSizeWithTag(4, value.min_item_price)
                    + Money.ADAPTER.encodedSizeWithTag(5, value.max_item_price)
                    + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(6, value.tax_id)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CatalogTaxRule value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.dining_option_id);
            Money.ADAPTER.encodeWithTag(writer, 3, value.max_total_amount);
            Money.ADAPTER.encodeWithTag(writer, 4, value.min_item_price);
            Money.ADAPTER.encodeWithTag(writer, 5, value.max_item_price);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 6, value.tax_id);
            // Unknown fields go last as raw bytes that already carry their tags, so fields this
            // class does not know survive a decode and re-encode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CatalogTaxRule decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed back to endMessageAndGetUnknownFields
            // after the loop, which closes this message's bounds in the reader.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up; tags may arrive in any
            // order and may repeat.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.name(ProtoAdapter.STRING.decode(reader)); break;
                    // Repeated tags append one element per occurrence, so tag-2 entries "a" then
                    // "b" give [a, b]; singular tags call the setter again, so a later value
                    // replaces an earlier one.
                    case 2: builder.dining_option_id.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.max_total_amount(Money.ADAPTER.decode(reader)); break;
                    case 4: builder.min_item_price(Money.ADAPTER.decode(reader)); break;
                    case 5: builder.max_item_price(Money.ADAPTER.decode(reader)); break;
                    case 6: builder.tax_id.add(ProtoAdapter.STRING.decode(reader)); break;
                    // Any other tag is read and kept as an unknown field instead of being dropped.
                    default: reader.readUnknownField(tag); break;
                }
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }

        @Override
        public CatalogTaxRule redact(CatalogTaxRule value) {
            Builder builder = value.newBuilder();
            // Each of the three Money values is replaced by its own redacted form; the name and
            // both id lists stay unchanged.
            if (builder.max_total_amount != null) builder.max_total_amount = Money.ADAPTER.redact(builder.max_total_amount);
            if (builder.min_item_price != null) builder.min_item_price = Money.ADAPTER.redact(builder.min_item_price);
            if (builder.max_item_price != null) builder.max_item_price = Money.ADAPTER.redact(builder.max_item_price);
            // Unknown fields are discarded entirely in the redacted rule.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
