/*
 * Holds an immutable loyalty program message (status, type, point names, accrual rules, reward
 * tiers and expiration policy) and converts it to and from protobuf bytes and Android parcels
 * through the shared ADAPTER. Instances come from the nested Builder. The decoder fills that
 * builder tag by tag, and newBuilder, populateDefaults, overlay and redact reuse it to produce
 * changed copies instead of altering a message. The two enums map wire numbers to constants and
 * let the decoder keep numbers it cannot map as unknown fields. PointsTerminology is a smaller
 * message of the same shape, nested at tag 5. Both message classes carry their unknown fields and
 * write them back on encode, so data this code does not model survives a decode and encode round
 * trip.
 */
package com.squareup.server.account.protos;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.List;

import shadow.com.squareup.wire.AndroidMessage;
import shadow.com.squareup.wire.EnumAdapter;
import shadow.com.squareup.wire.FieldEncoding;
import shadow.com.squareup.wire.Message;
import shadow.com.squareup.wire.ProtoAdapter;
import shadow.com.squareup.wire.ProtoReader;
import shadow.com.squareup.wire.ProtoWriter;
import shadow.com.squareup.wire.WireEnum;
import shadow.com.squareup.wire.WireField;
import shadow.com.squareup.wire.internal.Internal;
import shadow.com.squareup.wired.OverlaysMessage;
import shadow.com.squareup.wired.PopulatesDefaults;
import shadow.com.squareup.wired.Wired;
import shadow.okio.ByteString;

/**
 * Every field is final and set once in the constructor. hashCode relies on this when it caches its
 * result in the inherited hashCode field.
 */
public final class LoyaltyProgram extends AndroidMessage<LoyaltyProgram, LoyaltyProgram.Builder> implements PopulatesDefaults<LoyaltyProgram>, OverlaysMessage<LoyaltyProgram> {
    /**
     * ADAPTER must stay declared before CREATOR, because static fields initialize in declaration
     * order and CREATOR is built from ADAPTER; swapping them would hand newCreator a null adapter.
     */
    public static final ProtoAdapter<LoyaltyProgram> ADAPTER = new ProtoAdapter_LoyaltyProgram();
    private static final long serialVersionUID = 0;
    public static final Parcelable.Creator<LoyaltyProgram> CREATOR = AndroidMessage.newCreator(ADAPTER);

    /**
     * Put in place of a null program_status by populateDefaults, just as DEFAULT_PROGRAM_TYPE is
     * used for a null program_type.
     */
    public static final ProgramStatus DEFAULT_PROGRAM_STATUS = ProgramStatus.UNKNOWN;

    public static final LoyaltyProgramType DEFAULT_PROGRAM_TYPE = LoyaltyProgramType.PROGRAM_TYPE_UNKNOWN;

    public static final String DEFAULT_QUALIFYING_PURCHASE_DESCRIPTION = "";

    /**
     * Tag numbers, not field names, identify fields in the encoded bytes, so a tag must not change
     * or be reused. No field uses tag 3, so decode passes any tag 3 it meets to readUnknownField.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.server.account.protos.LoyaltyProgram$ProgramStatus#ADAPTER"
    )
    @Nullable
    public final ProgramStatus program_status;

    @WireField(
            tag = 2,
            adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
    )
    @Nullable
    public final String qualifying_purchase_description;

    @WireField(
            tag = 4,
            adapter = "com.squareup.server.account.protos.LoyaltyProgram$LoyaltyProgramType#ADAPTER"
    )
    @Nullable
    public final LoyaltyProgramType program_type;

    @WireField(
            tag = 5,
            adapter = "com.squareup.server.account.protos.LoyaltyProgram$PointsTerminology#ADAPTER"
    )
    @Nullable
    public final PointsTerminology points_terminology;

    @WireField(
            tag = 6,
            adapter = "com.squareup.server.account.protos.AccrualRules#ADAPTER"
    )
    @Nullable
    public final AccrualRules accrual_rules;

    /**
     * Unlike the other fields this list is not marked nullable. hashCode, equals, toString and
     * overlay call methods on it directly, and toString and overlay treat an empty list as absent.
     */
    @WireField(
            tag = 7,
            adapter = "com.squareup.server.account.protos.RewardTier#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<RewardTier> reward_tiers;

    @WireField(
            tag = 8,
            adapter = "com.squareup.server.account.protos.ExpirationPolicy#ADAPTER"
    )
    @Nullable
    public final ExpirationPolicy expiration_policy;

    public LoyaltyProgram(
            @Nullable ProgramStatus program_status,
            @Nullable String qualifying_purchase_description,
            @Nullable LoyaltyProgramType program_type,
            @Nullable PointsTerminology points_terminology,
            @Nullable AccrualRules accrual_rules,
            List<RewardTier> reward_tiers,
            @Nullable ExpirationPolicy expiration_policy) {
        // Builds a message with no unknown fields.
        this(program_status, qualifying_purchase_description, program_type, points_terminology, accrual_rules, reward_tiers, expiration_policy, ByteString.EMPTY);
    }

    public LoyaltyProgram(
            @Nullable ProgramStatus program_status,
            @Nullable String qualifying_purchase_description,
            @Nullable LoyaltyProgramType program_type,
            @Nullable PointsTerminology points_terminology,
            @Nullable AccrualRules accrual_rules,
            List<RewardTier> reward_tiers,
            @Nullable ExpirationPolicy expiration_policy,
            ByteString unknownFields) {
        // The superclass keeps unknownFields, which encode writes back after the known fields and
        // which equals and hashCode include.
        super(ADAPTER, unknownFields);
        this.program_status = program_status;
        this.qualifying_purchase_description = qualifying_purchase_description;
        this.program_type = program_type;
        this.points_terminology = points_terminology;
        this.accrual_rules = accrual_rules;
        // The list passes through Internal.immutableCopyOf, while every other field is stored as
        // given.
        this.reward_tiers = Internal.immutableCopyOf("reward_tiers", reward_tiers);
        this.expiration_policy = expiration_policy;
    }

    @Override
    public Builder newBuilder() {
        // Carries every field and the unknown fields into a fresh builder, so building it
        // unchanged gives a message equal to this one. populateDefaults and overlay start their
        // copies here.
        Builder builder = new Builder();
        builder.program_status = program_status;
        builder.qualifying_purchase_description = qualifying_purchase_description;
        builder.program_type = program_type;
        builder.points_terminology = points_terminology;
        builder.accrual_rules = accrual_rules;
        builder.reward_tiers = Internal.copyOf(reward_tiers);
        builder.expiration_policy = expiration_policy;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LoyaltyProgram)) {
            return false;
        }
        LoyaltyProgram o = (LoyaltyProgram) other;
        // Unknown fields count toward equality, so two messages with the same known fields but
        // different leftover bytes are unequal. The nullable fields go through Internal.equals,
        // while reward_tiers calls its own equals.
        return ((!unknownFields().equals(o.unknownFields()))
        || (!Internal.equals(program_status, o.program_status))
        || (!Internal.equals(qualifying_purchase_description, o.qualifying_purchase_description))
        || (!Internal.equals(program_type, o.program_type))
        || (!Internal.equals(points_terminology, o.points_terminology))
        || (!Internal.equals(accrual_rules, o.accrual_rules))
        || (!reward_tiers.equals(o.reward_tiers))
        || (!Internal.equals(expiration_policy, o.expiration_policy))) ? false : true;
    }

    @Override
    public int hashCode() {
        // Zero marks "not yet computed", so a message whose hash really comes out as 0 recomputes
        // it on every call, always getting the same value.
        int result = hashCode;
        if (result == 0) {
            // The hash starts from the unknown fields. Each field then multiplies the running
            // value by 37 and adds its own hash, or 0 when null. For example, a running value h
            // followed by a null program_status becomes h*37.
            result = unknownFields().hashCode();
            result = result * 37 + (program_status != null ? program_status.hashCode() : 0);
            result = result * 37 + (qualifying_purchase_description != null ? qualifying_purchase_description.hashCode() : 0);
            result = result * 37 + (program_type != null ? program_type.hashCode() : 0);
            result = result * 37 + (points_terminology != null ? points_terminology.hashCode() : 0);
            result = result * 37 + (accrual_rules != null ? accrual_rules.hashCode() : 0);
            result = result * 37 + reward_tiers.hashCode();
            result = result * 37 + (expiration_policy != null ? expiration_policy.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Only set fields are appended, each with a leading ", ", and replace(0, 2, ...) swaps the
        // first ", " for the class name and brace. With only program_type POINTS this gives
        // "LoyaltyProgram{program_type=POINTS}". With nothing set the buffer is empty, replace
        // clamps its end to the length, and the result is "LoyaltyProgram{}".
        StringBuilder builder = new StringBuilder();
        if (program_status != null) builder.append(", program_status=").append(program_status);
        if (qualifying_purchase_description != null) builder.append(", qualifying_purchase_description=").append(qualifying_purchase_description);
        if (program_type != null) builder.append(", program_type=").append(program_type);
        if (points_terminology != null) builder.append(", points_terminology=").append(points_terminology);
        if (accrual_rules != null) builder.append(", accrual_rules=").append(accrual_rules);
        if (!reward_tiers.isEmpty()) builder.append(", reward_tiers=").append(reward_tiers);
        if (expiration_policy != null) builder.append(", expiration_policy=").append(expiration_policy);
        return builder.replace(0, 2, "LoyaltyProgram{").append('}').toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public LoyaltyProgram populateDefaults() {
        // The builder is created only at the first change, so a message that needs nothing returns
        // itself, and callers, including this method for nested messages, can detect "no change"
        // by reference.
        LoyaltyProgram.Builder newMessage = null;
        // Only the two enum fields get defaults here; a null qualifying_purchase_description is
        // left null.
        if (program_status == null) newMessage = requireBuilder(newMessage).program_status(DEFAULT_PROGRAM_STATUS);
        if (program_type == null) newMessage = requireBuilder(newMessage).program_type(DEFAULT_PROGRAM_TYPE);
        // Nested messages are defaulted recursively and replaced only when their call returns a
        // different object. For example, with program_status null and a PointsTerminology present,
        // the status becomes UNKNOWN, while PointsTerminology.populateDefaults returns itself and
        // the original is kept.
        if (points_terminology != null) {
            PointsTerminology updated_points_terminology = points_terminology.populateDefaults();
            if (updated_points_terminology != points_terminology) newMessage = requireBuilder(newMessage).points_terminology(updated_points_terminology);
        }
        if (accrual_rules != null) {
            AccrualRules updated_accrual_rules = accrual_rules.populateDefaults();
            if (updated_accrual_rules != accrual_rules) newMessage = requireBuilder(newMessage).accrual_rules(updated_accrual_rules);
        }
        if (reward_tiers != null) {
            // The tier list is swapped in only when Wired.populateDefaults returns a list object
            // other than the current one.
            List updated_reward_tiers = Wired.populateDefaults(reward_tiers);
            if (updated_reward_tiers != reward_tiers) newMessage = requireBuilder(newMessage).reward_tiers(updated_reward_tiers);
        }
        if (expiration_policy != null) {
            ExpirationPolicy updated_expiration_policy = expiration_policy.populateDefaults();
            if (updated_expiration_policy != expiration_policy) newMessage = requireBuilder(newMessage).expiration_policy(updated_expiration_policy);
        }
        return newMessage != null ? newMessage.build() : this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public LoyaltyProgram overlay(LoyaltyProgram b) {
        // Each field set in b replaces this message's value. Null fields and an empty reward_tiers
        // in b leave this value alone. Nested messages are replaced whole, not merged. For
        // example, this {ACTIVE, POINTS} overlaid with b {FROZEN} gives {FROZEN, POINTS}. The
        // result keeps this message's unknown fields and none of b's, and b itself must not be
        // null.
        LoyaltyProgram.Builder newMessage = null;
        if (b.program_status != null) newMessage = requireBuilder(newMessage).program_status(b.program_status);
        if (b.qualifying_purchase_description != null) newMessage = requireBuilder(newMessage).qualifying_purchase_description(b.qualifying_purchase_description);
        if (b.program_type != null) newMessage = requireBuilder(newMessage).program_type(b.program_type);
        if (b.points_terminology != null) newMessage = requireBuilder(newMessage).points_terminology(b.points_terminology);
        if (b.accrual_rules != null) newMessage = requireBuilder(newMessage).accrual_rules(b.accrual_rules);
        if (!b.reward_tiers.isEmpty()) newMessage = requireBuilder(newMessage).reward_tiers(b.reward_tiers);
        if (b.expiration_policy != null) newMessage = requireBuilder(newMessage).expiration_policy(b.expiration_policy);
        return newMessage != null ? newMessage.build() : this;
    }

    private Builder requireBuilder(Builder builder) {
        // Makes the builder from newBuilder on the first call with null and returns the same
        // builder after that, so every change lands on one copy.
        return builder == null ? newBuilder() : builder;
    }

    /**
     * LENGTH_DELIMITED because the message is written as a length-prefixed byte block when nested
     * or repeated inside another message.
     */
    private static final class ProtoAdapter_LoyaltyProgram extends ProtoAdapter<LoyaltyProgram> {
        ProtoAdapter_LoyaltyProgram() {
            super(FieldEncoding.LENGTH_DELIMITED, LoyaltyProgram.class);
        }

        @Override
        public int encodedSize(LoyaltyProgram value) {
            // Must total exactly the bytes encode writes. A field added to one method needs the
            // same tag and adapter in the other, or the length prefixes written for this message
            // would be wrong.
            return ProgramStatus.ADAPTER.encodedSizeWithTag(1, value.program_status)
            + ProtoAdapter.STRING.encodedSizeWithTag(2, value.qualifying_purchase_description)
            + LoyaltyProgramType.ADAPTER.encodedSizeWithTag(4, value.program_type)
            + PointsTerminology.ADAPTER.encodedSizeWithTag(5, value.points_terminology)
            + AccrualRules.ADAPTER.encodedSizeWithTag(6, value.accrual_rules)
            + RewardTier.ADAPTER.asRepeated().encodedSizeWithTag(7, value.reward_tiers)
            + ExpirationPolicy.ADAPTER.encodedSizeWithTag(8, value.expiration_policy)
            + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LoyaltyProgram value) throws IOException {
            ProgramStatus.ADAPTER.encodeWithTag(writer, 1, value.program_status);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.qualifying_purchase_description);
            LoyaltyProgramType.ADAPTER.encodeWithTag(writer, 4, value.program_type);
            PointsTerminology.ADAPTER.encodeWithTag(writer, 5, value.points_terminology);
            AccrualRules.ADAPTER.encodeWithTag(writer, 6, value.accrual_rules);
            // asRepeated writes each tier as its own tag 7 entry, which is why decode appends one
            // tier per tag 7 it reads.
            RewardTier.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.reward_tiers);
            ExpirationPolicy.ADAPTER.encodeWithTag(writer, 8, value.expiration_policy);
            // Unknown fields are written last as raw bytes, after every known field.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LoyaltyProgram decode(ProtoReader reader) throws IOException {
            // nextTag returns -1 once this message's bytes are used up. A scalar tag seen twice
            // overwrites the earlier value, so the last one wins.
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1:
                        try {
                            // An enum number with no constant, such as 2 for ProgramStatus, raises
                            // EnumConstantNotFoundException. The number is then kept as an unknown
                            // varint under tag 1, so re-encoding writes it back, and
                            // program_status is not set by that entry.
                            builder.program_status(ProgramStatus.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 2:
                        builder.qualifying_purchase_description(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        try {
                            builder.program_type(LoyaltyProgramType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    case 5:
                        builder.points_terminology(PointsTerminology.ADAPTER.decode(reader));
                        break;
                    case 6:
                        builder.accrual_rules(AccrualRules.ADAPTER.decode(reader));
                        break;
                    case 7:
                        // Adds to the mutable list made by the Builder constructor. The setter is
                        // bypassed, so no per-call null-element check runs here.
                        builder.reward_tiers.add(RewardTier.ADAPTER.decode(reader));
                        break;
                    case 8:
                        builder.expiration_policy(ExpirationPolicy.ADAPTER.decode(reader));
                        break;
                    default:
                        // Covers tag 3 and any tag not listed. The reader keeps these, and
                        // endMessageAndGetUnknownFields hands them back for the builder.
                        reader.readUnknownField(tag);
                }
            }
            builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
            return builder.build();
        }

        @Override
        public LoyaltyProgram redact(LoyaltyProgram value) {
            // Program status, type and description are copied unchanged. Each nested message goes
            // through its own adapter's redact, and the unknown fields are dropped entirely.
            Builder builder = value.newBuilder();
            if (builder.points_terminology != null) builder.points_terminology = PointsTerminology.ADAPTER.redact(builder.points_terminology);
            if (builder.accrual_rules != null) builder.accrual_rules = AccrualRules.ADAPTER.redact(builder.accrual_rules);
            // Replaces the tiers inside the builder's list in place, leaving builder.reward_tiers
            // as the same list object.
            Internal.redactElements(builder.reward_tiers, RewardTier.ADAPTER);
            if (builder.expiration_policy != null) builder.expiration_policy = ExpirationPolicy.ADAPTER.redact(builder.expiration_policy);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Wire numbers are not contiguous: 2 has no constant, so fromValue returns null for it.
     */
    public enum ProgramStatus implements WireEnum {
        UNKNOWN(0),

        NONE(1),

        FROZEN(3),

        ACTIVE(4),

        INACTIVE(5);

        public static final ProtoAdapter<ProgramStatus> ADAPTER = new ProtoAdapter_ProgramStatus();

        private final int value;

        ProgramStatus(int value) {
            this.value = value;
        }

        /**
         * Maps a wire number to its constant, returning null for any number not listed, such as 2
         * or 6. That null is what sends decode into its EnumConstantNotFoundException branch.
         */
        public static ProgramStatus fromValue(int value) {
            switch (value) {
                case 0: return UNKNOWN;
                case 1: return NONE;
                case 3: return FROZEN;
                case 4: return ACTIVE;
                case 5: return INACTIVE;
                default: return null;
            }
        }

        @Override
        public int getValue() {
            return value;
        }

        /**
         * Lets the generic EnumAdapter read and write this enum by delegating number lookup to
         * fromValue.
         */
        private static final class ProtoAdapter_ProgramStatus extends EnumAdapter<ProgramStatus> {
            ProtoAdapter_ProgramStatus() {
                super(ProgramStatus.class);
            }

            @Override
            protected ProgramStatus fromValue(int value) {
                return ProgramStatus.fromValue(value);
            }
        }
    }

    /**
     * Numbers 0 to 2 are contiguous here. PROGRAM_TYPE_UNKNOWN is the value populateDefaults fills
     * in for a null program_type.
     */
    public enum LoyaltyProgramType implements WireEnum {
        PROGRAM_TYPE_UNKNOWN(0),
        PUNCH_CARD(1),
        POINTS(2);

        public static final ProtoAdapter<LoyaltyProgramType> ADAPTER = new ProtoAdapter_LoyaltyProgramType();

        private final int value;

        LoyaltyProgramType(int value) {
            this.value = value;
        }

        /**
         * Returns null for any number outside 0 to 2, which decode then keeps as an unknown varint
         * under tag 4.
         */
        public static LoyaltyProgramType fromValue(int value) {
            switch (value) {
                case 0: return PROGRAM_TYPE_UNKNOWN;
                case 1: return PUNCH_CARD;
                case 2: return POINTS;
                default: return null;
            }
        }

        @Override
        public int getValue() {
            return value;
        }

        private static final class ProtoAdapter_LoyaltyProgramType extends EnumAdapter<LoyaltyProgramType> {
            ProtoAdapter_LoyaltyProgramType() {
                super(LoyaltyProgramType.class);
            }

            @Override
            protected LoyaltyProgramType fromValue(int value) {
                return LoyaltyProgramType.fromValue(value);
            }
        }
    }

    /**
     * Singular ("one") and plural ("other") names for points.
     */
    public static final class PointsTerminology extends AndroidMessage<PointsTerminology, PointsTerminology.Builder> implements PopulatesDefaults<PointsTerminology>, OverlaysMessage<PointsTerminology> {
        /**
         * As in the outer class, ADAPTER must be declared before CREATOR, which is built from it.
         */
        public static final ProtoAdapter<PointsTerminology> ADAPTER = new ProtoAdapter_PointsTerminology();
        private static final long serialVersionUID = 0;
        public static final Parcelable.Creator<PointsTerminology> CREATOR = AndroidMessage.newCreator(ADAPTER);

        public static final String DEFAULT_ONE = "";

        public static final String DEFAULT_OTHER = "";

        @WireField(
                tag = 1,
                adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
        )
        @Nullable
        public final String one;

        @WireField(
                tag = 2,
                adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
        )
        @Nullable
        public final String other;

        /**
         * Builds a message with no unknown fields.
         */
        public PointsTerminology(
                @Nullable String one,
                @Nullable String other) {
            this(one, other, ByteString.EMPTY);
        }

        public PointsTerminology(
                @Nullable String one,
                @Nullable String other,
                ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.one = one;
            this.other = other;
        }

        @Override
        public Builder newBuilder() {
            // Copies both names and the unknown fields, so overlay can change one name and keep
            // the rest.
            Builder builder = new Builder();
            builder.one = one;
            builder.other = other;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof PointsTerminology)) {
                return false;
            }
            PointsTerminology o = (PointsTerminology) other;
            // The parameter named other hides the field, so the field is read as this.other, and
            // o.other is the other message's field. Unknown fields count toward equality.
            return ((!unknownFields().equals(o.unknownFields()))
            || (!Internal.equals(one, o.one))
            || (!Internal.equals(this.other, o.other))) ? false : true;
        }

        @Override
        public int hashCode() {
            // Same cached scheme as the outer class: the unknown-field hash, then times 37 plus
            // each name's hash, or 0 when null.
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (one != null ? one.hashCode() : 0);
                result = result * 37 + (other != null ? other.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // Unset names are left out, and the first ", " is replaced by the class name. Only one
            // set to "point" gives "PointsTerminology{one=point}".
            if (one != null) builder.append(", one=").append(one);
            if (other != null) builder.append(", other=").append(other);
            return builder.replace(0, 2, "PointsTerminology{").append('}').toString();
        }

        @Override
        public PointsTerminology overlay(PointsTerminology b) {
            // A non-null name in b replaces this one, and a null name keeps it. The result is this
            // very object when b has neither name, and b must not be null.
            PointsTerminology.Builder newMessage = null;
            if (b.one != null) newMessage = requireBuilder(newMessage).one(b.one);
            if (b.other != null) newMessage = requireBuilder(newMessage).other(b.other);
            return newMessage != null ? newMessage.build() : this;
        }

        private Builder requireBuilder(Builder builder) {
            return builder == null ? newBuilder() : builder;
        }

        @Override
        public PointsTerminology populateDefaults() {
            return this;
        }

        /**
         * Public fields let decode and newBuilder set values directly. build can run any number of
         * times, each time making a new message from the current values.
         */
        public static final class Builder extends Message.Builder<PointsTerminology, Builder> {
            public String one;

            public String other;

            public Builder() {
            }

            public Builder one(String one) {
                this.one = one;
                return this;
            }

            public Builder other(String other) {
                this.other = other;
                return this;
            }

            @Override
            public PointsTerminology build() {
                // Passes the accumulated unknown fields so they are written back on the next
                // encode.
                return new PointsTerminology(one, other, super.buildUnknownFields());
            }
        }

        private static final class ProtoAdapter_PointsTerminology extends ProtoAdapter<PointsTerminology> {
            ProtoAdapter_PointsTerminology() {
                super(FieldEncoding.LENGTH_DELIMITED, PointsTerminology.class);
            }

            @Override
            public int encodedSize(PointsTerminology value) {
                // Must total exactly the bytes encode writes for the two names plus the unknown
                // fields.
                return ProtoAdapter.STRING.encodedSizeWithTag(1, value.one)
                + ProtoAdapter.STRING.encodedSizeWithTag(2, value.other)
                + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, PointsTerminology value) throws IOException {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.one);
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.other);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public PointsTerminology decode(ProtoReader reader) throws IOException {
                // Tags 1 and 2 fill the names, with a repeated tag overwriting the earlier value.
                // Every other tag is kept as an unknown field.
                Builder builder = new Builder();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1;) {
                    switch (tag) {
                        case 1:
                            builder.one(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            builder.other(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            reader.readUnknownField(tag);
                    }
                }
                builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
                return builder.build();
            }

            @Override
            public PointsTerminology redact(PointsTerminology value) {
                // Both names are kept as they are; only the unknown fields are removed.
                Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }

    /**
     * Fields are public so the decoder and redact can read and assign them directly. Nested
     * messages and enums are stored as given.
     */
    public static final class Builder extends Message.Builder<LoyaltyProgram, Builder> {
        public ProgramStatus program_status;

        public String qualifying_purchase_description;

        public LoyaltyProgramType program_type;

        public PointsTerminology points_terminology;

        public AccrualRules accrual_rules;

        public List<RewardTier> reward_tiers;

        public ExpirationPolicy expiration_policy;

        public Builder() {
            // Starts with a mutable list so decode can add one tier per tag 7 without a null
            // check. Calling reward_tiers(list) replaces it.
            reward_tiers = Internal.newMutableList();
        }

        public Builder program_status(ProgramStatus program_status) {
            this.program_status = program_status;
            return this;
        }

        public Builder qualifying_purchase_description(String qualifying_purchase_description) {
            this.qualifying_purchase_description = qualifying_purchase_description;
            return this;
        }

        public Builder program_type(LoyaltyProgramType program_type) {
            this.program_type = program_type;
            return this;
        }

        public Builder points_terminology(PointsTerminology points_terminology) {
            this.points_terminology = points_terminology;
            return this;
        }

        public Builder accrual_rules(AccrualRules accrual_rules) {
            this.accrual_rules = accrual_rules;
            return this;
        }

        public Builder reward_tiers(List<RewardTier> reward_tiers) {
            // Rejects a list that holds null elements, then stores the caller's list itself, so
            // changes made to that list before build are still seen by build.
            Internal.checkElementsNotNull(reward_tiers);
            this.reward_tiers = reward_tiers;
            return this;
        }

        public Builder expiration_policy(ExpirationPolicy expiration_policy) {
            this.expiration_policy = expiration_policy;
            return this;
        }

        @Override
        public LoyaltyProgram build() {
            // The constructor receives the builder's current values, and the tier list goes
            // through the constructor's immutable copy step.
            return new LoyaltyProgram(program_status, qualifying_purchase_description, program_type, points_terminology, accrual_rules, reward_tiers, expiration_policy, super.buildUnknownFields());
        }
    }
}
