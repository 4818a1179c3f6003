/*
 * Results the edit-group flow emits: closing, or saving a Group.
 */
package com.squareup.crm.groups.edit

import com.squareup.protos.client.rolodex.Group

sealed class EditGroupOutput {
  object Close : EditGroupOutput()
  data class Save(val group: Group) : EditGroupOutput()
}
