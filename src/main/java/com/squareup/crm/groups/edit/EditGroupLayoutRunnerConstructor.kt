/*
 * Function object that makes a new EditGroupLayoutRunner for each view passed in.
 */
package com.squareup.crm.groups.edit

import android.view.View

internal object EditGroupLayoutRunnerConstructor : (View) -> EditGroupLayoutRunner {
  override fun invoke(view: View) = EditGroupLayoutRunner(view)
}
