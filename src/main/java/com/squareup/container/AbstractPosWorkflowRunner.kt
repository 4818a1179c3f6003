package com.squareup.container

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.RestrictTo
import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.container.RenderedPropsWorkflow.PropsAndRendering
import com.squareup.util.allMethodsThrowUnsupportedOperation
import com.squareup.util.rx2.withLatestFrom
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onStart
import shadow.com.squareup.mortar.disposeOnExit
import shadow.com.squareup.mortar.subscribeWith
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.com.squareup.workflow.asViewRegistry
import shadow.com.squareup.workflow.isPersistent
import shadow.com.squareup.workflow.matches
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.rx2.RxWorkflowHost
import shadow.com.squareup.workflow.rx2.runAsRx
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.flow.History
import shadow.mortar.MortarScope
import shadow.mortar.Scoped
import shadow.timber.log.Timber

/**
 * Abstract base class for [PosWorkflowRunner] implementations, converting a [Workflow]'s
 * renderings into [WorkflowTreeKey]s for the container's layers.
 *
 * @param serviceName Used to identify the workflow runner, and any [WorkflowTreeKey]s and
 *   [WorkflowSectionKey]s it creates.
 *
 * @param nextHistory The container's history, watched so that the workflow can be restored and
 *   its keys updated when the history changes.
 *
 * @param cancelAfterOneResult Pass true if the workflow should be stopped as soon as it
 *   produces a result.
 *
 * @param mainDispatcher The dispatcher the workflow runs on, [mainImmediateDispatcher] by default.
 */
abstract class AbstractPosWorkflowRunner<P : Any, O : Any, R : Any>(
  private val serviceName: String,
  private val nextHistory: Observable<History>,
  private val cancelAfterOneResult: Boolean,
  private val mainDispatcher: CoroutineDispatcher = mainImmediateDispatcher
) : PosWorkflowRunner<O> {

  /**
   * Null until onEnterScope finds a ContainerTreeKey; used as the parent of every key created.
   */
  @Suppress("PropertyName")
  private var scopeKey: ContainerTreeKey? = null

  /**
   * The running workflow host, or [NoWorkflowSentinel] when none is running.
   */
  private val workflowHosts =
    BehaviorRelay.createDefault<RxWorkflowHost<O, PropsAndRendering<P, R>>>(
        NoWorkflowSentinel as RxWorkflowHost<O, PropsAndRendering<P, R>>
    )

  /**
   * Outputs of the running workflow, published and connected in [onEnterScope].
   */
  private val _results = workflowHosts
      .switchMapRunning { it.outputs.toObservable() }
      .doOnNext { onResult(it) }
      .publish()

  /**
   * Provides a list of [WorkflowTreeKey], given a workflow renderings that are [Screen]s.
   */
  private val showFlowScreens: Observable<List<WorkflowTreeKey>> =
    workflowHosts.switchMapRunning { workflowHost ->
      workflowHost.renderingsAndSnapshots.map {
        // RenderedPropsWorkflow wraps each rendering together with the props that produced it, so
        // the props can be stored on the tree keys.
        val rendering = it.rendering as PropsAndRendering<P, R>
        PropsRenderingSnapshot(rendering.props, rendering.wrappedRendering, it.snapshot)
      }
          .map { it.renderingsToLayeredRenderings() }
          .distinctUntilChanged { old, snapshot -> old.rendering.matches(snapshot.rendering) }
          .map { wfState ->
            wfState.rendering.map { (layer, screen) ->
              val hint = requireNotNull(viewFactory.getHintForKey(screen.key)) {
                "Missing ScreenHint for ${screen.key.typeName}. Did you forget to include the screen in your view factory?"
              }

              createTreeKey(
                  serviceName,
                  scopeKey,
                  screen,
                  layer,
                  wfState.snapshot,
                  wfState.props,
                  hint,
                  wfState.rendering.isPersistent()
              )
            }
                .sortedBy { -layeringUtils.zIndex(it) }
                .also { Timber.v("showFlowScreens(%s): %s", serviceName, it) }
          }
          .switchMap {
            // An empty key list is swallowed, so subscribers keep the last non-empty list;
            // switchMap lets the next non-empty list replace the never().
            if (it.isEmpty()) {
              Observable.never()
            } else {
              Observable.just(it)
            }
          }
    }

  override fun onUpdateScreens(): Observable<List<WorkflowTreeKey>> {
    return showFlowScreens
  }

  /**
   * Conflated: only the latest props are kept, and each new collector starts from that value.
   */
  private val propsChannel = ConflatedBroadcastChannel<P>()

  protected val propsFlow: Flow<P> = propsChannel.asFlow()

  protected open val layeringUtils: PosLayeringUtils = PosLayeringUtils()

  /**
   * Write-only; reading throws. Each assignment replaces any props not yet consumed.
   */
  protected var props: P
    @Deprecated(
        "Use propsChannel",
        ReplaceWith("propsChannel.value"),
        DeprecationLevel.ERROR
    )
    get() = throw UnsupportedOperationException()
    set(value) {
      propsChannel.offer(value)
    }

  protected abstract val viewFactory: WorkflowViewFactory

  protected abstract val workflow: Workflow<P, O, R>

  protected abstract fun renderingToLayering(rendering: R): Map<out ContainerLayering, Screen<*, *>>

  private val containerHints get() = ContainerHints(viewFactory.asViewRegistry())

  /**
   * Identity check against the sentinel held in the relay.
   */
  protected fun isRunning() = workflowHosts.value !== NoWorkflowSentinel

  /**
   * Starts the workflow, cancelling the running one first if there is one.
   */
  protected fun startOrRestart() {
    if (!isRunning()) {
      Timber.d("starting (%s)", serviceName)
    } else {
      // The old host is cancelled before the new one is pushed, so two hosts never run at once.
      dropSpentWorkflow("startOrRestart")
      Timber.d("restarting (%s)", serviceName)
    }
    startWorkflow(propsFlow)
  }

  /**
   * Cancels the running workflow, if there is one.
   */
  @Suppress("unused")
  protected fun stop() {
    if (isRunning()) dropSpentWorkflow("stop")
  }

  /**
   * Starts the workflow if it isn't running yet.
   */
  protected fun ensureWorkflow() {
    if (!isRunning()) startOrRestart()
  }

  /**
   * Output values from the workflow.
   */
  final override fun onResult(): Observable<out O> = _results

  final override fun registerServices(scopeBuilder: MortarScope.Builder) {
    Timber.d("registerServices (%s)", serviceName)

    scopeBuilder.withService(
        serviceName,
        this
    )

    // A second service, registered as Scoped under its own name, lets Mortar call onEnterScope and
    // onExitScope without clashing with the runner's own registration under serviceName.
    scopeBuilder.withService(
        "$serviceName-AWR-STARTER",
        object : Scoped {
          override fun onEnterScope(newScope: MortarScope) =
            this@AbstractPosWorkflowRunner.onEnterScope(newScope)

          override fun onExitScope() {
            // The sentinel would throw on cancel(), so there is nothing to drop when no workflow
            // is running.
            if (isRunning()) dropSpentWorkflow("registered scope ended")
          }
        }
    )
  }

  /**
   * Use only in tests to check view building logic.
   */
  @RestrictTo(RestrictTo.Scope.TESTS) fun buildViewForTest(
    treeKey: WorkflowTreeKey,
    contextForNewView: Context,
    container: ViewGroup
  ) = buildView(treeKey, contextForNewView, container)

  /**
   * Given a tree key that should be configured for this runner, build its view using the
   * [viewFactory].
   */
  internal fun buildView(
    treeKey: WorkflowTreeKey,
    contextForNewView: Context,
    container: ViewGroup
  ): View {
    // Restoring first ensures a host is running, so screensOfLayer has renderings to emit for this
    // key.
    maybeRestore(treeKey)
    val screenKey = treeKey.screenKey
    val screens = screensOfLayer(layeringUtils.treeKeyToLayering(treeKey))
    // Throws NullPointerException if the view factory returns no view.
    return viewFactory.buildView(screenKey, screens, container, contextForNewView, containerHints)!!
  }

  /**
   * Use only in tests to check dialog building logic.
   */
  @RestrictTo(RestrictTo.Scope.TESTS) fun buildDialogForTest(
    treeKey: WorkflowTreeKey,
    contextForNewDialog: Context
  ) = buildDialog(treeKey, contextForNewDialog)

  /**
   * Given a tree key that should be configured for this runner, build its dialog using the
   * [viewFactory].
   */
  internal fun buildDialog(
    treeKey: WorkflowTreeKey,
    contextForNewDialog: Context
  ): Single<out Dialog> {
    maybeRestore(treeKey)
    val screenKey = treeKey.screenKey

    val screens = screensOfLayer(layeringUtils.treeKeyToLayering(treeKey))

    return viewFactory.buildDialog(screenKey, screens, contextForNewDialog)!!
  }

  /**
   * If this runner is not running, start it from [key]'s snapshot when [key] is persistent.
   */
  private fun maybeRestore(key: WorkflowTreeKey) {
    if (!isRunning()) {
      // A non-persistent key restarts the workflow from scratch, with no snapshot.
      val restoreSnapshot = if (key.isPersistent) key.snapshot else null

      // Unit props mean there are no saved props worth replaying, so only the live props are used.
      val props =
        if (key.isPersistent && key.props != Unit)
        // emit the key's saved props ahead of the live ones
          propsFlow.onStart { emit(key._props as P) }
        else propsFlow

      Timber.d("restoring (%s) from %s", serviceName, key)
      startWorkflow(props, restoreSnapshot)
    }
  }

  /**
   * Called when the scope registered in [registerServices] is entered.
   */
  @CallSuper protected open fun onEnterScope(newScope: MortarScope) {
    if (ContainerTreeKey.hasKey(newScope)) {
      scopeKey = ContainerTreeKey.get(newScope)
      Timber.d("entering scope %s (%s)", scopeKey, serviceName)
    } else {
      Timber.d("entering scope %s (%s), no ContainerTreeKey found", newScope.name, serviceName)
    }

    // Restores this runner whenever the top of the history is one of its own keys.
    nextHistory
        .map { it.top<Any>() as ContainerTreeKey }
        .ofType(WorkflowTreeKey::class.java)
        .filter { it.runnerServiceName == serviceName }
        .subscribeWith(newScope) {
          maybeRestore(it)
        }

    val frames = nextHistory
        .map { history ->
          history.framesFromBottom<ContainerTreeKey>()
              .asSequence()
              .filterIsInstance<WorkflowTreeKey>()
              .filter { it.runnerServiceName == serviceName }
        }

    val layerings = workflowLayerings()

    // Keys are updated only when a new rendering arrives, and only after the history has emitted
    // at least once. A history change alone updates nothing.
    layerings.withLatestFrom(frames)
        .subscribeWith(newScope) { (wfState, existingKeys) ->
          val layers = wfState.rendering.values
              .map { it.key }
              .toSet()
          // Keys for screens the current rendering no longer shows keep the snapshot and props
          // they last had.
          val updatedKeys = existingKeys
              // we only care about keys that are _currently_ "displaying"
              .filter { it.screenKey in layers }
          for (key in updatedKeys) {
            // Carry the latest snapshot and props onto each matching key.
            Timber.v("updating (%s) %s from %s", serviceName, key, wfState.rendering)
            // A non-persistent rendering stores Snapshot.EMPTY, so a later restore from this key
            // starts fresh instead of from stale state.
            key._snapshot = if (wfState.rendering.isPersistent()) {
              wfState.snapshot
            } else {
              Snapshot.EMPTY
            }
            key._props = wfState.props
          }
        }

    // publish() sends nothing until connected. Connecting here runs onResult (logging and
    // cancelAfterOneResult) even with no outside subscriber, and the connection is disposed when
    // the scope exits.
    _results.connect()
        .disposeOnExit(newScope)
  }

  /**
   * Create the [WorkflowTreeKey] for [screen] on [layer], or a [WorkflowSectionKey] if [hint]
   * names a section.
   */
  private fun createTreeKey(
    serviceName: String,
    parent: ContainerTreeKey?,
    screen: Screen<*, *>,
    layer: ContainerLayering,
    snapshot: Snapshot,
    props: Any,
    hint: ScreenHint,
    isPersistent: Boolean
  ): WorkflowTreeKey = if (hint.section != null) {
    WorkflowSectionKey(
        serviceName,
        parent,
        screen.key,
        snapshot,
        props,
        hint,
        isPersistent
    )
  } else {
    layeringUtils.layeringToTreeKey(
        layer,
        serviceName,
        parent,
        screen.key,
        snapshot,
        props,
        hint,
        isPersistent
    )
  }

  /**
   * Logs each result, and drops the workflow after it if [cancelAfterOneResult] is set.
   */
  private fun onResult(result: O) {
    Timber.d("result (%s): %s", serviceName, result)
    if (cancelAfterOneResult) {
      // Replacing the host switches the results stream to empty, so no further outputs arrive from
      // the host that was dropped.
      dropSpentWorkflow("cancelAfterOneResult")
    }
  }

  /**
   * Cancels the running workflow host and replaces it with [NoWorkflowSentinel].
   */
  private fun dropSpentWorkflow(reason: String) {
    Timber.d("dropSpentWorkflow (%s): %s", serviceName, reason)
    // The relay is created with a default, so value is never null here.
    workflowHosts.value!!.cancel()
    workflowHosts.accept(NoWorkflowSentinel as RxWorkflowHost<O, PropsAndRendering<P, R>>)
  }

  protected fun workflowPropsRenderingsSnapshots(): Observable<PropsRenderingSnapshot<P, R>> =
    workflowHosts.switchMapRunning { workflowHost ->
      workflowHost.renderingsAndSnapshots.map {
        val rendering = it.rendering as PropsAndRendering<P, R>
        PropsRenderingSnapshot(rendering.props, rendering.wrappedRendering, it.snapshot)
      }
    }

  private fun workflowLayerings(): Observable<PropsRenderingSnapshot<P, Map<out ContainerLayering, Screen<*, *>>>> {
    return workflowPropsRenderingsSnapshots().map { it.renderingsToLayeredRenderings() }
  }

  /**
   * Renderings without this layer are skipped rather than emitting null.
   */
  private fun screensOfLayer(layer: ContainerLayering): Observable<Screen<*, *>> =
    workflowLayerings()
        .filter { it.rendering.containsKey(layer) }
        .map { it.rendering[layer]!! }

  /**
   * Maps each running workflow host with [transform], and to nothing while none is running.
   */
  private fun <P, O, R, T> Observable<RxWorkflowHost<O, PropsAndRendering<P, R>>>.switchMapRunning(
    transform: (RxWorkflowHost<O, PropsAndRendering<P, R>>) -> Observable<out T>
  ): Observable<T> = switchMap { workflowHost ->
    if (workflowHost == NoWorkflowSentinel) {
      // Emitting nothing while no workflow runs; switchMap keeps the outer stream alive for the
      // next host.
      Observable.empty<T>()
    } else {
      transform(workflowHost)
    }
  }

  /**
   * Runs [workflow] with [props], restoring from [snapshot] if one is given.
   */
  private fun startWorkflow(
    props: Flow<P>,
    snapshot: Snapshot? = null
  ) {
    workflowHosts
        .accept(
            runAsRx(props, RenderedPropsWorkflow(workflow), snapshot, mainDispatcher)
                .dedupForLegacyWorkflows()
        )
  }

  /**
   * Hook for subclasses to wrap the new host; returns it unchanged by default.
   */
  protected open fun <O : Any, R : Any> RxWorkflowHost<O, R>.dedupForLegacyWorkflows() = this

  /**
   * Flattens props, a rendering and a snapshot.
   */
  protected data class PropsRenderingSnapshot<PropsT, RenderingT>(
    val props: PropsT,
    val rendering: RenderingT,
    val snapshot: Snapshot
  )

  private fun PropsRenderingSnapshot<P, R>.renderingsToLayeredRenderings() =
    PropsRenderingSnapshot(
        props,
        renderingToLayering(rendering),
        snapshot
    )

  companion object {
    /**
     * Every call on this object throws UnsupportedOperationException, so it is only ever compared
     * by identity; callers check isRunning() before reaching dropSpentWorkflow, which calls
     * cancel().
     */
    val NoWorkflowSentinel: RxWorkflowHost<Any, Any> = object : RxWorkflowHost<Any, Any> by (
        allMethodsThrowUnsupportedOperation(RxWorkflowHost::class.java, null) as RxWorkflowHost<Any, Any>
        ) {}
  }
}
