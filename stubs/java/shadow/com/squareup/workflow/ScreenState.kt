// Stand-in for the legacy workflow library's ScreenState (relocated to shadow.com.squareup.workflow;
// not served): a screen together with the snapshot of the state that rendered it.
package shadow.com.squareup.workflow

data class ScreenState<out S>(
  val screen: S,
  val snapshot: Snapshot
)
