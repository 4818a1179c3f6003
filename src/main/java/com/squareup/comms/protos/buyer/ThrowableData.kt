/*
 * Represents a throwable as a protobuf message that can be encoded or parcelled: a ThrowableData
 * holds an optional nested cause, a class name, a message and a list of StackTraceData frames.
 * Each message class pairs immutable fields with a mutable Builder, a copy function and a
 * companion ADAPTER that sizes, encodes, decodes and redacts it by field tag. Decoding keeps
 * unrecognised tags as unknownFields, and encoding writes them back after the known fields.
 * CREATOR is built from the same ADAPTER, so Parcelable support goes through the protobuf
 * encoding.
 */
package com.squareup.comms.protos.buyer

import android.os.Parcelable
import shadow.com.squareup.wire.AndroidMessage
import shadow.com.squareup.wire.FieldEncoding
import shadow.com.squareup.wire.Message
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.wire.ProtoReader
import shadow.com.squareup.wire.ProtoWriter
import shadow.com.squareup.wire.WireField
import shadow.com.squareup.wire.internal.checkElementsNotNull
import shadow.com.squareup.wire.internal.redactElements
import shadow.okio.ByteString

/**
 * Every field is optional. Because cause is another ThrowableData, a chain of causes can nest to
 * any depth, and equals, hashCode, toString, encoding and redaction all recurse down that chain.
 */
class ThrowableData(
  @field:WireField(tag = 1, adapter = "com.squareup.comms.protos.buyer.ThrowableData#ADAPTER")
  @JvmField
  val cause: ThrowableData? = null,
  @field:WireField(
      tag = 2,
      adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val original_class_name: String? = null,
  @field:WireField(tag = 3, adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING")
  @JvmField
  val message: String? = null,
  @field:WireField(
      tag = 4,
      adapter = "com.squareup.comms.protos.buyer.ThrowableData${'$'}StackTraceData#ADAPTER",
      label = WireField.Label.REPEATED
  )
  @JvmField
  val stack_trace: List<StackTraceData> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : AndroidMessage<ThrowableData, ThrowableData.Builder>(ADAPTER, unknownFields) {

  /**
   * Copies every field and the stored unknown bytes into a fresh Builder, so calling build() on an
   * unchanged builder gives a message equal to this one.
   */
  public override fun newBuilder(): Builder {
    val builder = Builder()
    builder.cause = cause
    builder.original_class_name = original_class_name
    builder.message = message
    builder.stack_trace = stack_trace
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Equality includes unknownFields, so two messages with the same known fields but different
   * unrecognised bytes are not equal. The cause comparison recurses through the whole chain.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ThrowableData) return false
    return unknownFields == other.unknownFields && cause == other.cause &&
        original_class_name == other.original_class_name && message == other.message &&
        stack_trace == other.stack_trace
  }

  /**
   * The hash is cached in the inherited hashCode field, and 0 means "not yet computed", so a
   * message whose hash really is 0 is recomputed on every call. Each step is r * 37 + h in Int
   * arithmetic and wraps on overflow; for example, r = 2 and h = 5 give 79.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (cause?.hashCode() ?: 0)
      result = result * 37 + (original_class_name?.hashCode() ?: 0)
      result = result * 37 + (message?.hashCode() ?: 0)
      result = result * 37 + stack_trace.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Null fields and an empty stack_trace are left out, so a message with nothing set prints
   * "ThrowableData{}". A cause prints through its own toString, which nests the braces.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    if (cause != null) result += """cause=$cause"""
    if (original_class_name != null) result += """original_class_name=${original_class_name}"""
    if (message != null) result += """message=${message}"""
    if (stack_trace.isNotEmpty()) result += """stack_trace=$stack_trace"""
    return result.joinToString(prefix = "ThrowableData{", separator = ", ", postfix = "}")
  }

  /**
   * Each default is the current value, so naming only the changed arguments keeps everything else,
   * including unknownFields; redact depends on this.
   */
  fun copy(
    cause: ThrowableData? = this.cause,
    original_class_name: String? = this.original_class_name,
    message: String? = this.message,
    stack_trace: List<StackTraceData> = this.stack_trace,
    unknownFields: ByteString = this.unknownFields
  ): ThrowableData = ThrowableData(cause, original_class_name, message, stack_trace, unknownFields)

  /**
   * Mutable counterpart used to assemble a message. Its fields are public, so assigning
   * stack_trace directly skips the null-element check that the stack_trace() setter performs.
   */
  public class Builder : Message.Builder<ThrowableData, Builder>() {
    @JvmField
    public var cause: ThrowableData? = null

    @JvmField
    public var original_class_name: String? = null

    @JvmField
    public var message: String? = null

    @JvmField
    public var stack_trace: List<StackTraceData> = emptyList()

    // Like the other setters here, this returns the same builder so calls can be chained.
    public fun cause(cause: ThrowableData?): Builder {
      this.cause = cause
      return this
    }

    public fun original_class_name(original_class_name: String?): Builder {
      this.original_class_name = original_class_name
      return this
    }

    public fun message(message: String?): Builder {
      this.message = message
      return this
    }

    // checkElementsNotNull fails on a list that contains a null element, so a bad list is rejected
    // before it is stored.
    public fun stack_trace(stack_trace: List<StackTraceData>): Builder {
      checkElementsNotNull(stack_trace)
      this.stack_trace = stack_trace
      return this
    }

    // buildUnknownFields carries any bytes added through addUnknownFields, for example by
    // newBuilder, into the new message.
    public override fun build(): ThrowableData = ThrowableData(
        cause = cause,
        original_class_name = original_class_name,
        message = message,
        stack_trace = stack_trace,
        unknownFields = buildUnknownFields()
    )
  }

  companion object {
    /**
     * LENGTH_DELIMITED because this message is written as a nested, length-prefixed value; the
     * adapter calls itself for the cause field, tag 1.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<ThrowableData> = object : ProtoAdapter<ThrowableData>(
        FieldEncoding.LENGTH_DELIMITED,
        ThrowableData::class
    ) {
      // Must add up to exactly the byte count that encode writes. A null field or an empty list
      // adds 0, and the raw unknown bytes are counted by their size.
      public override fun encodedSize(value: ThrowableData): Int = ThrowableData.ADAPTER.encodedSizeWithTag(
          1,
          value.cause
      ) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.original_class_name) +
          ProtoAdapter.STRING.encodedSizeWithTag(3, value.message) + StackTraceData.ADAPTER.asRepeated().encodedSizeWithTag(4, value.stack_trace) + value.unknownFields.size

      // Writes tags 1 to 4 in ascending order and leaves out null fields. Each frame becomes its
      // own tag-4 record, and the unknown bytes are appended unchanged at the end.
      public override fun encode(writer: ProtoWriter, value: ThrowableData) {
        ThrowableData.ADAPTER.encodeWithTag(writer, 1, value.cause)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.original_class_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.message)
        StackTraceData.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.stack_trace)
        writer.writeBytes(value.unknownFields)
      }

      // Locals start at the constructor defaults. forEachTag reads tags until the message ends and
      // returns the bytes of any tags sent to readUnknownField.
      public override fun decode(reader: ProtoReader): ThrowableData {
        var cause: ThrowableData? = null
        var original_class_name: String? = null
        var message: String? = null
        val stack_trace = mutableListOf<StackTraceData>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the later value overwrites the earlier one. Nested
            // decode calls go as deep as the encoded cause chain.
            1 -> cause = ThrowableData.ADAPTER.decode(reader)
            2 -> original_class_name = ProtoAdapter.STRING.decode(reader)
            3 -> message = ProtoAdapter.STRING.decode(reader)
            // Each tag-4 record appends one frame, so frames keep their order on the wire even
            // when other tags appear between them.
            4 -> stack_trace.add(StackTraceData.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // The mutable list collected above is passed in as stack_trace.
        return ThrowableData(
            cause = cause, 
            original_class_name = original_class_name, 
            message =message, 
            stack_trace = stack_trace, 
            unknownFields = unknownFields)
      }

      // Redacts the cause and every frame recursively and drops the unknown bytes.
      // original_class_name and message are copied through unchanged.
      public override fun redact(value: ThrowableData): ThrowableData = value.copy(
        cause = value.cause?.let(ThrowableData.ADAPTER::redact),
        stack_trace = value.stack_trace.redactElements(StackTraceData.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Builds Parcelable support from ADAPTER, so a parcel holds the same encoded form.
     */
    @JvmField
    public val CREATOR: Parcelable.Creator<ThrowableData> = AndroidMessage.newCreator(ADAPTER)
  }

  /**
   * One stack frame. All four fields are optional, and a null line_number is distinct from 0,
   * since encode leaves out only a null.
   */
  public class StackTraceData(
    @field:WireField(tag = 1, adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING")
    @JvmField
    val declaring_class: String? = null,
    @field:WireField(tag = 2, adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING")
    @JvmField
    val method_name: String? = null,
    @field:WireField(tag = 3, adapter = "shadow.com.squareup.wire.ProtoAdapter#STRING")
    @JvmField
    val file_name: String? = null,
    @field:WireField(tag = 4, adapter = "shadow.com.squareup.wire.ProtoAdapter#INT32")
    @JvmField
    val line_number: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
  ) : AndroidMessage<StackTraceData, StackTraceData.Builder>(ADAPTER, unknownFields) {

    /**
     * Mirrors ThrowableData.newBuilder: copies all four fields plus the unknown bytes.
     */
    public override fun newBuilder(): Builder {
      val builder = Builder()
      builder.declaring_class = declaring_class
      builder.method_name = method_name
      builder.file_name = file_name
      builder.line_number = line_number
      builder.addUnknownFields(unknownFields)
      return builder
    }

    /**
     * As in ThrowableData, unknownFields takes part in equality alongside the four frame fields.
     */
    public override fun equals(other: Any?): Boolean {
      if (other === this) return true
      if (other !is StackTraceData) return false
      return unknownFields == other.unknownFields && declaring_class == other.declaring_class &&
          method_name == other.method_name && file_name == other.file_name &&
          line_number == other.line_number
    }

    /**
     * Same cached scheme as ThrowableData.hashCode: 0 means "not computed", and a null field adds
     * 0 before the next multiply by 37.
     */
    public override fun hashCode(): Int {
      var result = hashCode
      if (result == 0) {
        result = unknownFields.hashCode()
        result = result * 37 + (declaring_class?.hashCode() ?: 0)
        result = result * 37 + (method_name?.hashCode() ?: 0)
        result = result * 37 + (file_name?.hashCode() ?: 0)
        result = result * 37 + (line_number?.hashCode() ?: 0)
        hashCode = result
      }
      return result
    }

    /**
     * Leaves out null fields, so a frame with only line_number 12 prints
     * "StackTraceData{line_number=12}".
     */
    public override fun toString(): String {
      val result = mutableListOf<String>()
      if (declaring_class != null) result += """declaring_class=${declaring_class}"""
      if (method_name != null) result += """method_name=${method_name}"""
      if (file_name != null) result += """file_name=${file_name}"""
      if (line_number != null) result += """line_number=$line_number"""
      return result.joinToString(prefix = "StackTraceData{", separator = ", ", postfix = "}")
    }

    /**
     * Unnamed arguments keep their current values; redact names only unknownFields.
     */
    fun copy(
      declaring_class: String? = this.declaring_class,
      method_name: String? = this.method_name,
      file_name: String? = this.file_name,
      line_number: Int? = this.line_number,
      unknownFields: ByteString = this.unknownFields
    ): StackTraceData = StackTraceData(declaring_class, method_name, file_name, line_number,
        unknownFields)

    /**
     * Mutable frame builder. None of its setters do any checking, so any combination of nulls is
     * accepted.
     */
    public class Builder : Message.Builder<StackTraceData, Builder>() {
      @JvmField
      public var declaring_class: String? = null

      @JvmField
      public var method_name: String? = null

      @JvmField
      public var file_name: String? = null

      @JvmField
      public var line_number: Int? = null

      public fun declaring_class(declaring_class: String?): Builder {
        this.declaring_class = declaring_class
        return this
      }

      public fun method_name(method_name: String?): Builder {
        this.method_name = method_name
        return this
      }

      public fun file_name(file_name: String?): Builder {
        this.file_name = file_name
        return this
      }

      public fun line_number(line_number: Int?): Builder {
        this.line_number = line_number
        return this
      }

      // As in ThrowableData.Builder.build, the collected unknown bytes are attached to the new
      // frame.
      public override fun build(): StackTraceData = StackTraceData(
          declaring_class = declaring_class,
          method_name = method_name,
          file_name = file_name,
          line_number = line_number,
          unknownFields = buildUnknownFields()
      )
    }

    companion object {
      /**
       * Used both on its own and, through asRepeated, by ThrowableData's ADAPTER for tag 4.
       */
      @JvmField
      public val ADAPTER: ProtoAdapter<StackTraceData> = object : ProtoAdapter<StackTraceData>(
          FieldEncoding.LENGTH_DELIMITED,
          StackTraceData::class
      ) {
        // Must match encode byte for byte, because the parent adapter relies on this size when it
        // writes each frame as a length-delimited tag-4 record.
        public override fun encodedSize(value: StackTraceData): Int =
            ProtoAdapter.STRING.encodedSizeWithTag(1, value.declaring_class) +
            ProtoAdapter.STRING.encodedSizeWithTag(2, value.method_name) +
            ProtoAdapter.STRING.encodedSizeWithTag(3, value.file_name) +
            ProtoAdapter.INT32.encodedSizeWithTag(4, value.line_number) + value.unknownFields.size

        // Writes the four tags in ascending order, leaves out nulls, then appends the unknown
        // bytes.
        public override fun encode(writer: ProtoWriter, value: StackTraceData) {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.declaring_class)
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.method_name)
          ProtoAdapter.STRING.encodeWithTag(writer, 3, value.file_name)
          ProtoAdapter.INT32.encodeWithTag(writer, 4, value.line_number)
          writer.writeBytes(value.unknownFields)
        }

        // Same loop as ThrowableData's decode; a field that never appears stays null.
        public override fun decode(reader: ProtoReader): StackTraceData {
          var declaring_class: String? = null
          var method_name: String? = null
          var file_name: String? = null
          var line_number: Int? = null
          val unknownFields = reader.forEachTag { tag ->
            when (tag) {
              1 -> declaring_class = ProtoAdapter.STRING.decode(reader)
              2 -> method_name = ProtoAdapter.STRING.decode(reader)
              3 -> file_name = ProtoAdapter.STRING.decode(reader)
              // Decoded as INT32, so the value is an Int; a repeated tag 4 keeps the last value
              // read.
              4 -> line_number = ProtoAdapter.INT32.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return StackTraceData(
              declaring_class = declaring_class, 
              method_name = method_name, 
              file_name = file_name, 
              line_number = line_number, 
              unknownFields = unknownFields)
        }

        // A frame has no nested messages, so redaction only drops the unknown bytes and keeps all
        // four fields.
        public override fun redact(value: StackTraceData): StackTraceData = value.copy(
          unknownFields = ByteString.EMPTY
        )
      }

      /**
       * Parcelable support for a single frame, built from the frame ADAPTER.
       */
      @JvmField
      public val CREATOR: Parcelable.Creator<StackTraceData> = AndroidMessage.newCreator(ADAPTER)
    }
  }
}
