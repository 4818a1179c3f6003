// Stand-in for the legacy workflow library's WorkflowPool (relocated to shadow.*; not served): the
// pool that legacy workflows are launched into, named by their state, event and output types. Only
// the members the built files use.
package shadow.com.squareup.workflow.legacy

import kotlin.reflect.KClass

class WorkflowPool {
  /** A kind of workflow, told apart by its state, event and output types. */
  data class Type<S : Any, E : Any, O : Any>(
    val stateType: KClass<S>,
    val eventType: KClass<E>,
    val outputType: KClass<O>
  ) {
    /** The id of a workflow of this type; [name] tells apart workflows of one type. */
    fun makeWorkflowId(name: String = ""): Id<S, E, O> = Id(name, this)
  }

  /** Names one workflow in the pool. */
  data class Id<S : Any, E : Any, O : Any>(
    val name: String,
    val workflowType: Type<S, E, O>
  )

  /** A workflow's id together with the state it runs from (or was last in). */
  data class Handle<S : Any, E : Any, O : Any>(
    val id: Id<S, E, O>,
    val state: S
  )

  /** Starts workflows of one type in the pool. */
  interface Launcher<S : Any, E : Any, O : Any>
}
