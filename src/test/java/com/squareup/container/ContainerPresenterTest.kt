/*
 * Builds a ContainerPresenter on a Robolectric view inside a root Mortar scope. That scope carries
 * a view factory that renders every key as a bare View. Taking the view starts the presenter's
 * Flow from the default history. Each test then reads the shown key back from the context of the
 * content layout's first child. The tests check that a CalculatedKey is replaced by the history
 * its command builds, that back pops the history, and that the screen context serves the
 * presenter's Flow and the scope's services.
 */
package com.squareup.container

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.squareup.container.layer.Master
import com.squareup.container.spot.HasSpot
import com.squareup.container.spot.Spot
import com.squareup.container.spot.Spots
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shadow.flow.Direction
import shadow.flow.Flow
import shadow.flow.History
import shadow.flow.TraversalCallback
import shadow.flow.path.Path
import shadow.flow.path.PathContext
import shadow.mortar.MortarScope
import shadow.mortar.bundler.BundleService

/** The container's own flow, redirect pipeline and body layer, on the served Flow. */
@RunWith(RobolectricTestRunner::class)
class ContainerPresenterTest {
  /**
   * Every test key sits in the same spot and is not persistent; the two screens differ only by
   * identity.
   */
  abstract class TestKey : ContainerTreeKey(), MaybePersistent, HasSpot {
    override val isPersistent = false
    override fun getSpot(context: Context): Spot = Spots.HERE
  }

  object ScreenA : TestKey()
  object ScreenB : TestKey()

  /**
   * Only the content layout exists. The card and sheet layouts are null and their visibility
   * setters throw, so a traversal that tried to show those layers would fail the test.
   */
  private class TestView(context: Context) : FrameLayout(context), ContainerView {
    val body = FrameLayout(context).also { addView(it) }
    private var intercepting = false
    override fun interceptInputEvents(intercept: Boolean) {
      intercepting = intercept
    }
    override fun isInterceptingInputEvents() = intercepting
    override fun getContentLayout(): ViewGroup = body
    override fun getCardLayout(): ViewGroup? = null
    override fun getCardOverSheetLayout(): ViewGroup? = null
    override fun getMasterLayout(): ViewGroup? = null
    override fun getFullSheetLayout(): ViewGroup? = null
    override fun setCardVisible(visible: Boolean, animate: Boolean, callback: TraversalCallback) =
      throw UnsupportedOperationException()
    override fun setFullSheetVisible(visible: Boolean, animate: Boolean, callback: TraversalCallback) =
      throw UnsupportedOperationException()
    override fun setCardOverSheetVisible(visible: Boolean, animate: Boolean, callback: TraversalCallback) =
      throw UnsupportedOperationException()
  }

  /**
   * Opens flow to the tests and starts from a single-screen history of ScreenA. The
   * master-annotation hook throws so that any use of it fails loudly, and the bundle service comes
   * from the same root scope the view's context is built on.
   */
  private class TestContainer(private val scope: MortarScope) : ContainerPresenter<TestView>() {
    public override val flow: Flow?
      get() = super.flow
    override fun getDefaultHistory(): History = History.single(ScreenA)
    override fun initialDetailScreenForAnnotation(annotation: Master): Path = throw AssertionError()
    override fun extractBundleService(view: TestView): BundleService =
      BundleService.getBundleService(scope)
  }

  /**
   * Renders every key as an empty View on the context it is given. That context is what shownKey
   * later reads the key from; dialogs never emit.
   */
  private val viewFactory = object : ContainerViewFactory {
    override fun canRender(key: Any) = true
    override fun viewForKey(key: Any, contextForNewView: Context, containerView: ViewGroup) =
      View(contextForNewView)
    override fun dialogForKey(key: Any, contextForNewDialog: Context): Single<out Dialog> = Single.never()
  }

  /**
   * Registering the factory on the root scope is what lets it be looked up from a screen's
   * context, as the last test checks by class name.
   */
  private val rootScope = MortarScope.buildRootScope()
      .apply { addViewFactoryToScope(viewFactory) }
      .build("root")
  private val view = TestView(
      PathContext.root(rootScope.createContext(RuntimeEnvironment.getApplication()))
  )
  /**
   * Taking the view installs the default history right away; the tests read the shown screen with
   * no looper idling.
   */
  private val container = TestContainer(rootScope).apply { takeView(view) }

  /**
   * The presenter gives the new screen's view a context that records its key, and
   * ContainerTreeKey.get reads that key back.
   */
  private fun shownKey(): Path = ContainerTreeKey.get(view.body.getChildAt(0).context)

  @Test fun showsTheDefaultHistoryOnTheFirstView() {
    assertEquals(listOf(ScreenA), container.flow!!.history.framesFromTop<Any>())
    assertEquals(ScreenA, shownKey())
  }

  @Test fun calculatedKeyRedirectsToTheHistoryItComputes() {
    // The command receives the current history [ScreenA] and pushes ScreenB. The CalculatedKey
    // itself never stays in the history, as the next assertion shows with [ScreenB, ScreenA].
    container.flow!!.set(CalculatedKey("pushB", object : CalculatedKey.HistoryToFlowCommand {
      override fun call(history: History) =
        Command.setHistory(history.buildUpon().push(ScreenB).build(), Direction.FORWARD)
    }))

    assertEquals(listOf(ScreenB, ScreenA), container.flow!!.history.framesFromTop<Any>())
    assertEquals(ScreenB, shownKey())
  }

  @Test fun backPopsTheHistory() {
    // After ScreenB is pushed, back removes it, leaving ScreenA both in the history and on screen.
    container.flow!!.set(ScreenB)
    container.onBackPressed()

    assertEquals(listOf(ScreenA), container.flow!!.history.framesFromTop<Any>())
    assertEquals(ScreenA, shownKey())
  }

  @Test fun aScreenContextAnswersTheContainersFlowAndItsScopesServices() {
    val screenContext = view.body.getChildAt(0).context

    // Both lookups go through the shown screen's context: Flow.get finds the presenter's own Flow,
    // and getSystemService finds the factory registered on the root scope.
    assertSame(container.flow, Flow.get(screenContext))
    assertSame(viewFactory, screenContext.getSystemService(ContainerViewFactory::class.java.name))
  }
}
