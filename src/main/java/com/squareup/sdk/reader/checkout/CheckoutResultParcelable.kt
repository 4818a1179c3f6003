/*
 * Converts a CheckoutResult to and from a flat Parcel stream so it can travel as an Intent extra
 * under one fixed key. writeToParcel and the private write helpers emit fields in a fixed
 * sequence. CREATOR rebuilds the result through the companion's read helpers, which must consume
 * exactly the same sequence. Reordering a write without its matching read shifts every later field
 * and corrupts or crashes the read. Optional values travel as an int flag followed by the value,
 * so the reader knows whether to expect it.
 */
package com.squareup.sdk.reader.checkout

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.squareup.sdk.reader.ISO_8601
import com.squareup.sdk.reader.parseISO8601Date
import java.util.Date

/**
 * Provides a means to parcelize a [CheckoutResult].
 */
class CheckoutResultParcelable private constructor(private val result: CheckoutResult) :
    Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // Field order here is locationId, total money, client id, optional transaction id,
        // createdAt, tip, then tenders, and readCheckoutResultFromParcel reads them back in that
        // same order.
        dest.run {
            writeString(result.locationId)
            writeMoneyParcelable(result.totalMoney)
            writeString(result.transactionClientId)
            writeNullableString(result.transactionId)
            // The date is written as an ISO 8601 string while holding a lock on the shared
            // ISO_8601 object; tender dates take the same lock.
            writeString(synchronized(ISO_8601) { ISO_8601.format(result.createdAt) })
            writeMoneyParcelable(result.totalTipMoney)
            // Tenders are written as a count followed by a 1/0 presence flag per entry. For
            // example, three tenders with the second null are written as 3, 1, tender, 0, 1,
            // tender.
            writeInt(result.getTenders().size)
            result.getTenders().forEach {
                if (it != null) {
                    writeInt(1)
                    writeTenderToParcel(it)
                } else {
                    writeInt(0)
                }
            }
        }
    }

    companion object {
        private const val CHECKOUT_RESULT_EXTRA_KEY =
            "com.squareup.reader.sdk.CHECKOUT_RESULT"

        /**
         * Each !! throws NullPointerException if the parcel holds a null where a required string
         * is expected.
         */
        private fun Parcel.readCheckoutResultFromParcel(): CheckoutResult =
            CheckoutResult.newBuilder(
                readString()!!,
                readMoney(),
                readString()!!
            ).apply {
                readOptionalString()?.let { transactionId(it) }
                createdAt(readDate())
                totalTipMoney(readMoney())
                // Null tender entries were already dropped in readTenders, so only real tenders
                // reach addTender.
                readTenders().forEach { addTender(it) }
            }.build()

        private fun Parcel.readDate(): Date {
            val s = readString()!!
            return parseISO8601Date(s)
        }

        /**
         * Money is a long amount followed by the currency enum name; valueOf throws
         * IllegalArgumentException for a name that CurrencyCode lacks.
         */
        private fun Parcel.readMoney(): Money {
            return Money(
                readLong(),
                CurrencyCode.valueOf(readString()!!)
            )
        }

        /**
         * The count includes null entries, so the result can be smaller than the count read. toSet
         * also collapses tenders that are equal to each other.
         */
        private fun Parcel.readTenders(): Set<Tender> {
            return mutableListOf<Tender>().apply {
                repeat(readInt()) {
                    val hasItem = readInt() == 1
                    if (hasItem) {
                        add(readTender())
                    }
                }
            }.toSet()
        }

        /**
         * The layout is type name, total money, the type-specific fields, createdAt, then tip.
         * CARD adds the tender id and card details, CASH adds two money values, and OTHER adds
         * nothing.
         */
        private fun Parcel.readTender(): Tender {
            val tenderType = Tender.Type.valueOf(readString()!!)
            val money = readMoney()
            return when (tenderType) {
                Tender.Type.CARD ->
                    Tender.newCardTenderBuilder(
                        readString()!!,
                        money,
                        readCardDetails()
                    )
                Tender.Type.CASH ->
                    Tender.newCashTenderBuilder(
                        money,
                        readCashDetails()
                    )
                Tender.Type.OTHER ->
                    Tender.newOtherTenderBuilder(money)
            }.createdAt(readDate())
                .tipMoney(readMoney())
                .build()
        }

        private fun Parcel.readCardDetails(): TenderCardDetails {
            return TenderCardDetails.newBuilder(
                Card(
                    Card.Brand.valueOf(readString()!!),
                    readString()!!
                ),
                TenderCardDetails.EntryMethod.valueOf(readString()!!),
                with(
                    object {
                        val authorizationCode = readString()!!
                        val applicationIdentifier = readString()!!
                        val applicationPreferredName = readString()!!
                    }
                ) {
                    // The writer turns a missing receipt into three empty strings, so all-empty
                    // input maps back to null. A receipt whose three fields really were empty also
                    // comes back as null.
                    if (authorizationCode.isEmpty() && applicationIdentifier.isEmpty() &&
                        applicationPreferredName.isEmpty()
                    ) {
                        return@with null
                    }
                    CardReceiptDetails(
                        authorizationCode,
                        applicationIdentifier,
                        applicationPreferredName
                    )
                }
            ).build()
        }

        private fun Parcel.readCashDetails(): TenderCashDetails {
            return TenderCashDetails.newBuilder(readMoney())
                .changeBackMoney(readMoney())
                .build()
        }

        /**
         * Flag 0 means a string follows; any other value yields null and reads nothing more.
         */
        private fun Parcel.readOptionalString(): String? {
            return if (readInt() == 0) readString() else null
        }

        private fun Parcel.writeTenderToParcel(tender: Tender) {
            writeString(tender.type.name)
            writeMoneyParcelable(tender.totalMoney)

            // The read side's when is exhaustive over CARD, CASH and OTHER, so this else branch
            // only covers OTHER, which carries no extra fields.
            when (tender.type) {
                Tender.Type.CARD -> {
                    writeString(tender.tenderId)
                    with(tender.cardDetails) {
                        writeString(card.brand.name)
                        writeString(card.lastFourDigits)
                        writeString(entryMethod.name)
                        writeString(cardReceiptDetails?.authorizationCode ?: "")
                        writeString(cardReceiptDetails?.applicationIdentifier ?: "")
                        writeString(cardReceiptDetails?.applicationPreferredName ?: "")
                    }
                }
                Tender.Type.CASH -> {
                    with(tender.cashDetails) {
                        writeMoneyParcelable(buyerTenderedMoney)
                        writeMoneyParcelable(changeBackMoney)
                    }
                }
                else -> {
                    // Nothing to write for other tender types
                }
            }

            writeString(synchronized(ISO_8601) { ISO_8601.format(tender.createdAt) })
            writeMoneyParcelable(tender.tipMoney)
        }

        private fun Parcel.writeNullableString(nullable: String?) {
            if (nullable == null) {
                // 1 marks a missing value, 0 a present one
                writeInt(1)
            } else {
                writeInt(0)
                writeString(nullable)
            }
        }

        private fun Parcel.writeMoneyParcelable(money: Money) {
            writeLong(money.amount)
            writeString(money.currencyCode.name)
        }

        /**
         * JvmField exposes CREATOR as a plain static field, which is how Android locates a
         * Parcelable's creator.
         */
        @JvmField
        var CREATOR: Parcelable.Creator<CheckoutResultParcelable> =
            object : Parcelable.Creator<CheckoutResultParcelable> {

                override fun createFromParcel(source: Parcel): CheckoutResultParcelable {
                    return CheckoutResultParcelable(source.readCheckoutResultFromParcel())
                }

                override fun newArray(size: Int): Array<CheckoutResultParcelable?> =
                    arrayOfNulls(size)
            }

        @JvmStatic
        fun readCheckoutResultFromIntent(intent: Intent): CheckoutResult {
            // The !! throws NullPointerException if the intent carries no extra under this key.
            return intent.getParcelableExtra<CheckoutResultParcelable>(
                CHECKOUT_RESULT_EXTRA_KEY
            )!!.result
        }

        /**
         * The result is stored under the same key that readCheckoutResultFromIntent looks up.
         */
        @JvmStatic
        fun writeCheckoutResultToIntent(
            result: CheckoutResult,
            intent: Intent
        ) {
            intent.putExtra(
                CHECKOUT_RESULT_EXTRA_KEY,
                CheckoutResultParcelable(result)
            )
        }
    }
}
