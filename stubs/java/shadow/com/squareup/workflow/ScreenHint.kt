// Stand-in for the legacy workflow UI library's ScreenHint (relocated to shadow.com.squareup.workflow;
// not served). Only the members the tree keys read.
package shadow.com.squareup.workflow

import android.os.Parcelable
import com.squareup.container.spot.Spot
import kotlinx.android.parcel.Parcelize

/** How a workflow screen wants to be shown. */
@Parcelize
data class ScreenHint(
  val phoneOrientation: WorkflowViewFactory.Orientation = WorkflowViewFactory.Orientation.UNLOCKED,
  val tabletOrientation: WorkflowViewFactory.Orientation = WorkflowViewFactory.Orientation.UNLOCKED,
  val softInputMode: SoftInputMode = SoftInputMode.RESIZE,
  val analyticsName: String? = null,
  /** The section a body screen belongs to, or null when it stands in no section. */
  val section: Class<*>? = null,
  /** Where the screen's view goes in, or null for the key's own default. */
  val spot: Spot? = null,
  /** True when a body screen wants the master pane hidden while it shows. */
  val hideMaster: Boolean = false,
  /** True when a full sheet wants the status bar hidden while it shows. */
  val hideStatusBar: Boolean = false,
  /** True when the container keeps this screen's view while other screens show over it. */
  val shouldBeIndirectlyPersistentInContainer: Boolean = false
) : Parcelable {
  /** The soft input mode on a phone: the one the screen asks for. */
  val phoneSoftInputMode: SoftInputMode get() = softInputMode

  companion object {
    /** The hint of a screen shown as a dialog: the defaults. */
    fun forDialog(): ScreenHint = ScreenHint()
  }
}
