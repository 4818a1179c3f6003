/*
 * Result value holding the list of selected Group protos.
 */
package com.squareup.crm.groups.choose

import com.squareup.protos.client.rolodex.Group

data class ChooseGroupsOutput(val selectedGroups: List<Group>)
