package com.squareup.cogs

import com.squareup.shared.catalog.connectv2.models.CatalogConnectV2Object
import com.squareup.shared.catalog.connectv2.models.CatalogConnectV2ObjectType

/**
 * A batch of changed catalog objects.
 * If [hasMultipleUpdateBatches] is true, the exact changes are not kept: the checks
 * return true and the accessors throw an IllegalStateException.
 */
class CatalogConnectV2UpdateEvent private constructor(
  _updated: Collection<CatalogConnectV2Object>,
  _deleted: Collection<CatalogConnectV2Object>,
  val hasMultipleUpdateBatches: Boolean
) {
  // only set when there is a single update batch.
  private val _updated: Collection<CatalogConnectV2Object>?
  private val _deleted: Collection<CatalogConnectV2Object>?
  private val typesInEvent: Set<CatalogConnectV2ObjectType>?

  /**
   * An event is always created with either:
   *  1. Both [_updated] and [_deleted] specified.
   *  2. There are multiple update batches.
   */
  init {
    // Updated objects of types A, A and deleted objects of type B give the type set {A, B}, with
    // duplicates collapsed. Empty updated and deleted collections give an empty set.
    if (!hasMultipleUpdateBatches) {
      this._updated = _updated
      this._deleted = _deleted
      typesInEvent = _updated.map { it.type }.union(_deleted.map { it.type })
    } else {
      // The collections passed in are dropped, so they cannot be read back later.
      this._updated = null
      this._deleted = null
      typesInEvent = null
    }
  }

  companion object {
    @JvmStatic
    fun of(
        updated: Collection<CatalogConnectV2Object>, deleted: Collection<CatalogConnectV2Object>,
        hasMultipleUpdateBatches: Boolean
    ): CatalogConnectV2UpdateEvent {
      return CatalogConnectV2UpdateEvent(updated, deleted, hasMultipleUpdateBatches)
    }
  }

  val updated: Collection<CatalogConnectV2Object>
    get() {
      if (this.hasMultipleUpdateBatches) {
        throw IllegalStateException(
            "updated is undefined when hasMultipleUpdateBatches is true.")
      }
      // Never null here, because init sets both collections whenever hasMultipleUpdateBatches is
      // false.
      return _updated!!
    }

  val deleted: Collection<CatalogConnectV2Object>
    get() {
      if (this.hasMultipleUpdateBatches) {
        throw IllegalStateException(
            "deleted is undefined when hasMultipleUpdateBatches is true.")
      }
      return _deleted!!
    }

  fun hasOneOf(vararg types: CatalogConnectV2ObjectType): Boolean {
    return if (hasMultipleUpdateBatches) {
      // with multiple update batches, any type of object is assumed to be present.
      true
    } else {
      // Passing no types returns false here, yet returns true when there are multiple update
      // batches.
      types.asIterable().any { typesInEvent!!.contains(it) }
    }
  }
}
