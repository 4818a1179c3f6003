package com.squareup.fsm

/** Work done by a state machine on a transition or on entering a state. */
fun interface SideEffect {
  fun call()
}

/** Work done on a transition, given the event that caused it. */
fun interface SideEffectForEvent<T> {
  fun call(event: T)
}

/** Whether a transition may be taken now. */
fun interface Guard {
  fun check(): Boolean
}
