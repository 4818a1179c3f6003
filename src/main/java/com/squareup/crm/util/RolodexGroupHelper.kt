/*
 * Converts Rolodex customer groups between the older Group proto and GroupV2, and filters lists of
 * either kind down to chosen types, sorted by name. toGroupV2 and toGroup map types across:
 * AUDIENCE_GROUP and SMART correspond, and every other type becomes manual. Both carry over the
 * server token, the name and the filters.
 */
@file:JvmName("RolodexGroupHelper")

package com.squareup.crm.util

import com.squareup.protos.client.IdPair
import com.squareup.protos.client.rolodex.AudienceType
import com.squareup.protos.client.rolodex.Group
import com.squareup.protos.client.rolodex.GroupType
import com.squareup.protos.client.rolodex.GroupV2

/**
 * Keeps only groups whose group_type is among the arguments, so calling it with no arguments
 * returns an empty list. sortedBy is stable and puts null display names first.
 */
fun List<Group>.filterByTypeAndSort(vararg groupTypes: GroupType): List<Group> =
    filter { groupTypes.contains(it.group_type) }
        .sortedBy { it.display_name }

fun List<GroupV2>.filterByTypeAndSort(vararg groupTypes: GroupV2.Type): List<GroupV2> =
        filter { groupTypes.contains(it.type) }
                .sortedBy { it.name }

fun newGroupBuilder() = Group.Builder().group_type(GroupType.MANUAL_GROUP)

/** The Group is valid if its display name is not null and not blank. */
fun Group.canBeSaved() = !display_name.isNullOrBlank()

fun Group.withGroupName(name: String): Group {
  return when (display_name) {
    // Returns the same instance when the name already matches, so no rebuild happens for an
    // unchanged name.
    name -> this
    else -> newBuilder().display_name(name).build()
  }
}

fun Group.toGroupV2() =
    GroupV2.Builder().run {
      type(if (group_type == GroupType.AUDIENCE_GROUP) GroupV2.Type.SMART else GroupV2.Type.MANUAL)
      name(display_name)
      // Only the server token is carried over; the client id is explicitly left null.
      group_id_pair(IdPair.Builder().server_id(group_token).client_id(null).build())
      filters(this@toGroupV2.filters ?: emptyList())
      build()
    }

/**
 * Smart groups become AUDIENCE_GROUP with audience GROUP_V2_SMART; every other type becomes
 * MANUAL_GROUP with audience NONE.
 */
fun GroupV2.toGroup(): Group {
  val isSmart = type == GroupV2.Type.SMART

  return Group.Builder()
      .group_token(group_id_pair.server_id)
      .group_type(if (isSmart) GroupType.AUDIENCE_GROUP else GroupType.MANUAL_GROUP)
      .audience_type(if (isSmart) AudienceType.GROUP_V2_SMART else AudienceType.NONE)
      .display_name(name)
      .num_customers(counts?.num_customers?.let { it.toInt().toLong() } ?: 0L)
      .filters(filters ?: emptyList())
      .build()
}

/**
 * A null customer count reads as 0.
 */
fun Group.getGroupMembershipCount() = num_customers?.toInt() ?: 0
