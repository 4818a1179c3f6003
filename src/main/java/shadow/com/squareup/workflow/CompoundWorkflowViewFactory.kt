/*
 * Combines several view factories into one that answers for the union of their screen keys.
 * Construction rejects any key claimed by two factories. Each lookup asks every factory and
 * returns the single non-null result, or null when none answers, and fails if more than one does.
 */
package shadow.com.squareup.workflow

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.reactivex.Observable
import io.reactivex.Single
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.ui.ContainerHints

/**
 * Formats one duplicate as an indented line such as "  K: a, b", sorting factories by their string
 * form so the message order is stable.
 */
private val UniqueKeysFormatter =
  { namesByKey: Map.Entry<Screen.Key<*, *>, Set<WorkflowViewFactory>> ->
         "  " +
             "${namesByKey.key}: ${namesByKey.value.sortedBy { it.toString() }.joinToString()}"
       }

/**
 * Fails if any key is handled by more than one of [viewFactories].
 */
internal fun requireUniqueKeys(viewFactories: Array<out WorkflowViewFactory>) {
  val factoriesByKey = mutableMapOf<Screen.Key<*, *>, MutableSet<WorkflowViewFactory>>()
  for (factory in viewFactories) {
    for (key in factory.keys) {
      factoriesByKey.getOrPut(key) { mutableSetOf() }.add(factory)
    }
  }
  // Keys claimed by two or more factories. An empty map lets construction proceed; otherwise
  // require throws IllegalArgumentException listing one line per key.
  val duplicates = factoriesByKey.filterValues { it.size > 1 }
  require(duplicates.isEmpty()) {
    duplicates.entries.joinToString("\n", transform = UniqueKeysFormatter)
  }
}

open class CompoundWorkflowViewFactory(
  vararg private val viewFactories: WorkflowViewFactory
) : WorkflowViewFactory {

  init {
    requireUniqueKeys(viewFactories)
  }

  /**
   * Recomputed on each read from the factories' current keys.
   */
  override val keys: Set<Screen.Key<*, *>>
    get() = viewFactories.flatMap { it.keys }
        .toSet()

  override fun getHintForKey(screenKey: Screen.Key<*, *>): ScreenHint? {
    val matches = viewFactories.mapNotNull { viewFactory -> viewFactory.getHintForKey(screenKey) }
    checkAtMostOne(matches, screenKey)
    return matches.singleOrNull()
  }

  override fun buildView(
    screenKey: Screen.Key<*, *>,
    screens: Observable<Screen<*, *>>,
    container: ViewGroup,
    contextForNewView: Context,
    containerHints: ContainerHints
  ): View? {
    // Every factory is still called after one matches, so a second match surfaces as an error
    // rather than being ignored.
    val matches = viewFactories.mapNotNull {
      it.buildView(screenKey, screens, container, contextForNewView, containerHints)
    }
    checkAtMostOne(matches, screenKey)
    return matches.singleOrNull()
  }

  override fun buildDialog(
    screenKey: Screen.Key<*, *>,
    screens: Observable<Screen<*, *>>,
    contextForNewDialog: Context
  ): Single<out Dialog>? {
    val matches = viewFactories.mapNotNull { it.buildDialog(screenKey, screens, contextForNewDialog) }
    checkAtMostOne(matches, screenKey)
    return matches.singleOrNull()
  }

  override fun toString(): String {
    return "${javaClass.simpleName}(${viewFactories.toList()})"
  }

  private fun checkAtMostOne(
    matches: List<*>,
    screenKey: Screen.Key<*, *>
  ) {
    if (matches.size > 1) error(
        "Multiple view factories matched key $screenKey"
    )
  }
}
