package com.squareup.ui.login

import android.os.Parcel
import android.os.Parcelable

/**
 * Hides strings from display in logs.
 *
 * Use this on values that may contain secrets so they can be safely output to logcat.
 */
class SecretString(val secretValue: String) : Parcelable {
  /**
   * An empty value prints as empty, so logs still show whether a secret was set.
   */
  override fun toString(): String = if (secretValue.isEmpty()) "" else "<secret string>"

  override fun equals(other: Any?): Boolean =
    when {
      other === this -> true
      other is SecretString -> secretValue == other.secretValue
      else -> false
    }

  override fun hashCode(): Int {
    return secretValue.hashCode()
  }

  override fun describeContents(): Int {
    return 0
  }

  // The secret is never written to a parcel; unparcelling always yields EMPTY.
  override fun writeToParcel(
    parcel: Parcel,
    flags: Int
  ) {
  }

  companion object {
    val EMPTY = "".toSecretString()

    @Suppress("unused")
    @JvmField val CREATOR = object : Parcelable.Creator<SecretString> {
      // Every restored instance is the shared EMPTY, whatever the parcel holds.
      override fun createFromParcel(parcel: Parcel): SecretString {
        return EMPTY
      }

      override fun newArray(size: Int): Array<SecretString?> {
        return arrayOfNulls(size)
      }
    }
  }
}

/**
 * toString copies the characters, so later edits to a mutable builder never reach the secret.
 */
fun CharSequence.toSecretString(): SecretString {
  return SecretString(toString())
}
