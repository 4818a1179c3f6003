package com.squareup.container

import android.annotation.SuppressLint
import java.util.ArrayDeque
import shadow.flow.Direction
import shadow.flow.History
import shadow.flow.Traversal
import shadow.mortar.MortarScope

/**
 * A [BootstrapTreeKey] lets you register bootstrap services as it
 * rises up and out of the tree.
 *
 * The key registers its services once, then is removed from the
 * destination history once that registration has completed.
 */
abstract class BootstrapTreeKey : ContainerTreeKey(), RegistersInScope, MaybePersistent {

  final override var isPersistent = false
    private set

  override fun register(scope: MortarScope) {
    doRegister(scope)
    // redirectToRemoveSelfAndOverrideDirection waits for this flag before removing the key from
    // the destination.
    hasRegistered = true
  }

  abstract fun doRegister(scope: MortarScope)

  /**
   * If provided, will override the [Direction] used when removing this BootstrapTreeKey from the
   * backstack. By default, the direction passed to the traversal that provides this BootstrapTreeKey
   * will be used.
   */
  open val directionOverride: Direction? = null

  private var hasRegistered = false

  companion object {
    /**
     * Removes the most recent registered [BootstrapTreeKey] of the origin [History] from the
     * destination [History], using its [directionOverride] if it has one.
     */
    @SuppressLint("CheckResult")
    fun redirectToRemoveSelfAndOverrideDirection(traversal: Traversal): RedirectStep.Result? {
      // Only the most recent BootstrapTreeKey in the origin history is considered.
      val mostRecentBootstrapTreeKey = (traversal.origin ?: return null)
          .framesFromTop<Any>()
          .asSequence()
          .filterIsInstance<BootstrapTreeKey>()
          .firstOrNull()
          ?: return null

      if (mostRecentBootstrapTreeKey === traversal.destination.top<Any>()) {
        // Already applied our removal to the destination.
        return null
      }

      if (!mostRecentBootstrapTreeKey.hasRegistered) {
        // Let's wait to apply our removal.
        return null
      }

      // Remove exactly one instance of the key from the destination history.
      val destinationWalker = traversal.destination.buildUpon()

      // Holds the frames above the key, topmost first, so they can be pushed back in their
      // original order.
      val tmpStack = ArrayDeque<Any>(1)
      while (!destinationWalker.isEmpty) {
        // Uses equality, so an equal but distinct key also stops the walk; the identity check
        // below then fails.
        if (destinationWalker.peek<Any>() == mostRecentBootstrapTreeKey) {
          break
        } else {
          tmpStack.push(destinationWalker.pop<Any>())
        }
      }

      // The key is absent from the destination, so there is nothing to remove.
      if (destinationWalker.isEmpty) {
        // Nothing to do.
        return null
      }

      check(destinationWalker.pop<Any>() === mostRecentBootstrapTreeKey) {
        "Expected destination history to contain $mostRecentBootstrapTreeKey.\n\t${destinationWalker.framesFromBottom<Any>().joinToString("\n\t")}"
      }

      // For A, K, B, C (bottom to top) the walk pops C then B; pushing B then C back gives A, B,
      // C.
      while (tmpStack.isNotEmpty()) {
        destinationWalker.push(tmpStack.pop())
      }
      val replacementHistory = destinationWalker.build()

      // Without an override, the traversal's own direction is kept.
      return if (mostRecentBootstrapTreeKey.directionOverride == null) {
        RedirectStep.Result(
            "Redirecting to remove BootstrapTreeKey",
            Command.setHistory(replacementHistory, traversal.direction)
        )
      } else {
        RedirectStep.Result(
            "Redirecting to remove BootstrapTreeKey and override direction " +
                "(s/${traversal.direction}/${mostRecentBootstrapTreeKey.directionOverride}/)",
            Command.setHistory(
                replacementHistory,
                mostRecentBootstrapTreeKey.directionOverride!!
            )
        )
      }
    }
  }
}
