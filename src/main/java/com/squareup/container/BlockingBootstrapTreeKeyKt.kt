/*
 * Builds a RedirectStep that checks only the top of the destination history. If the top is a
 * BlockingBootstrapTreeKey, the step bootstraps it into workflowScope and swaps it for
 * WaitForBootstrap. If WaitForBootstrap is on top, it leaves the traversal alone. For any other
 * top, it removes every WaitForBootstrap frame and fails if a BlockingBootstrapTreeKey sits
 * anywhere in the stack.
 */
@file:JvmName("BlockingBootstrapTreeKeyKt")

package com.squareup.container

import shadow.flow.History
import shadow.flow.Traversal
import shadow.mortar.MortarScope

fun executeAndPopBlockingBootstrapTreeKey(workflowScope: MortarScope): RedirectStep =
  object : RedirectStep {
    override fun maybeRedirect(traversal: Traversal): RedirectStep.Result? {
      val top = traversal.destination.top<Any>()
      return if (top is BlockingBootstrapTreeKey) {
        workflowScope.bootstrap(top)
        val newHistoryBuilder = traversal.destination.buildUpon()
        newHistoryBuilder.pop<Any>()
        // The pop followed by the push keeps the history size the same and leaves only the
        // placeholder where the key was.
        newHistoryBuilder.push(WaitForBootstrap)
        RedirectStep.Result(
            "Invoked and popped $top",
            Command.setHistory(newHistoryBuilder.build(), traversal.direction)
        )
      } else if (top is WaitForBootstrap) {
        // Returning null means no redirect while the placeholder is still on top.
        null
      } else {
        val historyBuilder: History.Builder = traversal.destination.buildUpon()
        historyBuilder.clear()
        val filteredKeys = traversal.destination
            .framesFromBottom<Any>()
            .onEach {
              // This check runs on every frame bottom to top, so the first
              // BlockingBootstrapTreeKey found below the top throws IllegalStateException.
              check(it !is BlockingBootstrapTreeKey) {
                "BlockingBootstrapTreeKey must not be in the back stack: " +
                    traversal.destination
              }
            }
            .filterNot { it is WaitForBootstrap }
        historyBuilder.addAll(filteredKeys)
        val newHistory = historyBuilder.build()
        // For example, [A, WaitForBootstrap, B] of size 3 becomes [A, B] of size 2 and is
        // redirected, while a history with no placeholder keeps its size and yields null.
        if (newHistory.size() < traversal.destination.size()) {
          RedirectStep.Result(
              "Filtered WaitForBootstrap screens",
              Command.setHistory(newHistory, traversal.direction)
          )
        } else null
      }
    }
  }
