// Stand-in for the legacy workflow library's WorkflowPool (relocated to shadow.*; not served): the
// pool that legacy workflows are launched into, named by their state, event and output types; a
// workflow waiting on a child asks the pool for the child's next update. Only the members the
// built files use.
package shadow.com.squareup.workflow.legacy

import io.reactivex.Observable
import io.reactivex.Single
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
  interface Launcher<S : Any, E : Any, O : Any> {
    fun launch(initialState: S, workflows: WorkflowPool): Workflow<S, E, O>
  }

  private val launchers = mutableMapOf<Type<*, *, *>, Launcher<*, *, *>>()
  private val running = mutableMapOf<Id<*, *, *>, Workflow<*, *, *>>()

  /** Lets the pool start workflows of [type] with [launcher]. */
  fun <S : Any, E : Any, O : Any> register(launcher: Launcher<S, E, O>, type: Type<S, E, O>) {
    launchers[type] = launcher
  }

  /**
   * The next update of the workflow [handle] names, started from the handle's state if it is not
   * running yet: [Running] with its new state, or [Finished] with its result.
   */
  @Suppress("UNCHECKED_CAST")
  fun <S : Any, E : Any, O : Any> awaitWorkflowUpdate(
    handle: Handle<S, E, O>
  ): Single<WorkflowUpdate<S, E, O>> {
    val workflow = running.getOrPut(handle.id) {
      val launcher = launchers[handle.id.workflowType] as? Launcher<S, E, O>
          ?: throw IllegalArgumentException("No launcher registered for ${handle.id.workflowType}")
      launcher.launch(handle.state, this)
    } as Workflow<S, E, O>
    val states: Observable<WorkflowUpdate<S, E, O>> = workflow.state
        .filter { it != handle.state }
        .map { Running(Handle(handle.id, it)) }
    val result: Observable<WorkflowUpdate<S, E, O>> = workflow.result
        .toObservable()
        .map<WorkflowUpdate<S, E, O>> { Finished(it) }
        .doOnNext { running.remove(handle.id) }
    return Observable.merge(result, states).firstOrError()
  }

  /** Abandons every workflow running in the pool. */
  fun close() {
    val workflows = running.values.toList()
    running.clear()
    workflows.forEach { it.abandon() }
  }
}

/** Lets [this] pool start workflows of the launcher's type. */
inline fun <reified S : Any, reified E : Any, reified O : Any> WorkflowPool.register(
  launcher: WorkflowPool.Launcher<S, E, O>
) = register(launcher, WorkflowPool.Type(S::class, E::class, O::class))

/** What a child workflow in the pool did next. */
sealed class WorkflowUpdate<S : Any, E : Any, O : Any>

/** The child runs on, now in [handle]'s state. */
class Running<S : Any, E : Any, O : Any>(val handle: WorkflowPool.Handle<S, E, O>) :
    WorkflowUpdate<S, E, O>()

/** The child ended with [result]. */
class Finished<S : Any, E : Any, O : Any>(val result: O) : WorkflowUpdate<S, E, O>()
