/*
 * Converts card and payment types between the forms used by the rest of the code and their wire
 * proto counterparts. Every converter maps null to null. Enums are matched either by constant name
 * (card brand, input type) or by numeric value (payment standard message). A card is converted by
 * copying each field and passing its brand and input type through the enum converters. The reader
 * wrapper protos carry a reader proto as encoded bytes: toReaderProto decodes those bytes, and
 * fromReaderProto encodes a reader proto back into the wrapper.
 */
package com.squareup.comms;

import androidx.annotation.Nullable;

import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.cardreader.protos.ReaderProtos;
import com.squareup.comms.protos.buyer.OnPaymentTerminated;
import com.squareup.comms.protos.buyer.ProcessMessageFromReader;
import com.squareup.comms.protos.common.Card;
import com.squareup.comms.protos.seller.SendMessageToReader;

import java.io.IOException;

import shadow.okio.ByteString;

/**
 * Conversions between platform agnostic protos and android specific protos.
 */
public class ProtoConverter {
  private ProtoConverter() {
  }

  @Nullable public static Card.Brand toProto(@Nullable shadow.com.squareup.Card.Brand brand) {
    // Matching by name means both enums must keep the same constant names, because Enum.valueOf
    // throws for a name the other side lacks.
    return brand == null ? null : Card.Brand.valueOf(brand.name());
  }

  @Nullable public static shadow.com.squareup.Card.Brand fromProto(@Nullable Card.Brand brand) {
    // Same rule as above, in the other direction.
    return brand == null ? null : shadow.com.squareup.Card.Brand.valueOf(brand.name());
  }

  /**
   * Like the other converters, null passes through as null. toProto(Card) calls it with the
   * card's input type.
   */
  static Card.InputType toProto(shadow.com.squareup.Card.InputType inputType) {
    return inputType == null ? null : Card.InputType.valueOf(inputType.name());
  }

  @Nullable public static shadow.com.squareup.Card.InputType fromProto(
      @Nullable Card.InputType inputType) {
    // Same name-based match as the brand conversion.
    return inputType == null ? null : shadow.com.squareup.Card.InputType.valueOf(inputType.name());
  }

  @Nullable public static Card toProto(@Nullable shadow.com.squareup.Card original) {
    // Each field is copied directly, while brand and input type go through the enum converters so
    // that a null value stays null.
    return original == null ? null
        : new Card.Builder()
            .track_data(original.getTrackData())
            .pan(original.getPan())
            .country_code(original.getCountryCode())
            .name(original.getName())
            .title(original.getTitle())
            .expiration_year(original.getExpirationYear())
            .expiration_month(original.getExpirationMonth())
            .service_code(original.getServiceCode())
            .pin_verification(original.getPinVerification())
            .discretionary_data(original.getDiscretionaryData())
            .verification(original.getVerification())
            .postal_code(original.getPostalCode())
            .brand(ProtoConverter.toProto(original.getBrand()))
            .input_type(ProtoConverter.toProto(original.getInputType()))
            .build();
  }

  @Nullable public static shadow.com.squareup.Card fromProto(@Nullable Card original) {
    // This is the reverse of the card toProto, field for field, so a field added to one side has
    // to be added to both.
    return original == null ? null
        : new shadow.com.squareup.Card.Builder()
            .trackData(original.track_data)
            .pan(original.pan)
            .countryCode(original.country_code)
            .name(original.name)
            .title(original.title)
            .expirationMonth(original.expiration_month)
            .expirationYear(original.expiration_year)
            .serviceCode(original.service_code)
            .pinVerification(original.pin_verification)
            .discretionaryData(original.discretionary_data)
            .verification(original.verification)
            .postalCode(original.postal_code)
            .brand(ProtoConverter.fromProto(original.brand))
            .inputType(ProtoConverter.fromProto(original.input_type))
            .build();
  }

  @Nullable public static OnPaymentTerminated.CrPaymentStandardMessage toProto(
      @Nullable CrPaymentStandardMessage original) {
    // Matched by the native numeric value rather than by name, so both sides must agree on the
    // numbers.
    return original == null ? null
        : OnPaymentTerminated.CrPaymentStandardMessage.fromValue(original.swigValue());
  }

  @Nullable public static CrPaymentStandardMessage fromProto(
      @Nullable OnPaymentTerminated.CrPaymentStandardMessage original) {
    // Looks up the native enum by the proto's numeric value.
    return original == null ? null : CrPaymentStandardMessage.swigToEnum(original.getValue());
  }

  @Nullable
  public static ReaderProtos.ProcessMessageFromReader toReaderProto(
      @Nullable ProcessMessageFromReader original) {
    try {
      // The wrapper's byte field holds an encoded reader proto; a decode failure becomes an
      // unchecked RuntimeException that carries the cause.
      return original == null ? null
          : ReaderProtos.ProcessMessageFromReader.ADAPTER.decode(
              original.process_message_from_reader.toByteArray());
    } catch (IOException e) {
      throw new RuntimeException("Invalid ProcessMessageFromReader.", e);
    }
  }

  @Nullable public static ProcessMessageFromReader fromReaderProto(
      ReaderProtos.ProcessMessageFromReader original) {
    // Encodes the reader proto into the wrapper's byte field, so passing the result to
    // toReaderProto decodes it back.
    return original == null ? null
        : new ProcessMessageFromReader.Builder()
            .process_message_from_reader(ByteString.of(
                ReaderProtos.ProcessMessageFromReader.ADAPTER.encode(original)))
            .build();
  }

  @Nullable public static ReaderProtos.SendMessageToReader toReaderProto(
      SendMessageToReader original) {
    try {
      // Same decode-and-wrap pattern as the other toReaderProto, for messages sent to the reader.
      return original == null ? null
          : ReaderProtos.SendMessageToReader.ADAPTER.decode(
              original.send_message_to_reader.toByteArray());
    } catch (IOException e) {
      throw new RuntimeException("Invalid SendMessageToReader.", e);
    }
  }

  @Nullable public static SendMessageToReader fromReaderProto(
      ReaderProtos.SendMessageToReader original) {
    // Encodes the reader proto into the wrapper's byte field.
    return original == null ? null
        : new SendMessageToReader.Builder()
            .send_message_to_reader(ByteString.of(
                ReaderProtos.SendMessageToReader.ADAPTER.encode(original)))
            .build();
  }
}
