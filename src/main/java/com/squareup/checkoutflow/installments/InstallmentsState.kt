/*
 * Models the screens of an installments flow as a sealed set of states and converts each one to
 * and from a workflow Snapshot. Every state has a token, which defaults to a fresh random UUID.
 * toSnapshot writes the concrete class name, then the token, then the QR code bytes for the loaded
 * QR state only. fromSnapshot reads the name and calls the matching constructor, so both methods
 * must list the same fields in the same order.
 */
package com.squareup.checkoutflow.installments

import java.util.UUID
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.readByteStringWithLength
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeByteStringWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.Buffer
import shadow.okio.ByteString

sealed class InstallmentsState {
  abstract val token: String

  data class ShowingInstallmentsOptions(
    override val token: String = UUID.randomUUID().toString()
  ) : InstallmentsState()

  data class ShowingInstallmentsLinkOptions(
    override val token: String = UUID.randomUUID().toString()
  ) : InstallmentsState()

  data class ShowingQRCodeLoading(
    override val token: String = UUID.randomUUID().toString()
  ) : InstallmentsState()

  data class ShowingQRCodeLoaded(
    override val token: String = UUID.randomUUID().toString(),
    val qrCode: ByteString
  ) : InstallmentsState()

  data class ShowingQRCodeError(
    override val token: String = UUID.randomUUID().toString()
  ) : InstallmentsState()

  data class ShowingSmsInput(
    override val token: String = UUID.randomUUID().toString()
  ) : InstallmentsState()

  data class ShowingSmsSent(
    override val token: String = UUID.randomUUID().toString()
  ) : InstallmentsState()

  fun toSnapshot(): Snapshot {
    return Snapshot.write { sink ->
      sink.writeUtf8WithLength(this::class.java.name)
      sink.writeUtf8WithLength(token)
      when (this) {
        is ShowingQRCodeLoaded -> {
          sink.writeByteStringWithLength(qrCode)
        }
        else -> {
        }
      }
    }
  }

  companion object {
    fun fromSnapshot(byteString: ByteString): InstallmentsState {
      // Copies the bytes into a buffer so the length-prefixed fields can be read in the order
      // toSnapshot wrote them.
      val source = Buffer().write(byteString)
      val name = source.readUtf8WithLength()
      return when (name) {
        ShowingInstallmentsOptions::class.java.name ->
          ShowingInstallmentsOptions(source.readUtf8WithLength())
        ShowingInstallmentsLinkOptions::class.java.name ->
          ShowingInstallmentsLinkOptions(source.readUtf8WithLength())
        ShowingQRCodeLoading::class.java.name ->
          ShowingQRCodeLoading(source.readUtf8WithLength())
        // Reads the token first and then the QR bytes, matching the write order, because each read
        // consumes the buffer.
        ShowingQRCodeLoaded::class.java.name ->
          ShowingQRCodeLoaded(
              source.readUtf8WithLength(),
              source.readByteStringWithLength()
          )
        ShowingQRCodeError::class.java.name ->
          ShowingQRCodeError(source.readUtf8WithLength())
        ShowingSmsInput::class.java.name ->
          ShowingSmsInput(source.readUtf8WithLength())
        ShowingSmsSent::class.java.name ->
          ShowingSmsSent(source.readUtf8WithLength())
        else -> error("Unknown state $name")
      }
    }
  }
}
