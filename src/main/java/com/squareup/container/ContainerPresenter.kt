package com.squareup.container

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import com.squareup.container.layer.CardOverSheetScreen
import com.squareup.container.layer.CardScreen
import com.squareup.container.layer.ContainerLayer
import com.squareup.container.layer.DialogCardScreen
import com.squareup.container.layer.DialogLayer
import com.squareup.container.layer.DialogScreen
import com.squareup.container.layer.FullSheet
import com.squareup.container.layer.Master
import com.squareup.container.layer.ViewGroupLayer
import com.squareup.container.layer.WorkflowDialogScreen
import com.squareup.container.layer.WorkflowMaster
import shadow.com.squareup.workflow.ui.HandlesBack
import shadow.com.squareup.workflow.ui.backHandler
import shadow.flow.Dispatcher
import shadow.flow.Flow
import shadow.flow.FlowInstances
import shadow.flow.History
import shadow.flow.Traversal
import shadow.flow.TraversalCallback
import shadow.flow.Traversals
import shadow.flow.path.Path
import shadow.flow.path.PathContext
import shadow.flow.path.PathContextFactory
import shadow.mortar.MortarScope
import shadow.mortar.Presenter

private const val CURRENT_SCREEN_KEY = "CURRENT_SCREEN_KEY"

/** A [ContainerLayer] that never shows any [ContainerTreeKey]s. */
internal val NULL_LAYER = object : ContainerLayer {
  override fun findTopmostScreenToShow(history: History): ContainerTreeKey? = null

  override fun owns(key: ContainerTreeKey) = false

  override fun isShowing(): Boolean = false

  override fun cleanUp() {}

  override fun isDefault() = false

  override fun <T : Any?> `as`(type: Class<T>): T? = null

  override fun `is`(type: Class<*>) = false

  // Throws rather than returning null because `isShowing` is always false here.
  override fun getVisibleContext(): Context? = throw AssertionError(
      "Null layer is never visible."
  )

  // Completes the traversal at once so dispatch never stalls on a layer that shows nothing.
  override fun dispatchLayer(
    traversal: Traversal,
    callback: TraversalCallback,
    vararg preserve: PathContext
  ) = callback.onTraversalCompleted()
}

/**
 * Presents a [ContainerView]: owns the container's own [Flow] and shows its history over the view's
 * layers, bottom to top: master, body, card, full sheet, card over sheet, then the dialogs. Each
 * traversal first runs the redirect pipeline (a redirect sets the new history on the flow and ends
 * this traversal), then the dispatch pipeline (any step may stop it), then goes to every layer.
 * The history is kept across process death under [CURRENT_SCREEN_KEY].
 *
 * [backPressedHandler] runs for a back press that no screen and no history entry takes.
 */
abstract class ContainerPresenter<V : ContainerView>(
  private val backPressedHandler: (Activity) -> Unit = FinishAfterTransition
) : Presenter<V>() {

  private var containerScope: MortarScope? = null
  private var containerFlow: Flow? = null
  private var layers: List<ContainerLayer> = emptyList()
  private var redirectSteps: List<RedirectStep> = emptyList()
  private var dispatchSteps: List<DispatchStep> = emptyList()

  /** Each screen element's scope is built under the one before, and gets this flow. */
  private val contextFactory: PathContextFactory =
    ContainerTreeKeyContextFactory.forContainerPresenter { checkNotNull(flow) }

  private val dispatcher = Dispatcher { traversal, callback -> dispatch(traversal, callback) }

  /** The container's flow; null until a view first loads, and again after the scope exits. */
  protected open val flow: Flow?
    get() = containerFlow

  /** The history shown when nothing was saved. */
  protected abstract fun getDefaultHistory(): History

  /** The detail screen shown beside a master screen that carries [annotation]. */
  protected abstract fun initialDetailScreenForAnnotation(annotation: Master): Path

  protected open fun getAdditionalContainerLayerSetup(): AdditionalContainerLayerSetup =
    AdditionalContainerLayerSetup.None

  override fun onEnterScope(scope: MortarScope) {
    containerScope = scope
  }

  override fun onLoad(savedInstanceState: Bundle?) {
    val view = checkNotNull(view)
    if (containerFlow == null) {
      val saved = savedInstanceState?.getParcelable<Parcelable>(CURRENT_SCREEN_KEY)
          ?.let { History.from(it, PassthroughParcer()) }
      containerFlow = FlowInstances.create(saved ?: getDefaultHistory())
    }
    layers = buildLayers(view)
    redirectSteps = buildRedirectPipeline()
    dispatchSteps = mutableListOf<DispatchStep>().also { buildDispatchPipeline(it) }
    // Shows the current history on the new view at once.
    containerFlow!!.setDispatcher(dispatcher)
  }

  override fun onSave(outState: Bundle) {
    val history = containerFlow?.history ?: return
    // Keys that must not outlive the process (calculated keys, bootstraps) are left out.
    val kept = history.framesFromBottom<Any>().filter { it !is MaybePersistent || it.isPersistent }
    if (kept.isEmpty()) return
    outState.putParcelable(
        CURRENT_SCREEN_KEY,
        History.emptyBuilder().addAll(kept).build().getParcelable(PassthroughParcer())
    )
  }

  override fun dropView(view: V) {
    if (view === getView()) {
      containerFlow?.removeDispatcher(dispatcher)
      layers.forEach { it.cleanUp() }
      layers = emptyList()
    }
    super.dropView(view)
  }

  override fun onExitScope() {
    containerFlow = null
    containerScope = null
  }

  /**
   * The redirect steps each traversal runs through, in order: the calculated keys, bootstraps,
   * master/detail sections and layering.
   */
  protected open fun buildRedirectPipeline(): List<RedirectStep> {
    return RedirectPipelineFactory(
        layerIndex = ::layerIndex,
        hasMasterLayout = getView()?.masterLayout != null,
        initialDetailScreenForAnnotation = ::initialDetailScreenForAnnotation,
        additionalContainerLayerSetup = getAdditionalContainerLayerSetup()
    ).buildPipeline(checkNotNull(containerScope) { "Not in a scope" })
  }

  /** Adds the container's own dispatch steps; subclasses add theirs around these. */
  protected open fun buildDispatchPipeline(pipeline: MutableList<DispatchStep>) {
    // The view takes no input while a traversal runs, so no tap lands on a screen that is going.
    pipeline.add(DispatchStep { _, callback ->
      val view = getView() ?: return@DispatchStep DispatchStep.Result.go()
      view.interceptInputEvents(true)
      DispatchStep.Result.wrap("", TraversalCallback {
        view.interceptInputEvents(false)
        callback.onTraversalCompleted()
      })
    })
  }

  /**
   * Back goes to the screen on top first (a [HandlesBack] view or a view's back handler), then
   * pops the history; with one entry left, [backPressedHandler] gets the activity.
   */
  open fun onBackPressed() {
    val flow = containerFlow ?: return
    val topView = topLayer(flow.history)?.`as`(View::class.java)
    if (topView is HandlesBack && topView.onBackPressed()) return
    topView?.backHandler?.let {
      it()
      return
    }
    if (flow.history.size() > 1) {
      flow.goBack()
      return
    }
    getView()?.context?.findActivity()?.let(backPressedHandler)
  }

  /** The activity is finishing: dialogs are dismissed and running transitions finished. */
  fun onActivityFinish() {
    layers.forEach { it.cleanUp() }
  }

  /**
   * The screens each layer shows for [completing], leaving out those that [next], a newer history,
   * no longer holds.
   */
  protected fun topScreensByLayer(
    completing: History,
    next: History
  ): Collection<ContainerTreeKey> {
    val nextKeys = next.framesFromTop<Any>()
    return layers.mapNotNull { it.findTopmostScreenToShow(completing) }
        .filter { it in nextKeys }
  }

  /** The layer that shows [key], counted from the bottom; keys no layer owns go to the default. */
  private fun layerIndex(key: ContainerTreeKey): Int {
    val owner = layers.indexOfLast { it.owns(key) }
    return if (owner >= 0) owner else layers.indexOfFirst { it.isDefault }
  }

  private fun topLayer(history: History): ContainerLayer? =
    layers.lastOrNull { it.isShowing && it.owns(history.top()) }

  private fun buildLayers(view: V): List<ContainerLayer> {
    val masterLayout = view.masterLayout
    var body = ViewGroupLayer.defaultLayer(contextFactory, view.contentLayout, ViewGroupLayer.NULL_EXPOSER)
    val master = if (masterLayout == null) {
      // With no master pane, master screens show in the body.
      body = body.plus(Master::class.java).plus(WorkflowMaster::class.java)
      NULL_LAYER
    } else {
      ViewGroupLayer.withAnnotation(contextFactory, masterLayout, true, ViewGroupLayer.NULL_EXPOSER,
          Master::class.java)
          .plus(WorkflowMaster::class.java)
          .isVisibleWith(body)
    }
    val fullSheet = view.fullSheetLayout?.let {
      ViewGroupLayer.withAnnotation(contextFactory, it, false, view::setFullSheetVisible,
          FullSheet::class.java)
    } ?: NULL_LAYER
    val card = view.cardLayout?.let {
      ViewGroupLayer.withAnnotation(contextFactory, it, false, view::setCardVisible,
          CardScreen::class.java)
    } ?: NULL_LAYER
    val cardOverSheet = view.cardOverSheetLayout?.let {
      ViewGroupLayer.withAnnotation(contextFactory, it, false, view::setCardOverSheetVisible,
          CardOverSheetScreen::class.java)
    } ?: NULL_LAYER
    val current = listOf(
        master, body, card, fullSheet, cardOverSheet,
        DialogLayer(contextFactory, DialogCardScreen::class.java),
        DialogLayer(contextFactory, DialogScreen::class.java),
        DialogLayer(contextFactory, WorkflowDialogScreen::class.java)
    )
    val additional = getAdditionalContainerLayerSetup().additionalLayersToSetup(current, contextFactory)
    return additional.filterIsInstance<AdditionalContainerLayer.Prepend>().map { it.containerLayer } +
        current +
        additional.filterIsInstance<AdditionalContainerLayer.Append>().map { it.containerLayer }
  }

  private fun dispatch(
    incoming: Traversal,
    callback: TraversalCallback
  ) {
    // The flow's first traversal has no origin: it shows the history over itself.
    val traversal = if (incoming.origin == null) {
      Traversals.create(incoming.destination, incoming.destination, incoming.direction)
    } else {
      incoming
    }
    val processed = redirectSteps.process(traversal)
    if (processed !== traversal) {
      // The redirected history runs as a traversal of its own once this one is done.
      checkNotNull(containerFlow).setHistory(processed.destination, processed.direction)
      callback.onTraversalCompleted()
      return
    }
    var next = callback
    for (step in dispatchSteps) {
      next = step.dispatch(traversal, next).redirectOrContinue(next) ?: return
    }
    dispatchLayers(traversal, next)
  }

  /** Every layer shows its part of the destination; [callback] runs once all are done. */
  private fun dispatchLayers(
    traversal: Traversal,
    callback: TraversalCallback
  ) {
    val view = checkNotNull(getView())
    // The root context comes first: new screens' contexts are made under it. The contexts of the
    // screens showing now are kept while each layer changes.
    val preserve = listOf(PathContext.get(view.context)) +
        layers.filter { it.isShowing }.map { PathContext.get(it.visibleContext) }
    val callbacks = TraversalCallbackSet(callback)
    for (layer in layers) {
      layer.dispatchLayer(traversal, callbacks.add(), *preserve.toTypedArray())
    }
    callbacks.release()
  }

  private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
  }
}
