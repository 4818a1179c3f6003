/*
 * Carries a Card through an Intent extra by flattening it into a Parcel. writeStoredCardToIntent
 * wraps the card under a fixed key, and writeToParcel writes brand, last four digits, id,
 * cardholder name, month and year in that order. CREATOR reads those fields back in the same order
 * and rebuilds the card through its builder. readStoredCardFromIntent then unwraps the card.
 */
package com.squareup.sdk.reader.crm

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.squareup.sdk.reader.checkout.Card

class StoreCardResultParcelable private constructor(private val result: Card) :
  Parcelable {

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The brand travels as its enum name; valueOf on read throws IllegalArgumentException for a
    // name that matches no constant.
    dest.writeString(result.brand.name)
    dest.writeString(result.lastFourDigits)
    // A null id or name is written as an empty string, so an empty id or name also comes back
    // unset.
    dest.writeString(result.id ?: "")
    dest.writeString(result.cardholderName ?: "")

    // Throws IllegalStateException unless the month is null or 1 to 12; a null month or year is
    // written as 0 or -1, which the reader leaves unset.
    check(result.expirationMonth == null || result.expirationMonth in 1..12)
    dest.writeInt(result.expirationMonth ?: 0)
    dest.writeInt(result.expirationYear ?: -1)
  }

  override fun describeContents() = 0

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<StoreCardResultParcelable> =
      object : Parcelable.Creator<StoreCardResultParcelable> {
        override fun createFromParcel(source: Parcel) =
          StoreCardResultParcelable(readStoredCardFromParcel(source))

        override fun newArray(size: Int) = arrayOfNulls<StoreCardResultParcelable>(size)
      }

    private const val STORE_CARD_RESULT_EXTRA_KEY = "com.squareup.sdk.reader.STORE_CARD_RESULT"

    /**
     * Reads must follow the exact write order, since a Parcel has no field names.
     */
    private fun readStoredCardFromParcel(source: Parcel): Card {
      val brand = Card.Brand.valueOf(source.readString()!!)
      val lastFourDigits = source.readString()
      val cardBuilder = Card.newCardBuilder(brand, lastFourDigits!!)
      val id = source.readString()!!
      val cardholderName = source.readString()!!
      val expMonth = source.readInt()
      val expYear = source.readInt()

      if (id.isNotEmpty()) {
        cardBuilder.id(id)
      }
      if (cardholderName.isNotEmpty()) {
        cardBuilder.cardholderName(cardholderName)
      }
      // A month of 0 and a year of -1 are skipped, but a year of 0 is kept.
      if (expMonth > 0) {
        cardBuilder.expirationMonth(expMonth)
      }
      if (expYear >= 0) {
        cardBuilder.expirationYear(expYear)
      }
      return cardBuilder.build()
    }

    @JvmStatic fun readStoredCardFromIntent(intent: Intent) =
      intent.getParcelableExtra<StoreCardResultParcelable>(STORE_CARD_RESULT_EXTRA_KEY)!!.result

    @JvmStatic fun writeStoredCardToIntent(result: Card, intent: Intent) {
      intent.putExtra(STORE_CARD_RESULT_EXTRA_KEY, StoreCardResultParcelable(result))
    }
  }
}
