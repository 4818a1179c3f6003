/*
 * Reads and writes a view's LayoutRunner in a view tag, so the coordinator keeps one runner per
 * view across renderings.
 */
@file:JvmName("LayoutRunnerCoordinatorKt")

package shadow.com.squareup.workflow

import android.view.View
import com.squareup.sdk.reader.api.R
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.ui.LayoutRunner

/**
 * Stores the view's [LayoutRunner] in a view tag.
 */
@Suppress("UNCHECKED_CAST")
internal fun <D : V2Screen> View.getRunner(): LayoutRunner<D>? =
  getTag(R.id.layout_runner_coordinator_binding) as LayoutRunner<D>?

internal fun <D : V2Screen> View.setRunner(runner: LayoutRunner<D>?) {
  // Passing null clears the tag, after which getRunner returns null.
  setTag(R.id.layout_runner_coordinator_binding, runner)
}
