/*
 * Builds the ordered list of redirect steps that rewrites a navigation traversal before it is
 * shown, and holds the rules behind most of those steps. Each rule reads a traversal's origin,
 * destination and direction and returns either null or a Command with a replacement history and
 * direction. The rules cover moving into a new section, backing out past a master, leaving a
 * hides-master screen, inserting a master's initial detail screen, and dropping screens layered
 * above the top one.
 */
package com.squareup.container

import android.annotation.SuppressLint
import com.squareup.container.layer.CardOverSheetScreen
import com.squareup.container.layer.CardScreen
import com.squareup.container.layer.DialogCardScreen
import com.squareup.container.layer.DialogScreen
import com.squareup.container.layer.FullSheet
import com.squareup.container.layer.Master
import com.squareup.container.layer.hidesMaster
import com.squareup.util.Objects
import java.util.ArrayDeque
import shadow.flow.Direction
import shadow.flow.History
import shadow.flow.Traversal
import shadow.flow.Traversals
import shadow.flow.path.Path
import shadow.mortar.MortarScope

/**
 * layerIndex ranks each key's container layer, hasMasterLayout turns on the master/detail rules,
 * and initialDetailScreenForAnnotation supplies the detail screen that is inserted above a master.
 */
class RedirectPipelineFactory(
  val layerIndex: (ContainerTreeKey) -> Int,
  val hasMasterLayout: Boolean,
  val initialDetailScreenForAnnotation: (Master) -> Path,
  private val additionalContainerLayerSetup: AdditionalContainerLayerSetup
) {
  companion object {
    /**
     * Keeps only the destination frames whose layer index is at most the top frame's, in their
     * original order, and redirects only when something was dropped. For example, layer indices 2,
     * 3, 1 from bottom, with 1 on top, leave just the top frame. The traversal's direction is
     * kept.
     */
    @SuppressLint("CheckResult")
    private fun RedirectPipelineFactory.redirectToEnforceLayering(
      traversal: Traversal
    ): RedirectStep.Result? {
      val topDestination = traversal.destination.top<ContainerTreeKey>()
      val topIndex = layerIndex(topDestination)

      var allKeysAreBelowOrAtSameHeight = true
      val allKeysBelowBuilder = History.emptyBuilder()
      for (key in traversal.destination.framesFromBottom<Any>()) {
        if (layerIndex(key as ContainerTreeKey) <= topIndex) {
          allKeysBelowBuilder.push(key)
        } else {
          allKeysAreBelowOrAtSameHeight = false
        }
      }

      if (!allKeysAreBelowOrAtSameHeight) {
        return RedirectStep.Result(
            "enforceLayering",
            Command.setHistory(allKeysBelowBuilder.build(), traversal.direction)
        )
      }
      return null
    }

    /**
     * Redirects only when the destination's top has a section and the topmost sectioned screen in
     * the origin belongs to a different section. An origin with no sectioned screen, or one in the
     * same section, gives null.
     */
    fun redirectToNewSection(traversal: Traversal): RedirectStep.Result? {
      val top = traversal.destination.top<ContainerTreeKey>()
      val topSection = top.getSection()
      if (topSection != null) {
        var originSection: Class<*>? = null
        // Scans the origin from its top (depth 0) downward and stops at the first screen that has
        // a section.
        for (depth in 0..traversal.origin!!.size() - 1) {
          if (originSection != null) break
          originSection = traversal.origin!!.peek<Any>(depth)?.getSection()
        }
        val destinationSection = if (originSection == null) {
          null
        } else {
          topSection.takeIf { it != originSection }
        }
        if (destinationSection != null) {
          // The destination enters a different section than the origin: keep the new section's
          // screens on top of the screens that belong to no section, and drop any other section.
          val remainingHistoryBuilder = traversal.destination.buildUpon()
          // Used as a stack: each push goes to its head, so popping it back later restores the
          // screens' original bottom-to-top order.
          val topSectionStack = ArrayDeque<Any>(1)

          // Pop from the end of the history until we're past the section we're changing focus to.
          while (destinationSection == remainingHistoryBuilder.peek<Any>()?.getSection()) {
            topSectionStack.push(remainingHistoryBuilder.pop())
          }

          // Drop the screens of any section below it.
          while (remainingHistoryBuilder.peek<Any>()?.getSection() != null) {
            remainingHistoryBuilder.pop<Any>()
          }

          // What remains must not belong to any section; if it does something is wrong.
          while (!remainingHistoryBuilder.isEmpty) {
            val n = remainingHistoryBuilder.pop<Any>()
            if (n.getSection() != null) {
              throw IllegalStateException("Unexpected @Section-annotated screen $n found")
            } else {
              topSectionStack.push(n)
            }
          }
          // For example, destination [A, X1, Y1, Y2], with Y the new section and A in no section,
          // becomes [A, Y1, Y2] with direction REPLACE.
          while (!topSectionStack.isEmpty()) {
            remainingHistoryBuilder.push(topSectionStack.pop())
          }
          return RedirectStep.Result(
              "to new master/detail section",
              Command.setHistory(remainingHistoryBuilder.build(), Direction.REPLACE)
          )
        }
      }
      return null
    }

    /**
     * Redirects only with a master layout, when the origin hides the master, the destination does
     * not, and some destination frame is a master screen. The history stays the same and only the
     * direction becomes REPLACE; if the traversal is already REPLACE, the command equals it and is
     * ignored.
     */
    private fun redirectFromHidesMasterToMaster(
      factory: RedirectPipelineFactory,
      traversal: Traversal
    ): RedirectStep.Result? {
      if (!factory.hasMasterLayout) return null
      val originDetailAndNew = traversal.origin!!.hidesMaster() && !traversal.destination.hidesMaster()
      val newMasterAfter = traversal.destination.framesFromBottom<Path>().any { it.isMasterScreen() }
      if (originDetailAndNew && newMasterAfter) {
        return RedirectStep.Result(
            "redirectFromHidesMasterToMaster",
            Command.setHistory(traversal.destination, Direction.REPLACE)
        )
      } else {
        return null
      }
    }

    /**
     * Handles going back from the screen just above a master to that master: the master is popped
     * as well, so one back step leaves the master instead of landing on it. For example, origin
     * [M0, M, D] going backward to [M0, M] becomes [M0] with REPLACE.
     */
    private fun redirectBackwardPastMaster(
      factory: RedirectPipelineFactory,
      traversal: Traversal
    ): RedirectStep.Result? {
      val top = traversal.destination.top<ContainerTreeKey>()
      // Without a master layout this only applies to masters that require a detail.
      if (!factory.hasMasterLayout && !top.isMasterRequiringDetail()) return null

      // peek(1) is the screen just under the origin's top, so this requires the origin to have at
      // least two frames.
      if (top.isMasterScreen() && traversal.origin!!.size() > 1 && traversal.origin!!.peek<Any>(1) == top && traversal.direction == Direction.BACKWARD) {
        val newHistoryBuilder = traversal.destination.buildUpon()
        newHistoryBuilder.pop<Any>()
        if (newHistoryBuilder.isEmpty) {
          // Nothing is left below the master, so halt rather than leave an empty history.
          newHistoryBuilder.push(Halt)
        }
        return RedirectStep.Result(
            "backwardPastMaster",
            Command.setHistory(newHistoryBuilder.build(), Direction.REPLACE)
        )
      }
      return null
    }

    /**
     * Applies under a master layout, or without one when the destination's top is a master
     * requiring a detail. The rebuilt history keeps the traversal's direction.
     */
    private fun redirectFromMasterToDetail(
      factory: RedirectPipelineFactory,
      traversal: Traversal
    ): RedirectStep.Result? {
      if (!factory.hasMasterLayout && !traversal.destination.top<Path>().isMasterRequiringDetail()) return null

      val tweaked = factory.tweakHistoryFromMasterToDetail(traversal)
      if (tweaked != null) {
        return RedirectStep.Result(
            "fromMasterToDetail",
            Command.setHistory(tweaked, traversal.direction)
        )
      }
      return null
    }

    private fun initialDetailScreenForPath(
      factory: RedirectPipelineFactory,
      path: Path
    ): Path =
      factory.initialDetailScreenForAnnotation(path.getMasterAnnotation())

    /**
     * Gives a bare History the same detail insertion by wrapping it in a REPLACE traversal whose
     * origin and destination are both that history. Returns null when nothing needs inserting.
     */
    fun RedirectPipelineFactory.tweakHistoryFromMasterToDetail(given: History): History? =
      this.tweakHistoryFromMasterToDetail(Traversals.create(given, given, Direction.REPLACE))

  }

  /**
   * Order matters: a pass applies only the first step whose result changes the traversal, then
   * reruns the list from the start, so earlier steps win over later ones.
   */
  fun buildPipeline(containerScope: MortarScope): List<RedirectStep> {
    val redirectSteps = ArrayList<RedirectStep>()
    redirectSteps += RedirectStep(CalculatedKey::redirectForCalculatedKey)
    redirectSteps += executeAndPopBlockingBootstrapTreeKey(containerScope)
    redirectSteps += RedirectStep(Companion::redirectToNewSection)
    redirectSteps += object : RedirectStep {
      override fun maybeRedirect(traversal: Traversal): RedirectStep.Result? =
        redirectBackwardPastMaster(this@RedirectPipelineFactory, traversal)
    }
    redirectSteps += object : RedirectStep {
      override fun maybeRedirect(traversal: Traversal): RedirectStep.Result? =
        redirectFromHidesMasterToMaster(this@RedirectPipelineFactory, traversal)
    }
    redirectSteps += object : RedirectStep {
      override fun maybeRedirect(traversal: Traversal): RedirectStep.Result? =
        redirectFromMasterToDetail(this@RedirectPipelineFactory, traversal)
    }
    redirectSteps += object : RedirectStep {
      override fun maybeRedirect(traversal: Traversal): RedirectStep.Result? =
        additionalContainerLayerSetup.redirectForAdditionalLayers(traversal)
    }
    redirectSteps += object : RedirectStep {
      override fun maybeRedirect(traversal: Traversal): RedirectStep.Result? =
        this@RedirectPipelineFactory.redirectToEnforceLayering(traversal)
    }
    redirectSteps += RedirectStep(BootstrapTreeKey.Companion::redirectToRemoveSelfAndOverrideDirection)
    return redirectSteps
  }

  /**
   * Finds the topmost destination frame that does not hide the master and is not a card, sheet or
   * dialog screen. If that frame is a master screen, rebuilds the history with the master's
   * initial detail screen pushed right above it; otherwise returns null.
   */
  private fun tweakHistoryFromMasterToDetail(
    traversal: Traversal
  ): History? {
    val next = traversal.destination
        .framesFromTop<ContainerTreeKey>()
        .find {
          !it.hidesMaster() &&
              !Objects.isAnnotated(it, CardScreen::class.java) &&
              !Objects.isAnnotated(it, FullSheet::class.java) &&
              !Objects.isAnnotated(it, CardOverSheetScreen::class.java) &&
              !Objects.isAnnotated(it, DialogCardScreen::class.java) &&
              !Objects.isAnnotated(it, DialogScreen::class.java)
        } as Path?

    if (next != null && next.isMasterScreen()) {
      val newHistoryBuilder = History.emptyBuilder()
      val destinationFrames = traversal.destination.framesFromBottom<Path>()
      for (key in destinationFrames) {
        newHistoryBuilder.push(key)
        // Compares with equals, so every frame equal to next gets its own detail screen above it.
        if (key == next) {
          // Insert the master's initial detail screen right above it.
          newHistoryBuilder.push(initialDetailScreenForPath(this, next))
        }
      }
      return newHistoryBuilder.build()
    } else {
      return null
    }
  }
}
