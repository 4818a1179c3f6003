/*
 * Converts an AuthenticatorState to and from a byte stream through Okio sinks and sources, using
 * length-prefixed strings, length-prefixed protos and enum ordinals. The writer emits the world
 * flag, the session token, the unit list and the screen stack in that order, and the reader
 * consumes them in the same order, so both sides must change together. Each screen is encoded into
 * its own byte string that starts with its class name, and the reader rebuilds the screen by
 * matching that name.
 */
package com.squareup.ui.login

import com.squareup.protos.multipass.mobile.Alert
import com.squareup.protos.register.api.Unit
import com.squareup.ui.login.AuthenticatorScreen.DeviceCode
import com.squareup.ui.login.AuthenticatorScreen.EmailPassword
import com.squareup.ui.login.AuthenticatorScreen.EnrollGoogleAuthCode
import com.squareup.ui.login.AuthenticatorScreen.EnrollGoogleAuthQr
import com.squareup.ui.login.AuthenticatorScreen.EnrollSms
import com.squareup.ui.login.AuthenticatorScreen.ForgotPassword
import com.squareup.ui.login.AuthenticatorScreen.ForgotPasswordFailed
import com.squareup.ui.login.AuthenticatorScreen.PickMerchant
import com.squareup.ui.login.AuthenticatorScreen.PickSms
import com.squareup.ui.login.AuthenticatorScreen.PickTwoFactorMethod
import com.squareup.ui.login.AuthenticatorScreen.PickUnit
import com.squareup.ui.login.AuthenticatorScreen.ProvidedDeviceCodeAuth
import com.squareup.ui.login.AuthenticatorScreen.ShowLoginAlert
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning
import com.squareup.ui.login.AuthenticatorScreen.VerifyCodeGoogleAuth
import com.squareup.ui.login.AuthenticatorScreen.VerifyCodeSms
import shadow.com.squareup.workflow.readBooleanFromInt
import shadow.com.squareup.workflow.readByteStringWithLength
import shadow.com.squareup.workflow.readProtoWithLength
import shadow.com.squareup.workflow.readProtosWithLength
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeBooleanAsInt
import shadow.com.squareup.workflow.writeByteStringWithLength
import shadow.com.squareup.workflow.writeEnumByOrdinal
import shadow.com.squareup.workflow.writeProtoWithLength
import shadow.com.squareup.workflow.writeProtosWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.Buffer
import shadow.okio.BufferedSink
import shadow.okio.BufferedSource
import shadow.okio.ByteString

/**
 * The field order here is the stored format, so adding or reordering a field on one side only
 * would make the reader misread every later byte.
 */
fun BufferedSink.writeAuthenticatorState(state: AuthenticatorState) {
  writeBooleanAsInt(state.isWorldEnabled)
  // The token's secret value is stored as a length-prefixed UTF-8 string and wrapped back into a
  // SecretString on read.
  writeUtf8WithLength(state.temporarySessionToken.secretValue)
  writeUnitsAndMerchants(state.unitsAndMerchants)
  writeAuthenticatorStack(state.screens)
}

fun BufferedSource.readAuthenticatorState(): AuthenticatorState {
  return AuthenticatorState(
      isWorldEnabled = readBooleanFromInt(),
      temporarySessionToken = SecretString(readUtf8WithLength()),
      unitsAndMerchants = readUnitsAndMerchants(),
      screens = readAuthenticatorStack()
  )
}

/**
 * Only the units list is persisted, and readUnitsAndMerchants rebuilds UnitsAndMerchants from that
 * list alone.
 */
private fun BufferedSink.writeUnitsAndMerchants(unitsAndMerchants: UnitsAndMerchants) {
  writeProtosWithLength(unitsAndMerchants.units)
}

private fun BufferedSource.readUnitsAndMerchants(): UnitsAndMerchants {
  return UnitsAndMerchants(readProtosWithLength(Unit.ADAPTER))
}

private fun BufferedSink.writeAuthenticatorStack(stack: AuthenticatorStack) {
  // Screens for which writeAuthenticatorScreen returns null (ShowWarning) are dropped here, so the
  // count written next covers only the kept screens; a stack of three with one warning writes a
  // count of 2.
  val serializedScreens = stack.mapNotNull { writeAuthenticatorScreen(it) }
  writeInt(serializedScreens.size)
  serializedScreens.forEach { screen ->
    writeByteStringWithLength(screen)
  }
}

private fun BufferedSource.readAuthenticatorStack(): AuthenticatorStack {
  val size = readInt()
  return (0 until size)
      .map {
        // Decoding each screen from its own Buffer keeps the outer stream aligned on the next
        // length prefix, even if a screen reader leaves some bytes unread.
        val screen = readByteStringWithLength()
        Buffer()
            .write(screen)
            .readAuthenticatorScreen()
      }
      .let(::AuthenticatorStack)
}

/**
 * Returns the screen's bytes, led by its JVM class name, or null for a screen that is not
 * persisted.
 */
private fun writeAuthenticatorScreen(result: AuthenticatorScreen): ByteString? {
  val sink = Buffer()
  with(sink) {
    // This name is the tag readAuthenticatorScreen matches on, so renaming or moving a screen
    // class makes data already written fall to the throwing else branch.
    writeUtf8WithLength(result.javaClass.name)
    when (result) {
      is EmailPassword -> {
        writeBooleanAsInt(result.asLandingScreen)
        writeBooleanAsInt(result.supportsDeviceCode)
        // A null email is written as an empty string, and the reader turns any blank string back
        // into null.
        writeUtf8WithLength(result.emailForPrefill.orEmpty())
      }

      is ForgotPassword -> writeUtf8WithLength(result.emailForPrefill.orEmpty())
      is ForgotPasswordFailed -> {
        writeUtf8WithLength(result.title)
        writeUtf8WithLength(result.body)
      }

      is PickUnit -> writeUtf8WithLength(result.merchantToken)
      // Warnings are dropped from the persisted stack.
      is ShowWarning -> return null
      is ShowLoginAlert -> writeProtoWithLength(result.alert)
      is PickTwoFactorMethod -> {
        // The count comes first, then one ordinal per method, which matches the indexed read in
        // readAuthenticatorScreen.
        writeInt(result.methods.size)
        result.methods.forEach(sink::writeEnumByOrdinal)
        writeBooleanAsInt(result.canSkipEnroll)
      }

      is PickSms -> writeProtosWithLength(result.smsTwoFactorDetails)
      is EnrollSms -> writeBooleanAsInt(result.canSkipEnroll)
      is EnrollGoogleAuthQr -> writeProtoWithLength(result.twoFactorDetails)
      is EnrollGoogleAuthCode -> writeProtoWithLength(result.twoFactorDetails)
      is VerifyCodeSms -> {
        // Enums are stored by ordinal, so reordering the enum's constants changes which value is
        // restored from saved data.
        writeEnumByOrdinal(result.login)
        writeProtoWithLength(result.smsTwoFactorDetails)
        writeBooleanAsInt(result.resendCodeLinkEnabled)
      }

      is VerifyCodeGoogleAuth -> {
        writeEnumByOrdinal(result.login)
        writeProtoWithLength(result.googleAuthTwoFactorDetails)
        writeProtosWithLength(result.allTwoFactorDetails)
      }

      // Other screens are persisted by class name only.
      else -> {}
    }
  }
  // readByteString drains everything written to the buffer into an immutable ByteString.
  return sink.readByteString()
}

private fun BufferedSource.readAuthenticatorScreen(): AuthenticatorScreen {
  val screenName = readUtf8WithLength()
  // Any name with no branch here, including ShowWarning, which is never written, ends in
  // IllegalArgumentException.
  return when (screenName) {
    EmailPassword::class.java.name -> {
      val asLandingPage = readBooleanFromInt()
      val supportsDeviceCode = readBooleanFromInt()
      // Blank becomes null, so an email saved as two spaces comes back as null, not as the spaces.
      val emailForPrefill = readUtf8WithLength()
          .takeUnless { it.isBlank() }
      EmailPassword(
          asLandingScreen = asLandingPage,
          supportsDeviceCode = supportsDeviceCode,
          emailForPrefill = emailForPrefill
      )
    }

    // Screens with no stored fields are rebuilt from the name alone, and ProvidedDeviceCodeAuth is
    // an object, so its single instance is returned.
    DeviceCode::class.java.name -> DeviceCode()
    ProvidedDeviceCodeAuth::class.java.name -> ProvidedDeviceCodeAuth
    ForgotPassword::class.java.name -> ForgotPassword(
        emailForPrefill = readUtf8WithLength()
            .takeUnless(String::isBlank)
    )

    ForgotPasswordFailed::class.java.name -> ForgotPasswordFailed(
        title = readUtf8WithLength(),
        body = readUtf8WithLength()
    )

    PickUnit::class.java.name -> PickUnit(merchantToken = readUtf8WithLength())
    PickMerchant::class.java.name -> PickMerchant()
    ShowLoginAlert::class.java.name -> ShowLoginAlert(readProtoWithLength<Alert>())
    PickTwoFactorMethod::class.java.name -> PickTwoFactorMethod(
        methods = (0 until readInt()).map {
          // The stored int indexes the enum's constants array: an ordinal of 2 gives the third
          // declared constant, and an index past the end throws.
          TwoFactorDetailsMethod::class.java.enumConstants!![readInt()]
        },
        canSkipEnroll = readBooleanFromInt()
    )

    PickSms::class.java.name -> PickSms(smsTwoFactorDetails = readProtosWithLength())
    EnrollSms::class.java.name -> EnrollSms(canSkipEnroll = readBooleanFromInt())
    EnrollGoogleAuthQr::class.java.name -> EnrollGoogleAuthQr(readProtoWithLength())
    EnrollGoogleAuthCode::class.java.name -> EnrollGoogleAuthCode(readProtoWithLength())
    VerifyCodeSms::class.java.name -> VerifyCodeSms(
        login = TwoFactorVerificationEndpoint::class.java.enumConstants!![readInt()],
        smsTwoFactorDetails = readProtoWithLength(),
        resendCodeLinkEnabled = readBooleanFromInt()
    )

    VerifyCodeGoogleAuth::class.java.name -> VerifyCodeGoogleAuth(
        login = TwoFactorVerificationEndpoint::class.java.enumConstants!![readInt()],
        googleAuthTwoFactorDetails = readProtoWithLength(),
        allTwoFactorDetails = readProtosWithLength()
    )

    else -> throw IllegalArgumentException(
        "Expected a valid AuthenticatorScreen class name, got $screenName"
    )
  }
}
