package com.squareup.container

import shadow.flow.Direction
import shadow.flow.Flow
import shadow.flow.History
import shadow.flow.path.Path

/**
 * Collection of reusable, commonly used [History] manipulations.
 */

fun shadow.flow.Flow.assertNotAndGoTo(screen: com.squareup.container.ContainerTreeKey) {
  set(CalculatedKey(object : CalculatedKey.HistoryToFlowCommand {
    // The check runs against the history at the time the command is applied, not when set is
    // called. A top that is not a ContainerTreeKey fails this cast.
    override fun call(history: History): Command {
      val currentScope = history.top<Path>() as ContainerTreeKey
      currentScope.assertNotInScopeOf(screen.javaClass)
      return Command.set(history, screen)
    }
  }))
}

inline fun <reified T : com.squareup.container.ContainerTreeKey> shadow.flow.Flow.goFromTo(screen: com.squareup.container.ContainerTreeKey) {
  // The reified type lets callers name the expected screen as a type argument.
  goFromTo(T::class.java, screen)
}

fun shadow.flow.Flow.goFromTo(
  expectedScreen: Class<out com.squareup.container.ContainerTreeKey>,
  screen: com.squareup.container.ContainerTreeKey
) {
  set(
      CalculatedKey("goFromTo[$expectedScreen, $screen]",
          object : CalculatedKey.HistoryToFlowCommand {
            override fun call(history: History): Command {
              val currentScope = history.top<Path>() as ContainerTreeKey
              // The push only happens if the current top is in the expected scope.
              currentScope.assertInScopeOf(expectedScreen)
              return Command.set(history, screen)
            }
          }
      )
  )
}

fun Flow.goToFromOneOf(
    screen: ContainerTreeKey, vararg expectedScreens: Class<out ContainerTreeKey>) {
  set(
      CalculatedKey("goFromTo[$screen, $expectedScreens]",
          object : CalculatedKey.HistoryToFlowCommand {
            override fun call(history: History): Command {
              val currentScope = history.top<Path>() as ContainerTreeKey
              // Passing the check for any one of the listed classes is enough.
              currentScope.assertInScopeOf(*expectedScreens)
              return Command.set(history, screen)
            }
          }
      )
  )
}


inline fun <reified T : com.squareup.container.ContainerTreeKey> shadow.flow.Flow.goBackFrom() {
  goBackFrom(T::class.java)
}

fun shadow.flow.Flow.goBackFrom(expectedScreen: Class<out com.squareup.container.ContainerTreeKey>) {
  set(
      CalculatedKey("goBackFrom[$expectedScreen]",
          object : CalculatedKey.HistoryToFlowCommand {
            override fun call(history: History): Command {
              val currentScope = history.top<Path>() as ContainerTreeKey
              currentScope.assertInScopeOf(expectedScreen)
              // The screen to return to is whatever lies beneath the checked top.
              return Command.goBack(history)
            }
          }
      )
  )
}

inline fun <reified T> shadow.flow.Flow.goBackPast() {
  goBackPast(T::class.java)
}

fun shadow.flow.Flow.goBackPast(vararg screenTypes: Class<out Any?>) {
  val typeNames = screenTypes.map { it.simpleName }
  set(
      CalculatedKey("goBackPast$typeNames",
          object : CalculatedKey.HistoryToFlowCommand {
            override fun call(history: History): Command {
              val builder = history.buildUpon()
              builder.popWhile(*screenTypes)
              // The direction is always BACKWARD, however many entries were popped, including
              // none.
              return Command.setHistory(builder.build(), Direction.BACKWARD)
            }
          }
      )
  )
}

fun shadow.flow.Flow.goBackWhile(predicate: (Any) -> Boolean) {
  set(
      CalculatedKey("goBackWhile",
          object : CalculatedKey.HistoryToFlowCommand {
            override fun call(history: History): Command {
              val builder = history.buildUpon()
              // The predicate sees each top in turn, and popping stops at the first entry it
              // rejects.
              while (predicate(builder.peek<Any>())) {
                builder.pop<Any>()
              }
              return Command.setHistory(builder.build(), Direction.BACKWARD)
            }
          }
      )
  )
}

/**
 * Java callers get an extra overload without direction, which uses FORWARD.
 */
@JvmOverloads
fun shadow.flow.Flow.goBackPastAndAdd(
  direction: Direction = Direction.FORWARD,
  screen: com.squareup.container.ContainerTreeKey,
  vararg screenTypes: Class<out Any?>
) {
  set(
      CalculatedKey("goBackPastAndAdd[$direction, $screen, $screenTypes]",
          object : CalculatedKey.HistoryToFlowCommand {
            override fun call(history: History): Command {
              val builder = history.buildUpon()
              // Popping comes before the push, so screen sits directly on whatever entry the pop
              // stops at.
              builder.popWhile(*screenTypes)
              builder.push(screen)
              return Command.setHistory(builder.build(), direction)
            }
          }
      )
  )
}

fun shadow.flow.Flow.replaceTop(
  screen: com.squareup.container.ContainerTreeKey,
  direction: Direction
) {
  set(
      CalculatedKey("replaceTop[$screen, $direction]",
          object : CalculatedKey.HistoryToFlowCommand {
            override fun call(history: History): Command {
              val builder = history.buildUpon()
              // Exactly one entry is dropped, so only the current top is swapped out.
              builder.pop<Any>()
              builder.push(screen)
              return Command.setHistory(builder.build(), direction)
            }
          }
      )
  )
}

fun shadow.flow.Flow.replaceTop(screen: com.squareup.container.ContainerTreeKey) {
  // REPLACE is used so the change is shown as a swap, not forward or back navigation.
  replaceTop(screen, Direction.REPLACE)
}

fun shadow.flow.Flow.goToDialogScreen(
  screen: com.squareup.container.ContainerTreeKey,
  direction: Direction
) {
  // This throws before set is called, so a non-dialog screen leaves the history untouched.
  require(ContainerTreeKey.isDialogScreen(screen)) { "screen is not a @DialogScreen" }
  set(
      CalculatedKey("goToDialogScreen[$screen, $direction]",
          object : CalculatedKey.HistoryToFlowCommand {
            override fun call(history: History): Command {
              val builder = history.buildUpon()
              val oldTop = builder.peek<Any>()
              // A dialog already on top is replaced rather than stacked.
              if (oldTop is Path && ContainerTreeKey.isDialogScreen(oldTop)) {
                builder.pop<Any>()
              }
              builder.push(screen)
              return Command.setHistory(builder.build(), direction)
            }
          }
      )
  )
}

fun shadow.flow.Flow.closeCard(screenType: Class<out com.squareup.container.ContainerTreeKey>) {
  set(
      CalculatedKey("closeCard[$screenType]",
          object : CalculatedKey.HistoryToFlowCommand {
            override fun call(history: History): Command {
              return history.closeCard(screenType)
            }
          }
      )
  )
}

fun shadow.flow.Flow.pushStack(newTop: List<com.squareup.container.ContainerTreeKey>) {
  set(
      CalculatedKey("pushStack[${newTop.asReversed()}]",
          object : CalculatedKey.HistoryToFlowCommand {
            override fun call(history: History): Command {
              return Command.pushStack(history, newTop)
            }
          }
      )
  )
}

fun shadow.flow.Flow.editHistory(
  direction: Direction,
  vararg deltas: History.Builder.() -> History.Builder
) {
  set(
      CalculatedKey("Flow.apply[${deltas}]",
          object : CalculatedKey.HistoryToFlowCommand {
            override fun call(history: History): Command {
              var builder = history.buildUpon()
              // Deltas run in order, and each one gets the builder returned by the one before.
              // With no deltas, the same history is set again in the given direction.
              for (delta in deltas) {
                builder = delta(builder)
              }
              return Command.setHistory(builder.build(), direction)
            }
          }
      )
  )
}
