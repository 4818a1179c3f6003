package com.squareup.crm

import com.squareup.protos.client.rolodex.AudienceType
import com.squareup.protos.client.rolodex.Group
import io.reactivex.Observable
import shadow.mortar.Scoped

/**
 * Bound with SingleInMainActivity in RolodexLoaders, so every injection in that scope shares one
 * loader and its loaded groups.
 */
interface RolodexGroupLoader : Scoped {
  /** Refreshes the groups from the server. */
  fun refresh()

  /** True when groups are loading. */
  fun progress(): Observable<Boolean>

  /** False when can instead show an error or alternate content. */
  fun failure(): Observable<Boolean>

  /**
   * Emits loaded groups.
   *
   * Does not request group subject counts; those will always be 0. As a
   * performance optimization, this is appropriate for screens that do not display
   * subject counts.
   */
  fun success(): Observable<List<Group>>

  /** Emits a single loaded group or nothing if group is not found. */
  fun success(audienceType: AudienceType): Observable<Group>

  /** Emits a single loaded group or nothing if group is not found. */
  fun success(groupToken: String): Observable<Group>

  /** Emits the loaded group with the given token. */
  fun group(groupToken: String): Observable<Group>

  fun allCustomersCount(): Observable<Int>

  /**
   * True if all subsequent calls to [success] should include the contact count for each group.
   * This takes longer to load, so only do it if necessary.
   */
  fun setIncludeCounts(value: Boolean)
}
