package com.squareup.crm.groups.choose

import android.os.Parcelable
import com.squareup.protos.client.rolodex.Group
import kotlinx.android.parcel.Parcelize

/**
 * @param groups The groups that can be chosen from.
 * @param selectedGroupsTokens IDs of initially selected groups.
 */
@Parcelize
data class ChooseGroupsProps(
  val groups: List<Group>,
  val selectedGroupsTokens: Set<String>
) : Parcelable
