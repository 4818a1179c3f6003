/*
 * Represents one row of the local payment store: an optional row id, an entry id, a timestamp in
 * milliseconds and a byte payload, read through the model accessor methods. Callers build new rows
 * with newLocalPaymentEntry. FACTORY builds instances from query results, and the companion
 * mappers it produces turn count, first-entry, lookup and listing queries into Longs or entries.
 */
package com.squareup.queue.sqlite

import androidx.annotation.VisibleForTesting
import com.squareup.util.nullToEmpty
import shadow.com.squareup.sqldelight.prerelease.RowMapper

/**
 * The constructor is private, so instances come only from FACTORY or the companion builders.
 */
data class LocalPaymentEntry private constructor(
  val _id: Long?,
  val entryId: String,
  val timestampMs: Long,
  val data: ByteArray
) : LocalPaymentModel, QueueStoreEntry {

  override fun _id(): Long? = _id

  override fun entry_id(): String = entryId

  override fun timestamp_ms(): Long = timestampMs

  override fun data(): ByteArray = data

  // Byte arrays are compared by content rather than by reference.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as LocalPaymentEntry

    if (_id != other._id) return false
    if (entryId != other.entryId) return false
    if (timestampMs != other.timestampMs) return false
    if (!data.contentEquals(other.data)) return false

    return true
  }

  override fun hashCode(): Int {
    // Uses contentHashCode so that entries equal by content also hash alike; a null _id
    // contributes 0.
    var result = _id?.hashCode() ?: 0
    result = 31 * result + entryId.hashCode()
    result = 31 * result + timestampMs.hashCode()
    result = 31 * result + data.contentHashCode()
    return result
  }

  fun logAs(
    prefix: String
  ): String = buildString {
    append("$prefix: entry id ")
    // An empty entry id is logged as "none", giving "prefix: entry id none, timestamp 5,
    // isLocalPayment true".
    append(entry_id().ifEmpty { "none" })
    append(", timestamp $timestampMs")
    append(", isLocalPayment true")
  }

  companion object {
    @JvmStatic
    val FACTORY = LocalPaymentModel.Factory<LocalPaymentEntry> { _id, entryId, timeStamp, data ->
      LocalPaymentEntry(_id, entryId, timeStamp, data)
    }

    val COUNT_MAPPER: RowMapper<Long> = FACTORY.countMapper()
    val RIPENED_LOCAL_PAYMENTS_COUNT_MAPPER: RowMapper<Long> = FACTORY.ripenedCountMapper()
    val FIRST_ENTRY_MAPPER: RowMapper<LocalPaymentEntry> = FACTORY.firstEntryMapper()
    val GET_ENTRY_MAPPER: RowMapper<LocalPaymentEntry> = FACTORY.entryMapper
    val ALL_ENTRIES_MAPPER: RowMapper<LocalPaymentEntry> = FACTORY.allEntriesMapper()

    /**
     * Builds an entry whose _id is null.
     */
    @JvmStatic
    fun newLocalPaymentEntry(
      entryId: String?,
      timestampMs: Long,
      data: ByteArray
    ): LocalPaymentEntry = LocalPaymentEntry(null, entryId.nullToEmpty(), timestampMs, data)

    @VisibleForTesting
    fun newLocalPaymentEntryForTest(
      _id: Long?,
      entryId: String?,
      timestampMs: Long,
      data: ByteArray
    ): LocalPaymentEntry = LocalPaymentEntry(_id, entryId.nullToEmpty(), timestampMs, data)
  }
}
