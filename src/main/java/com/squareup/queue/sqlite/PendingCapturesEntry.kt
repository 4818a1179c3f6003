/*
 * Holds one pending-capture queue row as a value object: a nullable row id, an entry id, a
 * timestamp in milliseconds and a byte payload. The companion's factory builds entries through the
 * private constructor, and its row mappers come from that factory. Callers outside it use
 * newPendingCapturesEntry, which leaves the id null.
 */
package com.squareup.queue.sqlite

import androidx.annotation.VisibleForTesting
import com.squareup.util.nullToEmpty
import java.util.Arrays
import kotlin.jvm.JvmStatic
import shadow.com.squareup.sqldelight.prerelease.RowMapper

data class PendingCapturesEntry private constructor(
  val _id: Long?,
  val entryId: String,
  val timestampMs: Long,
  val data: ByteArray
) : PendingCapturesModel, QueueStoreEntry {

  override fun _id() = _id

  override fun entry_id() = entryId

  override fun timestamp_ms() = timestampMs

  override fun data() = data

  // Compares the payload by content rather than by array identity.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as PendingCapturesEntry

    if (_id != other._id) return false
    if (entryId != other.entryId) return false
    if (timestampMs != other.timestampMs) return false
    if (!Arrays.equals(data, other.data)) return false

    return true
  }

  override fun hashCode(): Int {
    // A null id hashes as 0, so entries without an id that match in every other field still hash
    // equally.
    var result = _id?.hashCode() ?: 0
    result = 31 * result + entryId.hashCode()
    result = 31 * result + timestampMs.hashCode()
    // Arrays.hashCode follows the bytes' content, which keeps hashCode consistent with equals; an
    // array's own hashCode goes by identity.
    result = 31 * result + Arrays.hashCode(data)
    return result
  }

  /**
   * An empty entry id prints as "none", and the payload bytes are never logged.
   */
  fun logAs(prefix: String): String =
    "$prefix: entry id ${if (entry_id().isEmpty()) "none" else entry_id()}, timestamp $timestampMs"

  companion object {
    val FACTORY = PendingCapturesModel.Factory<PendingCapturesEntry>(
      PendingCapturesModel.Creator(::PendingCapturesEntry)
    )

    val COUNT_MAPPER: RowMapper<Long> = FACTORY.countMapper()
    val RIPENED_COUNT_MAPPER: RowMapper<Long> = FACTORY.ripenedCountMapper()
    val FIRST_ENTRY_MAPPER: RowMapper<PendingCapturesEntry> = FACTORY.firstEntryMapper()
    val GET_ENTRY_MAPPER: RowMapper<PendingCapturesEntry> = FACTORY.getEntryMapper()
    val OLDEST_ENTRY_MAPPER: RowMapper<PendingCapturesEntry> = FACTORY.oldestEntryMapper()
    val ALL_ENTRIES_MAPPER: RowMapper<PendingCapturesEntry> = FACTORY.allEntriesMapper()

    /**
     * The entry id passes through nullToEmpty, and _id is always null here.
     */
    @JvmStatic
    fun newPendingCapturesEntry(
      entryId: String?,
      timestampMs: Long,
      data: ByteArray
    ) = PendingCapturesEntry(null, entryId.nullToEmpty(), timestampMs, data)

    /**
     * Unlike the factory above, this lets a test set _id directly.
     */
    @JvmStatic
    @VisibleForTesting
    fun newPendingCapturesEntryForTest(
      _id: Long?,
      entryId: String?,
      timestampMs: Long,
      data: ByteArray
    ) = PendingCapturesEntry(_id, entryId.nullToEmpty(), timestampMs, data)
  }
}
