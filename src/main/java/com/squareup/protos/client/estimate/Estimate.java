/*
 * Immutable protocol buffer message for an estimate, read and written through Wire: fourteen
 * tagged fields, a nested delivery-method enum, a mutable Builder and an adapter that sizes,
 * encodes, decodes and redacts it. Decoding fills a Builder tag by tag, and build() passes
 * everything to the full constructor, which freezes the three repeated fields into immutable
 * lists. newBuilder() goes the other way and copies those lists into mutable ones. Fields marked
 * redacted (tags 2, 4 and 7) are masked by toString and cleared by the adapter's redact. hashCode
 * is computed once and cached in the inherited hashCode field.
 */
package com.squareup.protos.client.estimate;

import com.squareup.protos.client.CreatorDetails;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.invoice.FileAttachmentMetadata;
import com.squareup.protos.client.invoice.InvoiceContact;
import com.squareup.protos.common.time.YearMonthDay;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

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

/**
 * Protected fields are redacted on printing.
 */
public final class Estimate extends Message<Estimate, Estimate.Builder> {
  /**
   * Nothing in this class puts these defaults into unset fields; a field that was never set stays
   * null, and callers compare against these constants themselves.
   */
  public static final String DEFAULT_DESCRIPTION = "";

  public static final String DEFAULT_MERCHANT_ESTIMATE_NUMBER = "";

  public static final String DEFAULT_ESTIMATE_NAME = "";

  public static final DeliveryMethod DEFAULT_DELIVERY_METHOD = DeliveryMethod.UNKNOWN_METHOD;

  public static final Integer DEFAULT_VERSION = 0;

  /**
   * The constructor hands this adapter to the superclass, so every Estimate is encoded, decoded
   * and redacted by it.
   */
  public static final ProtoAdapter<Estimate> ADAPTER = new ProtoAdapter_Estimate();

  private static final long serialVersionUID = 0L;

  @WireField(
      tag = 1,
      adapter = "com.squareup.protos.client.IdPair#ADAPTER"
  )
  public final IdPair id_pair;

  /**
   * Because this field is redacted, toString prints a mask instead of its text and redact sets it
   * to null.
   */
  @WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  public final String description;

  @WireField(
      tag = 3,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String merchant_estimate_number;

  @WireField(
      tag = 4,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      redacted = true
  )
  public final String estimate_name;

  @WireField(
      tag = 5,
      adapter = "com.squareup.protos.common.time.YearMonthDay#ADAPTER"
  )
  public final YearMonthDay expires_on;

  @WireField(
      tag = 6,
      adapter = "com.squareup.protos.client.invoice.InvoiceContact#ADAPTER"
  )
  public final InvoiceContact payer;

  /**
   * Repeated field: each wire occurrence of tag 7 adds one element, and equals, hashCode and
   * toString call methods on this list with no null check.
   */
  @WireField(
      tag = 7,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED,
      redacted = true
  )
  public final List<String> additional_recipient_email;

  /**
   * A wire number with no matching constant leaves this field null, and decode keeps the raw
   * number as an unknown field instead.
   */
  @WireField(
      tag = 8,
      adapter = "com.squareup.protos.client.estimate.Estimate$DeliveryMethod#ADAPTER"
  )
  public final DeliveryMethod delivery_method;

  @WireField(
      tag = 9,
      adapter = "com.squareup.protos.client.bills.Cart#ADAPTER"
  )
  public final Cart cart;

  @WireField(
      tag = 10,
      adapter = "com.squareup.protos.client.CreatorDetails#ADAPTER"
  )
  public final CreatorDetails creator_details;

  @WireField(
      tag = 11,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32"
  )
  public final Integer version;

  @WireField(
      tag = 12,
      adapter = "com.squareup.protos.common.time.YearMonthDay#ADAPTER"
  )
  public final YearMonthDay scheduled_on;

  @WireField(
      tag = 13,
      adapter = "com.squareup.protos.client.invoice.FileAttachmentMetadata#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<FileAttachmentMetadata> attachment;

  @WireField(
      tag = 14,
      adapter = "com.squareup.protos.client.estimate.EstimatePackage#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<EstimatePackage> packages;

  /**
   * Convenience form for callers that have no unknown fields to carry: it delegates with an empty
   * ByteString.
   */
  public Estimate(IdPair id_pair, String description, String merchant_estimate_number,
      String estimate_name, YearMonthDay expires_on, InvoiceContact payer,
      List<String> additional_recipient_email, DeliveryMethod delivery_method, Cart cart,
      CreatorDetails creator_details, Integer version, YearMonthDay scheduled_on,
      List<FileAttachmentMetadata> attachment, List<EstimatePackage> packages) {
    this(id_pair, description, merchant_estimate_number, estimate_name, expires_on, payer, additional_recipient_email, delivery_method, cart, creator_details, version, scheduled_on, attachment, packages, ByteString.EMPTY);
  }

  /**
   * The three lists are copied into immutable lists, so later changes to a Builder's lists cannot
   * reach a built message.
   */
  public Estimate(IdPair id_pair, String description, String merchant_estimate_number,
      String estimate_name, YearMonthDay expires_on, InvoiceContact payer,
      List<String> additional_recipient_email, DeliveryMethod delivery_method, Cart cart,
      CreatorDetails creator_details, Integer version, YearMonthDay scheduled_on,
      List<FileAttachmentMetadata> attachment, List<EstimatePackage> packages, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.id_pair = id_pair;
    this.description = description;
    this.merchant_estimate_number = merchant_estimate_number;
    this.estimate_name = estimate_name;
    this.expires_on = expires_on;
    this.payer = payer;
    this.additional_recipient_email = Internal.immutableCopyOf("additional_recipient_email", additional_recipient_email);
    this.delivery_method = delivery_method;
    this.cart = cart;
    this.creator_details = creator_details;
    this.version = version;
    this.scheduled_on = scheduled_on;
    this.attachment = Internal.immutableCopyOf("attachment", attachment);
    this.packages = Internal.immutableCopyOf("packages", packages);
  }

  /**
   * Lists are copied into fresh mutable lists so edits on the builder leave this message alone,
   * while single-valued fields are shared by reference.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.id_pair = id_pair;
    builder.description = description;
    builder.merchant_estimate_number = merchant_estimate_number;
    builder.estimate_name = estimate_name;
    builder.expires_on = expires_on;
    builder.payer = payer;
    builder.additional_recipient_email = Internal.copyOf(additional_recipient_email);
    builder.delivery_method = delivery_method;
    builder.cart = cart;
    builder.creator_details = creator_details;
    builder.version = version;
    builder.scheduled_on = scheduled_on;
    builder.attachment = Internal.copyOf(attachment);
    builder.packages = Internal.copyOf(packages);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Unknown fields take part in equality, so two messages with equal known fields but different
   * unrecognized tags are not equal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Estimate)) return false;
    Estimate o = (Estimate) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(id_pair, o.id_pair)
        && Internal.equals(description, o.description)
        && Internal.equals(merchant_estimate_number, o.merchant_estimate_number)
        && Internal.equals(estimate_name, o.estimate_name)
        && Internal.equals(expires_on, o.expires_on)
        && Internal.equals(payer, o.payer)
        && additional_recipient_email.equals(o.additional_recipient_email)
        && Internal.equals(delivery_method, o.delivery_method)
        && Internal.equals(cart, o.cart)
        && Internal.equals(creator_details, o.creator_details)
        && Internal.equals(version, o.version)
        && Internal.equals(scheduled_on, o.scheduled_on)
        && attachment.equals(o.attachment)
        && packages.equals(o.packages);
  }

  @Override
  public int hashCode() {
    // A cached value of 0 means not yet computed, so a message whose hash really comes out as 0 is
    // recomputed on every call. Each step multiplies by 37 and adds the next field's hash, and a
    // null field adds 0.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (id_pair != null ? id_pair.hashCode() : 0);
      result = result * 37 + (description != null ? description.hashCode() : 0);
      result = result * 37 + (merchant_estimate_number != null ? merchant_estimate_number.hashCode() : 0);
      result = result * 37 + (estimate_name != null ? estimate_name.hashCode() : 0);
      result = result * 37 + (expires_on != null ? expires_on.hashCode() : 0);
      result = result * 37 + (payer != null ? payer.hashCode() : 0);
      result = result * 37 + additional_recipient_email.hashCode();
      result = result * 37 + (delivery_method != null ? delivery_method.hashCode() : 0);
      result = result * 37 + (cart != null ? cart.hashCode() : 0);
      result = result * 37 + (creator_details != null ? creator_details.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (scheduled_on != null ? scheduled_on.hashCode() : 0);
      result = result * 37 + attachment.hashCode();
      result = result * 37 + packages.hashCode();
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each present field is appended with a leading ", " and the first two characters are then
    // replaced by "Estimate{". With only version 3 set, ", version=3" becomes
    // "Estimate{version=3}". With nothing set, the replace is clamped on the empty buffer and
    // gives "Estimate{}".
    StringBuilder builder = new StringBuilder();
    if (id_pair != null) builder.append(", id_pair=").append(id_pair);
    // Redacted fields only show that a value exists, never its content.
    if (description != null) builder.append(", description=██");
    if (merchant_estimate_number != null) builder.append(", merchant_estimate_number=").append(merchant_estimate_number);
    if (estimate_name != null) builder.append(", estimate_name=██");
    if (expires_on != null) builder.append(", expires_on=").append(expires_on);
    if (payer != null) builder.append(", payer=").append(payer);
    // An empty repeated list is treated like an unset field and is left out.
    if (!additional_recipient_email.isEmpty()) builder.append(", additional_recipient_email=██");
    if (delivery_method != null) builder.append(", delivery_method=").append(delivery_method);
    if (cart != null) builder.append(", cart=").append(cart);
    if (creator_details != null) builder.append(", creator_details=").append(creator_details);
    if (version != null) builder.append(", version=").append(version);
    if (scheduled_on != null) builder.append(", scheduled_on=").append(scheduled_on);
    if (!attachment.isEmpty()) builder.append(", attachment=").append(attachment);
    if (!packages.isEmpty()) builder.append(", packages=").append(packages);
    return builder.replace(0, 2, "Estimate{").append('}').toString();
  }

  /**
   * Each constant carries the number written on the wire for field 8.
   */
  public enum DeliveryMethod implements WireEnum {
    UNKNOWN_METHOD(0),

    UNSELECTED(1),

    EMAIL(2),

    SHARE_LINK(3);

    public static final ProtoAdapter<DeliveryMethod> ADAPTER = new ProtoAdapter_DeliveryMethod();

    private final int value;

    private DeliveryMethod(int value) {
      this.value = value;
    }

    /**
     * Returns null for a number outside 0 to 3, and that null is what decode ends up catching as
     * EnumConstantNotFoundException.
     */
    public static DeliveryMethod fromValue(int value) {
      switch (value) {
        case 0: return UNKNOWN_METHOD;
        case 1: return UNSELECTED;
        case 2: return EMAIL;
        case 3: return SHARE_LINK;
        default: return null;
      }
    }

    @Override
    public int getValue() {
      return value;
    }

    /**
     * Connects the library's enum reading to the switch above, so adding a constant means adding a
     * case there too.
     */
    private static final class ProtoAdapter_DeliveryMethod extends EnumAdapter<DeliveryMethod> {
      ProtoAdapter_DeliveryMethod() {
        super(DeliveryMethod.class);
      }

      @Override
      protected DeliveryMethod fromValue(int value) {
        return DeliveryMethod.fromValue(value);
      }
    }
  }

  /**
   * Mutable counterpart of Estimate: its fields are public, and decode and redact write to them
   * directly as well as through the setters.
   */
  public static final class Builder extends Message.Builder<Estimate, Builder> {
    public IdPair id_pair;

    public String description;

    public String merchant_estimate_number;

    public String estimate_name;

    public YearMonthDay expires_on;

    public InvoiceContact payer;

    public List<String> additional_recipient_email;

    public DeliveryMethod delivery_method;

    public Cart cart;

    public CreatorDetails creator_details;

    public Integer version;

    public YearMonthDay scheduled_on;

    public List<FileAttachmentMetadata> attachment;

    public List<EstimatePackage> packages;

    /**
     * The repeated fields start as empty mutable lists so decode can append to them without a null
     * check.
     */
    public Builder() {
      additional_recipient_email = Internal.newMutableList();
      attachment = Internal.newMutableList();
      packages = Internal.newMutableList();
    }

    public Builder id_pair(IdPair id_pair) {
      this.id_pair = id_pair;
      return this;
    }

    public Builder description(String description) {
      this.description = description;
      return this;
    }

    public Builder merchant_estimate_number(String merchant_estimate_number) {
      this.merchant_estimate_number = merchant_estimate_number;
      return this;
    }

    public Builder estimate_name(String estimate_name) {
      this.estimate_name = estimate_name;
      return this;
    }

    public Builder expires_on(YearMonthDay expires_on) {
      this.expires_on = expires_on;
      return this;
    }

    public Builder payer(InvoiceContact payer) {
      this.payer = payer;
      return this;
    }

    /**
     * Only null elements are rejected here; the list itself is stored by reference and copied only
     * when build() runs.
     */
    public Builder additional_recipient_email(List<String> additional_recipient_email) {
      Internal.checkElementsNotNull(additional_recipient_email);
      this.additional_recipient_email = additional_recipient_email;
      return this;
    }

    public Builder delivery_method(DeliveryMethod delivery_method) {
      this.delivery_method = delivery_method;
      return this;
    }

    public Builder cart(Cart cart) {
      this.cart = cart;
      return this;
    }

    public Builder creator_details(CreatorDetails creator_details) {
      this.creator_details = creator_details;
      return this;
    }

    public Builder version(Integer version) {
      this.version = version;
      return this;
    }

    public Builder scheduled_on(YearMonthDay scheduled_on) {
      this.scheduled_on = scheduled_on;
      return this;
    }

    /**
     * Same element check as the email list, and again the caller's list is kept until build()
     * copies it.
     */
    public Builder attachment(List<FileAttachmentMetadata> attachment) {
      Internal.checkElementsNotNull(attachment);
      this.attachment = attachment;
      return this;
    }

    public Builder packages(List<EstimatePackage> packages) {
      Internal.checkElementsNotNull(packages);
      this.packages = packages;
      return this;
    }

    /**
     * The constructor copies the lists, so one builder can go on changing and build several
     * separate messages.
     */
    @Override
    public Estimate build() {
      return new Estimate(id_pair, description, merchant_estimate_number, estimate_name, expires_on, payer, additional_recipient_email, delivery_method, cart, creator_details, version, scheduled_on, attachment, packages, super.buildUnknownFields());
    }
  }

  /**
   * The whole message is length-delimited when it is nested in another message.
   */
  private static final class ProtoAdapter_Estimate extends ProtoAdapter<Estimate> {
    public ProtoAdapter_Estimate() {
      super(FieldEncoding.LENGTH_DELIMITED, Estimate.class);
    }

    /**
     * Must add up the same fields with the same tags as encode, because the writer relies on this
     * size for the length prefix. Unknown fields add their raw byte count.
     */
    @Override
    public int encodedSize(Estimate value) {
      return IdPair.ADAPTER.encodedSizeWithTag(1, value.id_pair)
          + ProtoAdapter.STRING.encodedSizeWithTag(2, value.description)
          + ProtoAdapter.STRING.encodedSizeWithTag(3, value.merchant_estimate_number)
          + ProtoAdapter.STRING.encodedSizeWithTag(4, value.estimate_name)
          + YearMonthDay.ADAPTER.encodedSizeWithTag(5, value.expires_on)
          + InvoiceContact.ADAPTER.encodedSizeWithTag(6, value.payer)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(7, value.additional_recipient_email)
          + DeliveryMethod.ADAPTER.encodedSizeWithTag(8, value.delivery_method)
          + Cart.ADAPTER.encodedSizeWithTag(9, value.cart)
          + CreatorDetails.ADAPTER.encodedSizeWithTag(10, value.creator_details)
          + ProtoAdapter.INT32.encodedSizeWithTag(11, value.version)
          + YearMonthDay.ADAPTER.encodedSizeWithTag(12, value.scheduled_on)
          + FileAttachmentMetadata.ADAPTER.asRepeated().encodedSizeWithTag(13, value.attachment)
          + EstimatePackage.ADAPTER.asRepeated().encodedSizeWithTag(14, value.packages)
          + value.unknownFields().size();
    }

    /**
     * Writes known fields in tag order and then the unknown bytes unchanged, so fields this class
     * does not recognize survive a decode and encode round trip.
     */
    @Override
    public void encode(ProtoWriter writer, Estimate value) throws IOException {
      IdPair.ADAPTER.encodeWithTag(writer, 1, value.id_pair);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.description);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.merchant_estimate_number);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.estimate_name);
      YearMonthDay.ADAPTER.encodeWithTag(writer, 5, value.expires_on);
      InvoiceContact.ADAPTER.encodeWithTag(writer, 6, value.payer);
      ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 7, value.additional_recipient_email);
      DeliveryMethod.ADAPTER.encodeWithTag(writer, 8, value.delivery_method);
      Cart.ADAPTER.encodeWithTag(writer, 9, value.cart);
      CreatorDetails.ADAPTER.encodeWithTag(writer, 10, value.creator_details);
      ProtoAdapter.INT32.encodeWithTag(writer, 11, value.version);
      YearMonthDay.ADAPTER.encodeWithTag(writer, 12, value.scheduled_on);
      FileAttachmentMetadata.ADAPTER.asRepeated().encodeWithTag(writer, 13, value.attachment);
      EstimatePackage.ADAPTER.asRepeated().encodeWithTag(writer, 14, value.packages);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Estimate decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks where this message starts and must be handed back to
      // endMessageAndGetUnknownFields when the loop ends.
      long token = reader.beginMessage();
      // nextTag returns -1 when the message's bytes are used up. A single-valued tag seen twice
      // keeps the last value, because its setter overwrites.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.id_pair(IdPair.ADAPTER.decode(reader)); break;
          case 2: builder.description(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.merchant_estimate_number(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.estimate_name(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.expires_on(YearMonthDay.ADAPTER.decode(reader)); break;
          case 6: builder.payer(InvoiceContact.ADAPTER.decode(reader)); break;
          // Repeated tags append instead of replace, so every occurrence is kept in order.
          case 7: builder.additional_recipient_email.add(ProtoAdapter.STRING.decode(reader)); break;
          // If the number has no constant, it is kept as a VARINT unknown field under tag 8. For
          // example, a wire value of 7 leaves delivery_method null and is written back out as 7 on
          // encode.
          case 8: {
            try {
              builder.delivery_method(DeliveryMethod.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 9: builder.cart(Cart.ADAPTER.decode(reader)); break;
          case 10: builder.creator_details(CreatorDetails.ADAPTER.decode(reader)); break;
          case 11: builder.version(ProtoAdapter.INT32.decode(reader)); break;
          case 12: builder.scheduled_on(YearMonthDay.ADAPTER.decode(reader)); break;
          case 13: builder.attachment.add(FileAttachmentMetadata.ADAPTER.decode(reader)); break;
          case 14: builder.packages.add(EstimatePackage.ADAPTER.decode(reader)); break;
          // The reader records tags it does not recognize so they can be collected once the loop
          // is done.
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      // The unknown fields gathered since beginMessage are attached before build(), so equals and
      // encode see them.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    /**
     * Produces a copy that is safe to print or log: redacted strings become null, the email list
     * becomes empty, and nested messages are passed through their own adapters' redact.
     * merchant_estimate_number, delivery_method and version are kept as they are.
     */
    @Override
    public Estimate redact(Estimate value) {
      Builder builder = value.newBuilder();
      if (builder.id_pair != null) builder.id_pair = IdPair.ADAPTER.redact(builder.id_pair);
      builder.description = null;
      builder.estimate_name = null;
      if (builder.expires_on != null) builder.expires_on = YearMonthDay.ADAPTER.redact(builder.expires_on);
      if (builder.payer != null) builder.payer = InvoiceContact.ADAPTER.redact(builder.payer);
      // An empty immutable list is enough here, because build() copies whatever list it is given.
      builder.additional_recipient_email = Collections.emptyList();
      if (builder.cart != null) builder.cart = Cart.ADAPTER.redact(builder.cart);
      if (builder.creator_details != null) builder.creator_details = CreatorDetails.ADAPTER.redact(builder.creator_details);
      if (builder.scheduled_on != null) builder.scheduled_on = YearMonthDay.ADAPTER.redact(builder.scheduled_on);
      // Replaces each element in the builder's own mutable copy, so the original message's list is
      // not touched.
      Internal.redactElements(builder.attachment, FileAttachmentMetadata.ADAPTER);
      Internal.redactElements(builder.packages, EstimatePackage.ADAPTER);
      // Unknown fields are dropped because their content cannot be checked for values that should
      // be redacted.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
