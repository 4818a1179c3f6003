// Stand-in for the legacy integration's LegacyState (relocated to shadow.*; not served): what a
// workflow run through the legacy pool was started with, the rendering it last gave and the
// snapshot to restore it from. Only the members the built files use.
package shadow.com.squareup.workflow.legacyintegration

import shadow.com.squareup.workflow.Snapshot

data class LegacyState<out InputT, out RenderingT>(
  val input: InputT,
  val rendering: RenderingT? = null,
  val snapshot: Snapshot? = null
)
