package com.squareup.container

import shadow.flow.Traversal
import shadow.mortar.MortarScope
import shadow.mortar.ScopeSpy
import shadow.timber.log.Timber

fun executeAndPruneBootstrapTreeKey(
  workflowScope: MortarScope
): RedirectStep = object : RedirectStep {
  override fun maybeRedirect(traversal: Traversal): RedirectStep.Result? {
    // Only a BootstrapTreeKey on top of the destination is acted on; any other top returns null
    // and the traversal goes through unchanged.
    val key = traversal.destination.top<Any>() as? BootstrapTreeKey
    if (key != null) {
      // Bootstrapping builds the key's scopes and then requires that none remain, so the key's
      // scope must destroy itself once built.
      workflowScope.bootstrap(key)
      val builder = traversal.destination.buildUpon()
      // Popping the bootstrap key makes the entry beneath it the new top; the rebuilt history
      // keeps the traversal's direction.
      builder.pop<Any>()
      // A bootstrap key must sit above at least one other entry, or this throws.
      if (builder.isEmpty) {
        throw IllegalStateException("Uh oh. I didn't think this ever happened.")
      }
      val history = builder.build()
      return RedirectStep.Result("Invoked and pruned $key",
          Command.setHistory(history, traversal.direction))
    }
    return null
  }
}

/**
 * Destroys the scope, and then iterates up the scope tree, destroying any
 * ancestors that have no children.
 */
internal fun MortarScope.destroyAndReapEmptyAncestors() {
  var destroyedScope = this
  while (true) {
    // Only childless scopes are reaped; a scope with children fails here before anything is
    // destroyed.
    if (destroyedScope.hasChildren()) {
      require(false) {
        "Don't know how to deal with a screen with child scope(s) ($destroyedScope)."
      }
    }

    destroyedScope.destroy()
    Timber.d("Destroyed scope: %s", destroyedScope.name)

    // If there are no more children, then our parent is a candidate for deletion. Otherwise,
    // all is well.
    val parent = destroyedScope.parent
    // An ancestor is destroyed only once its last child is gone, so the walk stops at the first
    // parent that still has children or is already destroyed.
    if (parent.isDestroyed || parent.hasChildren()) {
      return
    }

    destroyedScope = parent
  }
}

private val MortarScope.parent: MortarScope
  get() = ScopeSpy.parentScope(this)

private fun MortarScope.hasChildren(): Boolean = ScopeSpy.hasChildren(this)

private fun MortarScope.hasChild(name: String): Boolean = findChild(name) != null

fun MortarScope.scopeForKey(key: ContainerTreeKey): MortarScope =
    checkNotNull(scopeForKeyOrNull(key)) { "Scope for $key should not self destruct." }

fun MortarScope.bootstrap(key: ContainerTreeKey) {
  val scope = scopeForKeyOrNull(key)

  // A remaining scope means the bootstrap key did not tear itself down.
  check(scope == null) { "Bootstrap scope $scope was expected to self destruct." }
}

/**
 * Finds the scope for `key`, building any scopes that don't yet exist when
 * [startScopes] is true; returns null if a scope along the path is missing.
 */
fun MortarScope.scopeForKeyOrNull(
  key: ContainerTreeKey,
  startScopes: Boolean = true
): MortarScope? {
  // Only elements that are ContainerTreeKeys add a scope level. An empty list makes path.first()
  // throw.
  val elements = key.elements.filterIsInstance<ContainerTreeKey>()
  return scopeForPathOrNull(elements, startScopes)
}

private tailrec fun MortarScope.scopeForPathOrNull(
  path: List<ContainerTreeKey>,
  startScopes: Boolean
): MortarScope? {
  val finder = path.first()

  // With startScopes false a missing child is not built, and the lookup returns null.
  if (startScopes && !hasChild(finder.name)) {
    Timber.d("Building scope %s from %s", finder.name, name)
    finder.buildScope(this).build(finder.name)
  }
  Timber.v("Finding scope %s in %s", finder.name, name)
  val child = findChild(finder.name) ?: return null

  // Each call descends one level. For example, path [A, B] finds A under this scope, then B under
  // A.
  return if (path.size == 1) child else child.scopeForPathOrNull(path.subList(1, path.size),startScopes)
}
