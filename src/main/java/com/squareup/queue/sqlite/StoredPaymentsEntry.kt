/*
 * Holds one row of the stored payments table and satisfies the generated model interfaces for it.
 * The companion exposes the factory and the row mappers that turn query results into entries,
 * counts or ids. equals and hashCode are written out by hand because a data class would compare
 * the ByteArray by reference.
 */
package com.squareup.queue.sqlite

import androidx.annotation.VisibleForTesting
import shadow.com.squareup.sqldelight.prerelease.RowMapper

/**
 * The private constructor means entries are built only through the companion functions or the
 * mappers.
 */
data class StoredPaymentsEntry private constructor(
  val _id: Long?,
  val entryId: String,
  val timestampMs: Long,
  val data: ByteArray
) : StoredPaymentsModel, StoredPaymentsModel.AllDistinctEntriesModel, QueueStoreEntry {

  override fun _id(): Long? = _id

  override fun entry_id(): String = entryId

  override fun timestamp_ms(): Long = timestampMs

  override fun data(): ByteArray = data

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as StoredPaymentsEntry

    if (_id != other._id) return false
    if (entryId != other.entryId) return false
    if (timestampMs != other.timestampMs) return false
    // contentEquals makes two entries with equal bytes in separate arrays equal.
    if (!data.contentEquals(other.data)) return false

    return true
  }

  override fun hashCode(): Int {
    // A null _id contributes 0, so two unsaved entries with the same fields hash alike.
    var result = _id?.hashCode() ?: 0
    result = 31 * result + entryId.hashCode()
    result = 31 * result + timestampMs.hashCode()
    result = 31 * result + data.contentHashCode()
    return result
  }

  fun logAs(prefix: String): String {
    // The payload bytes are left out; logAs("Added") yields "Added: entry id X, timestamp 5" for
    // entry id X and timestamp 5.
    return "$prefix: entry id $entryId, timestamp $timestampMs"
  }

  companion object {
    val FACTORY: StoredPaymentsModel.Factory<StoredPaymentsEntry> =
      StoredPaymentsModel.Factory<StoredPaymentsEntry>(StoredPaymentsModel.Creator { _id, entryId, timestampMs, data ->
        StoredPaymentsEntry(_id, entryId, timestampMs, data)
      })

    val COUNT_MAPPER: RowMapper<Long> = FACTORY.countMapper()
    val DISTINCT_COUNT_MAPPER: RowMapper<Long> = FACTORY.distinctCountMapper()
    val FIRST_ENTRY_MAPPER: RowMapper<StoredPaymentsEntry> = FACTORY.firstEntryMapper()
    val GET_ENTRY_MAPPER: RowMapper<StoredPaymentsEntry> = FACTORY.entryMapper
    val OLDEST_ENTRY_MAPPER: RowMapper<StoredPaymentsEntry> = FACTORY.oldestEntryMapper()
    /**
     * The distinct-entries query needs its own creator, but it builds the same class.
     */
    val ALL_DISTINCT_ENTRIES_MAPPER: RowMapper<StoredPaymentsEntry> =
      FACTORY.allDistinctEntriesMapper(StoredPaymentsModel.AllDistinctEntriesCreator { _id, entryId, timestampMs, data ->
        StoredPaymentsEntry(_id, entryId, timestampMs, data)
      })
    val ALL_DISTINCT_ENTRY_IDS_MAPPER: RowMapper<String> = FACTORY.allDistinctEntryIdsMapper()

    @JvmStatic fun newStoredPaymentsEntry(
      entryId: String,
      timestampMs: Long,
      data: ByteArray
    ): StoredPaymentsEntry = StoredPaymentsEntry(null, entryId, timestampMs, data)

    @JvmStatic @VisibleForTesting fun newStoredPaymentsEntryForTest(
      _id: Long?,
      entryId: String,
      timestampMs: Long,
      data: ByteArray
    ): StoredPaymentsEntry = StoredPaymentsEntry(_id, entryId, timestampMs, data)
  }
}
