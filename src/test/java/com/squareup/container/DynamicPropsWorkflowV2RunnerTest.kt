/*
 * Runs a DynamicPropsWorkflowV2Runner whose stateless workflow renders one screen on the CARD
 * layer. It checks that the runner's screen-key stream reports that screen as a single
 * WorkflowCardKey. The key must carry the runner's name and the screen's key. The view factory
 * knows only that key, gives it a default hint and builds no views or dialogs.
 */
package com.squareup.container

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import io.reactivex.Observable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shadow.com.squareup.workflow.ScreenHint
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.WorkflowViewFactory
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.stateless
import shadow.com.squareup.workflow.ui.ContainerHints

@RunWith(RobolectricTestRunner::class)
class DynamicPropsWorkflowV2RunnerTest {
  private val key = Screen.Key<String, Unit>("TestScreen")

  /**
   * The factory lists the test key and returns a hint only for it; every other key gets null.
   */
  private val viewFactory = object : WorkflowViewFactory {
    override val keys: Set<Screen.Key<*, *>> = setOf(key)
    override fun getHintForKey(screenKey: Screen.Key<*, *>) = if (screenKey == key) ScreenHint() else null
    override fun buildView(
      screenKey: Screen.Key<*, *>,
      screens: Observable<Screen<*, *>>,
      container: ViewGroup,
      contextForNewView: Context,
      containerHints: ContainerHints
    ): View? = null

    override fun buildDialog(
      screenKey: Screen.Key<*, *>,
      screens: Observable<Screen<*, *>>,
      contextForNewDialog: Context
    ): Single<out Dialog>? = null
  }

  /**
   * "test-runner" is the service name the emitted card key is expected to report.
   */
  private inner class Runner : DynamicPropsWorkflowV2Runner<Unit, String>(
      "test-runner", Observable.never(), viewFactory
  ) {
    /**
     * Ignores its props and always renders the same single screen on the CARD layer, with input
     * disabled.
     */
    override val workflow = Workflow.stateless<Unit, String, Map<ContainerLayering, Screen<*, *>>> {
      mapOf(PosLayering.CARD to Screen(key, "card", WorkflowInput.disabled()))
    }

    /**
     * Props are assigned before startOrRestart, so the workflow has input when it starts.
     */
    fun start() {
      props = Unit
      startOrRestart()
    }
  }

  @Test fun renderingOnTheCardLayerBecomesACardKeyOfTheRunner() {
    val runner = Runner()
    // The TestObserver subscribes before start so that it records every emission.
    val screens = runner.onUpdateScreens().test()

    runner.start()
    // Runs pending main-looper tasks so that updates posted there arrive before the assertions.
    shadowOf(Looper.getMainLooper()).idle()

    // Only the latest emission matters: it should list just the card key.
    val keys = screens.values().last()
    assertEquals(1, keys.size)
    assertTrue(keys[0] is WorkflowCardKey)
    assertEquals("test-runner", keys[0].runnerServiceName)
    assertEquals(key, keys[0].screenKey)
  }
}
