/*
 * Holds one row of the tasks queue table: an optional row id, an entry id, a millisecond
 * timestamp, a local-payment flag stored as a Long, and the data bytes. The constructor is
 * private, so rows come only from the companion's factory functions or from FACTORY, which hands
 * the constructor to the TasksModel creator; every row mapper in the companion comes from that
 * FACTORY.
 */
package com.squareup.queue.sqlite

import androidx.annotation.VisibleForTesting
import com.squareup.util.nullToEmpty
import shadow.com.squareup.sqldelight.prerelease.RowMapper

data class TasksEntry private constructor(
  val _id: Long?,
  val entryId: String,
  val timestampMs: Long,
  val isLocalPayment: Long,
  val data: ByteArray
) : TasksModel, QueueStoreEntry {
  override fun _id(): Long? {
    return _id
  }
  override fun entry_id(): String {
    return entryId
  }
  override fun is_local_payment(): Long {
    return isLocalPayment
  }
  override fun timestamp_ms(): Long {
    return timestampMs
  }
  override fun data(): ByteArray {
    return data
  }

  /**
   * A data class would compare the ByteArray by reference; this compares its bytes, so two
   * separately built entries with equal fields are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as TasksEntry

    if (_id != other._id) return false
    if (entryId != other.entryId) return false
    if (timestampMs != other.timestampMs) return false
    if (isLocalPayment != other.isLocalPayment) return false
    if (!data.contentEquals(other.data)) return false

    return true
  }

  /**
   * Stays consistent with equals by using contentHashCode for the byte array rather than its
   * identity hash.
   */
  override fun hashCode(): Int {
    var result = _id?.hashCode() ?: 0
    result = 31 * result + entryId.hashCode()
    result = 31 * result + timestampMs.hashCode()
    result = 31 * result + isLocalPayment.hashCode()
    result = 31 * result + data.contentHashCode()
    return result
  }

  fun logAs(prefix: String): String {
    // An empty entry id is printed as "none".
    return prefix + ": entry id %" +
        (if (entry_id().isEmpty()) "none" else entry_id()) +
        ", timestamp %" + timestampMs +
        ", isLocalPayment " + isLocalPayment.toBoolean()
  }

  companion object {
    val FACTORY: TasksModel.Factory<TasksEntry> = TasksModel.Factory(TasksModel.Creator(::TasksEntry))
    val COUNT_MAPPER: RowMapper<Long> = FACTORY.countMapper()
    val LOCAL_PAYMENTS_COUNT_MAPPER: RowMapper<Long> = FACTORY.localPaymentsCountMapper()
    val RIPENED_LOCAL_PAYMENTS_COUNT_MAPPER: RowMapper<Long> = FACTORY.ripenedLocalPaymentsCountMapper()
    val FIRST_ENTRY_MAPPER: RowMapper<TasksEntry> = FACTORY.firstEntryMapper()
    val GET_ENTRY_MAPPER: RowMapper<TasksEntry> = FACTORY.entryMapper
    val ALL_LOCAL_PAYMENT_ENTRIES_MAPPER: RowMapper<TasksEntry> = FACTORY.allLocalPaymentEntriesMapper()
    val ALL_ENTRIES_MAPPER: RowMapper<TasksEntry> = FACTORY.allEntriesMapper()

    @JvmStatic
    fun newTasksEntry(
      entryId: String?,
      timestampMs: Long,
      isLocalPayment: Boolean,
      data: ByteArray
    ): TasksEntry {
      // The row id is left null for a new entry, a null entry id goes through nullToEmpty before
      // it is stored, and the flag is stored as a Long.
      return TasksEntry(null, entryId.nullToEmpty(), timestampMs, isLocalPayment.toLong(), data)
    }

    @JvmStatic @VisibleForTesting fun newTasksEntryForTest(
      _id: Long?,
      entryId: String?,
      timestampMs: Long,
      isLocalPayment: Boolean,
      data: ByteArray
    ): TasksEntry {
      return TasksEntry(_id, entryId.nullToEmpty(), timestampMs, isLocalPayment.toLong(), data)
    }
  }
}
