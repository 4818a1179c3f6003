package com.squareup.fsm

/**
 * A rule of a [FiniteStateEngine]: either a transition from one state to another on an event
 * (an equal event, or any event of a class), taken only if its guard passes and doing its action
 * first; or work done on entering a state.
 */
class Rule<S, in E> private constructor(
  internal val from: S?,
  private val matches: ((E) -> Boolean)?,
  internal val to: S,
  private val guard: Guard?,
  private val action: ((E) -> Unit)?
) {
  internal val isEntry: Boolean get() = matches == null

  /** Taken only when [guard] passes. */
  fun onlyIf(guard: Guard): Rule<S, E> = Rule(from, matches, to, guard, action)

  /** Does [sideEffect] when the transition is taken, before the new state is entered. */
  fun doAction(sideEffect: SideEffect): Rule<S, E> =
    Rule(from, matches, to, guard) { _: E -> sideEffect.call() }

  /** Does [sideEffect] with the event when the transition is taken. */
  @Suppress("UNCHECKED_CAST")
  fun <T> doAction(sideEffect: SideEffectForEvent<T>): Rule<S, E> =
    Rule(from, matches, to, guard) { event: E -> sideEffect.call(event as T) }

  internal fun accepts(state: S, event: E): Boolean =
    !isEntry && from == state && matches!!(event) && (guard?.check() ?: true)

  internal fun act(event: E) {
    action?.invoke(event)
  }

  companion object {
    /** From [from] to [to] on an event equal to [event]. */
    @JvmStatic fun <S, E> transition(from: S, event: E, to: S): Rule<S, E> =
      Rule(from, { it == event }, to, null, null)

    /** From [from] to [to] on any event of [eventClass]. */
    @JvmStatic fun <S, E> transition(from: S, eventClass: Class<out E>, to: S): Rule<S, E> =
      Rule(from, { eventClass.isInstance(it) }, to, null, null)

    /** Does [sideEffect] each time [state] is entered. */
    @JvmStatic fun <S> onEntry(state: S, sideEffect: SideEffect): Rule<S, Any?> =
      Rule(null, null, state, null) { _: Any? -> sideEffect.call() }
  }
}
