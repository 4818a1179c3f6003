/*
 * Runs the redirect steps against a traversal again and again until none changes it, and fails
 * when the redirects form a cycle.
 */
@file:JvmName("RedirectPipelineFactoryKt")

package com.squareup.container

import shadow.flow.Traversal
import shadow.flow.Traversals
import shadow.timber.log.Timber

private fun Command.matches(traversal: Traversal) =
  history == traversal.destination && direction === traversal.direction

private fun Traversal.matches(traversal: Traversal) =
  destination == traversal.destination && direction === traversal.direction

/**
 * Each pass applies one redirect. seen holds every traversal so far, and coming back to an earlier
 * destination-and-direction pair, such as A to B and back to A, throws.
 */
internal fun List<RedirectStep>.process(traversal: Traversal): Traversal {
  val seen = mutableListOf<Traversal>()
  seen.add(traversal)
  var current = traversal
  while (true) {
    val (processed, consumed) = processOnce(this, current)
    if (!consumed) return processed
    seen.find { it.matches(processed) }
        ?.let { throw IllegalStateException("Redirect loop detected:\n\treturned to: $processed\n\tprevious:   $seen") }
    seen += processed
    current = processed
  }
}

private fun processOnce(list: List<RedirectStep>, traversal: Traversal): RedirectPipelineResult {
  for (step in list) {
    val result = step.maybeRedirect(traversal)
    // A result whose history and direction equal the current traversal counts as no redirect. The
    // new traversal keeps the original origin.
    if (result != null && !result.command.matches(traversal)) {
      Timber.i("redirect: %s", result.logString)
      return RedirectPipelineResult(
          traversal = Traversals.create(traversal.origin, result.command.history, result.command.direction),
          redirected = true
      )
    }
  }
  return RedirectPipelineResult(traversal, false)
}

/**
 * Null for any key that is not a ContainerTreeKey, so such keys count as having no section.
 */
internal fun Any.getSection(): Class<*>? = (this as? ContainerTreeKey)?.let { it.getSection() }
