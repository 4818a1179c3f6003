/*
 * Maps screen keys to bindings that turn a stream of workflow screens into an Android view or
 * dialog. The constructor records the bindings in order, rejects duplicate keys and publishes the
 * key set. View requests try a layout binding first and then a view-builder binding, and dialog
 * requests look only for dialog bindings. Each lookup takes the first binding whose key's
 * castOrNull accepts the requested key. Before the shared screens observable reaches a
 * coordinator, builder or dialog factory, it is narrowed to that binding's key type with key.cast
 * and ofKeyType.
 */
package shadow.com.squareup.workflow

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.squareup.util.Objects
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.reflect.KClass
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.coordinators.CoordinatorProvider
import shadow.com.squareup.coordinators.Coordinators
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey
import shadow.com.squareup.workflow.legacy.ofKeyType
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner
import shadow.timber.log.Timber

/**
 * Base class for [WorkflowViewFactory] implementations. Maintains the
 * set of bindings and implements [getKeys].
 */
abstract class AbstractWorkflowViewFactory(vararg _bindings: Binding<*, *>) : WorkflowViewFactory {
  /**
   * The key is matched against requested screen keys through castOrNull, and the hint is reported
   * by getHintForKey.
   */
  interface Binding<D : Any, E : Any> {
    val key: Screen.Key<D, E>
    val hint: ScreenHint
  }

  /**
   * When a view hierarchy is built with a `LayoutBinding`, a layout is inflated
   * instead of building the view, and a [Coordinator] is attached to that view
   * before it is returned.
   */
  @Suppress("MemberVisibilityCanBePrivate")
  interface LayoutBinding<D : Any, E : Any> : Binding<D, E> {
    fun inflate(
      contextForNewView: Context,
      container: ViewGroup,
      screenKey: Screen.Key<*, *>,
      screens: Observable<Screen<*, *>>,
      containerHints: ContainerHints
    ): View
  }

  /** Inflates [layoutId] and binds the coordinator made by [coordinatorForScreens] to it. */
  class RealLayoutBinding<D : Any, E : Any>(
    override val key: Screen.Key<D, E>,
    @LayoutRes private val layoutId: Int,
    override val hint: ScreenHint,
    private val inflater: InflaterDelegate,
    private val coordinatorForScreens: (Observable<Screen<D, E>>, ContainerHints) -> Coordinator
  ) : LayoutBinding<D, E> {
    /**
     * Steps run in order: inflate, tag the view with the requested key, then bind a
     * CoordinatorProvider. The coordinator itself is created by the provider lambda when
     * Coordinators invokes it, not here.
     */
    override fun inflate(
      contextForNewView: Context,
      container: ViewGroup,
      screenKey: Screen.Key<*, *>,
      screens: Observable<Screen<*, *>>,
      containerHints: ContainerHints
    ): View {
      Timber.d("inflate: %s", this)

      // The inflater delegate is injectable, and the companion defaults it to
      // InflaterDelegate.Real.
      val newView = this.inflater.inflate(contextForNewView, container, layoutId)
      newView.setKey(screenKey)

      Coordinators.bind(newView, CoordinatorProvider {
        // Calls this binding's key.cast on the requested key so ofKeyType passes on only screens
        // of this binding's types, giving the coordinator factory an Observable<Screen<D, E>>.
        coordinatorForScreens(
            screens.ofKeyType(this.key.cast(screenKey)), containerHints)
      })

      return newView
    }
  }

  class ViewBuilderBinding<D : Any, E : Any>(
    override val key: Screen.Key<D, E>,
    override val hint: ScreenHint,
    private val builderForScreens: (Observable<Screen<D, E>>, Context, ViewGroup) -> View
  ) : Binding<D, E> {
    internal fun build(
      contextForNewView: Context,
      container: ViewGroup,
      screenKey: Screen.Key<*, *>,
      screens: Observable<Screen<*, *>>
    ): View {
      Timber.d("build: %s", this)
      // Narrows the stream the same way inflate does, but the builder gets it directly, and no key
      // is set on the view and no coordinator is bound.
      return builderForScreens(
          screens.ofKeyType(this.key.cast(screenKey)), contextForNewView, container)
    }
  }

  /**
   * [key] will be shown as a [Dialog], promised by [promiseDialog].
   */
  interface DialogBinding<D : Any, E : Any> : Binding<D, E> {
    fun promiseDialog(
      contextForNewDialog: Context,
      screenKey: Screen.Key<*, *>,
      screens: Observable<out Screen<*, *>>
    ): Single<out Dialog>
  }

  class RealDialogBinding<D : Any, E : Any>(
    override val key: Screen.Key<D, E>,
    private val dialogFactoryForScreens: (Observable<Screen<D, E>>) -> DialogFactory
  ) : DialogBinding<D, E> {
    /**
     * Dialog bindings take no hint argument, so every one reports the dialog hint.
     */
    override val hint: ScreenHint
      get() = ScreenHint.forDialog()

    override fun promiseDialog(
      contextForNewDialog: Context,
      screenKey: Screen.Key<*, *>,
      screens: Observable<out Screen<*, *>>
    ): Single<out Dialog> {
      Timber.d("promiseDialog: %s", this)
      // The DialogFactory is obtained anew on each call from the narrowed stream, and create then
      // produces the Single that emits the dialog.
      return dialogFactoryForScreens(
          screens.ofKeyType(this.key.cast(screenKey)))
          .create(contextForNewDialog)
    }
  }

  /**
   * The helpers only wrap their arguments in concrete bindings. The coordinator bindLayout drops
   * ContainerHints from the two-argument lambda. The V2Screen overloads turn a KClass into a
   * legacy key with asLegacyScreenKey, so type-based and key-based bindings go through the same
   * lookups.
   */
  @Suppress("unused")
  companion object {

    /**
     * The hint defaults to a fresh ScreenHint().
     */
    fun <D : Any, E : Any> bindViewBuilder(
      key: Screen.Key<D, E>,
      hint: ScreenHint = ScreenHint(),
      viewBuilder: (Observable<Screen<D, E>>, Context, ViewGroup) -> View
    ): Binding<D, E> =
      ViewBuilderBinding(key, hint, viewBuilder)

    /**
     * When a view hierarchy is built with a binding for [key], the provided [layoutId] is inflated
     * instead of building the view, and a [Coordinator] created by passing a
     * screen observable to [coordinatorForScreens] is attached to the new
     * view before it is returned.
     */
    @Deprecated("Use LayoutRunner instead of Coordinator.")
    fun <D : Any, E : Any> bindLayout(
      key: Screen.Key<D, E>,
      @LayoutRes layoutId: Int,
      hint: ScreenHint = ScreenHint(),
      inflater: InflaterDelegate = InflaterDelegate.Real,
      coordinatorForScreens: (Observable<Screen<D, E>>) -> Coordinator
    ): Binding<D, E> =
      RealLayoutBinding(key, layoutId, hint, inflater) { screens, _ ->
        coordinatorForScreens(screens)
      }

    /**
     * Binds renderings of [type] to [layoutId], driven by the [LayoutRunner]
     * that [runnerConstructor] creates for the inflated view.
     */
    fun <KT : V2Screen> bindLayout(
      type: KClass<KT>,
      @LayoutRes layoutId: Int,
      hint: ScreenHint = ScreenHint(),
      inflater: InflaterDelegate = InflaterDelegate.Real,
      runnerConstructor: (View) -> LayoutRunner<KT>
    ): LayoutBinding<*, *> =
        RealLayoutBinding(
            asLegacyScreenKey(type),
            layoutId,
            hint,
            inflater
        ) { screens, hints ->
          LayoutRunnerCoordinator(screens, runnerConstructor, hints)
        }

    /**
     * [key] will be shown as a dialog created by the [DialogFactory]
     * that [dialogForScreen] returns.
     */
    @Deprecated("Use V2Screen class binding instead of Screen.KEY.")
    fun <D : Any, E : Any> bindDialog(
      key: Screen.Key<D, E>,
      dialogForScreen: (Observable<Screen<D, E>>) -> DialogFactory
    ): Binding<D, E> =
      RealDialogBinding(key, dialogForScreen)

    /**
     * Renderings of [type] will be shown as dialogs created by the
     * [DialogFactory] that [dialogForScreen] returns.
     */
    fun <KT : V2Screen> bindDialog(
      type: KClass<KT>,
      dialogForScreen: (Observable<Screen<*, *>>) -> DialogFactory
    ): DialogBinding<*, *> =
        RealDialogBinding(asLegacyScreenKey(type), dialogForScreen)
  }

  /**
   * Holds each binding key once, in the order the bindings were passed.
   */
  final override val keys: Set<Screen.Key<*, *>>

  /**
   * List order matters, because every lookup returns the first binding whose key accepts the
   * requested key.
   */
  private val bindings: List<Binding<*, *>>

  init {
    bindings = _bindings.asList()

    // Insertion-ordered sets keep the error message in first-seen order. For example, keys A, B,
    // A, A give seen = {A, B} and dupes = {A}, so A is reported once.
    val seen = LinkedHashSet<Screen.Key<*, *>>()
    val dupes = LinkedHashSet<Screen.Key<*, *>>()

    (this.bindings.map { it.key })
        .forEach {
          if (!seen.add(it)) {
            dupes.add(it)
          }
        }

    // Throws IllegalArgumentException from the constructor if any key repeats.
    require(dupes.isEmpty()) {
      "Expected all binding keys to be unique, but found duplicates: ${dupes.joinToString()}"
    }

    keys = seen.toSet()
  }

  /**
   * Returns null when no binding matches. A matching dialog binding returns its dialog hint rather
   * than failing.
   */
  override fun getHintForKey(
    screenKey: Screen.Key<*, *>
  ): ScreenHint? = bindings.firstOrNull { it.key.castOrNull(screenKey) != null }?.hint

  /**
   * Returns null if no layout or builder binding matches. If the first matching binding is a
   * builder, getLayoutBinding yields null and the builder path handles it. If it is a dialog
   * binding, both lookups throw IllegalStateException.
   */
  override fun buildView(
    screenKey: Screen.Key<*, *>,
    screens: Observable<Screen<*, *>>,
    container: ViewGroup,
    contextForNewView: Context,
    containerHints: ContainerHints
  ): View? =
    getLayoutBinding(screenKey)?.inflate(contextForNewView, container, screenKey, screens,
      containerHints)
        ?: getBuilderBinding(screenKey)?.build(contextForNewView, container, screenKey,
            screens)

  override fun buildDialog(
    screenKey: Screen.Key<*, *>,
    screens: Observable<Screen<*, *>>,
    contextForNewDialog: Context
  ): Single<out Dialog>? {
    // Null means no binding matched. A matching non-dialog binding makes getDialogBinding throw
    // instead.
    val binding = getDialogBinding(screenKey)
    return binding?.promiseDialog(contextForNewDialog, screenKey, screens)
  }

  override fun toString(): String {
    // Lists the bindings using their own toString output.
    return javaClass.simpleName + "(" + bindings + ")"
  }

  /**
   * Returns the builder (if any) for [key].
   */
  private fun getBuilderBinding(key: Screen.Key<*, *>): ViewBuilderBinding<*, *>? {
    // Only the first match is examined. The dialog check runs before the safe cast, so a dialog
    // binding fails loudly, while a layout binding gives null here.
    return bindings.firstOrNull { it.key.castOrNull(key) != null }
        ?.also { assertNotDialogBuilder(it, key) }
        ?.let { it as? ViewBuilderBinding<*, *> }
  }

  private fun getLayoutBinding(key: Screen.Key<*, *>): LayoutBinding<*, *>? {
    return bindings.firstOrNull { it.key.castOrNull(key) != null }
        ?.also { assertNotDialogBuilder(it, key) }
        ?.let { it as? LayoutBinding<*, *> }
  }

  /**
   * Returns the [DialogBinding] (if any) for [key].
   */
  private fun getDialogBinding(key: Screen.Key<*, *>): DialogBinding<*, *>? {
    // The lookup rule is the same as for views, but the type mismatch is reported with error,
    // which throws IllegalStateException, instead of returning null.
    return bindings.firstOrNull { it.key.castOrNull(key) != null }
        ?.let { builder ->
          if (builder is DialogBinding<*, *>) {
            builder
          } else {
            error(
                "Expected $key to have a ${DialogBinding::class.java.simpleName}, found ${Objects.getHumanClassName(builder)}")
          }
        }
  }

  private fun assertNotDialogBuilder(binding: Binding<*, *>, screenKey: Screen.Key<*, *>) {
    // Throws IllegalStateException when a view is requested for a key bound to a dialog.
    check(binding !is DialogBinding<*, *>) {
      "Expected $screenKey to have a ${LayoutBinding::class.java.simpleName} or ${ViewBuilderBinding::class.java.simpleName}, found ${Objects.getHumanClassName(binding)}"
    }
  }
}
