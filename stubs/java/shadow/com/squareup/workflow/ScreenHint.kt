// Stand-in for the legacy workflow UI library's ScreenHint (relocated to shadow.com.squareup.workflow;
// not served). Only the members the tree keys read.
package shadow.com.squareup.workflow

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** How a workflow screen wants to be shown. */
@Parcelize
data class ScreenHint(
  val phoneOrientation: WorkflowViewFactory.Orientation = WorkflowViewFactory.Orientation.UNLOCKED,
  val tabletOrientation: WorkflowViewFactory.Orientation = WorkflowViewFactory.Orientation.UNLOCKED,
  val phoneSoftInputMode: SoftInputMode = SoftInputMode.RESIZE,
  val analyticsName: String? = null
) : Parcelable
