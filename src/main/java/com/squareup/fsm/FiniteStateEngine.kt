package com.squareup.fsm

/**
 * A state machine run by [rules]. An event takes the first transition of the current state that
 * accepts it (its action first, then the new state's entry work); an event that no rule takes
 * leaves the state as it is.
 */
open class FiniteStateEngine<S, E>(vararg rules: Rule<S, E>) {
  private val rules: List<Rule<S, E>> = rules.toList()
  private var state: S? = null

  /** Enters [state], doing its entry work. */
  fun startFromState(state: S) {
    enter(state, null)
  }

  fun onEvent(event: E) {
    val current = checkNotNull(state) { "Not started" }
    val rule = rules.firstOrNull { it.accepts(current, event) } ?: return
    rule.act(event)
    enter(rule.to, event)
  }

  /** The current state, as it would be saved. */
  fun peekStateToSave(): S = checkNotNull(state) { "Not started" }

  @Suppress("UNCHECKED_CAST")
  private fun enter(newState: S, event: E?) {
    state = newState
    rules.filter { it.isEntry && it.to == newState }.forEach { it.act(event as E) }
  }
}

/** A [FiniteStateEngine] whose events are of any type. */
class FiniteStateEngineWithUntypedEvents<S>(vararg rules: Rule<S, *>) :
    FiniteStateEngine<S, Any?>(*rulesOfAny(rules))

@Suppress("UNCHECKED_CAST")
private fun <S> rulesOfAny(rules: Array<out Rule<S, *>>): Array<Rule<S, Any?>> =
  rules.map { it as Rule<S, Any?> }.toTypedArray()
