// Stand-in for the legacy workflow library's Reaction (relocated to shadow.*; not served): what a
// reactor answers to a state, either the next state or the workflow's result.
package shadow.com.squareup.workflow.legacy

sealed class Reaction<out S : Any, out O : Any>

/** Go on in [state]. */
data class EnterState<out S : Any>(val state: S) : Reaction<S, Nothing>()

/** End the workflow with [result]. */
data class FinishWith<out O : Any>(val result: O) : Reaction<Nothing, O>()
