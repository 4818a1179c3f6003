/*
 * Renders RealEditGroupWorkflow mid-save with a hand-built RenderContext that captures the worker
 * the render starts. It runs that worker to its first action against a RolodexServiceHelper proxy
 * whose every call reports a rejected upsert. The test applies that action to an Updater and
 * renders again from the resulting state. The second rendering must show the description from the
 * rejected response's status.
 */
package com.squareup.crm.groups.edit

import com.squareup.crm.RolodexServiceHelper
import com.squareup.protos.client.Status
import com.squareup.protos.client.rolodex.UpsertGroupResponse
import com.squareup.receiving.ReceivedResponse
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.util.Res
import io.reactivex.Single
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Sink
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.WorkflowAction

/** A group save the server rejects leaves the form with the server's reason shown. */
@RunWith(RobolectricTestRunner::class)
class RealEditGroupWorkflowTest {
  /**
   * A response with success false and a localized description, the text the form is expected to
   * show.
   */
  private val rejected = UpsertGroupResponse.Builder()
      .status(Status.Builder().success(false).localized_description("Name already taken").build())
      .build()
  /**
   * Every method of the proxy, whatever its name or arguments, returns the same Single: a
   * ShowFailure holding the rejected response.
   */
  private val rolodex = Proxy.newProxyInstance(
      RolodexServiceHelper::class.java.classLoader, arrayOf(RolodexServiceHelper::class.java)
  ) { _, _, _ ->
    Single.just<SuccessOrFailure<UpsertGroupResponse>>(
        ShowFailure(ReceivedResponse.Okay.Rejected(rejected))
    )
  } as RolodexServiceHelper
  /**
   * Res is backed by the Robolectric application's resources.
   */
  private val workflow =
    RealEditGroupWorkflow(rolodex, Res.RealRes(RuntimeEnvironment.getApplication().resources))

  /**
   * Null until a render starts a worker; each later runningWorker call replaces it.
   */
  private var worker: Worker<WorkflowAction<EditGroupState, EditGroupOutput>>? = null
  private val context = object : RenderContext<EditGroupState, EditGroupOutput> {
    override val actionSink: Sink<WorkflowAction<EditGroupState, EditGroupOutput>>
      get() = throw UnsupportedOperationException()
    // UI events are ignored; only the worker path is exercised.
    override fun <E : Any> onEvent(
      handler: (E) -> WorkflowAction<EditGroupState, EditGroupOutput>
    ): (E) -> Unit = { }
    override fun <A : WorkflowAction<EditGroupState, EditGroupOutput>> makeActionSink(): Sink<A> =
      throw UnsupportedOperationException()
    override fun <P, O : Any, R> renderChild(
      child: Workflow<P, O, R>, props: P, key: String,
      handler: (O) -> WorkflowAction<EditGroupState, EditGroupOutput>
    ): R = throw UnsupportedOperationException()
    // The cast assumes the running worker emits actions for this workflow, as the save worker does
    // when the test runs it.
    @Suppress("UNCHECKED_CAST")
    override fun <T> runningWorker(
      worker: Worker<T>, key: String, handler: (T) -> WorkflowAction<EditGroupState, EditGroupOutput>
    ) {
      // The qualified this writes the test's field, not the parameter of the same name.
      this@RealEditGroupWorkflowTest.worker =
        worker as Worker<WorkflowAction<EditGroupState, EditGroupOutput>>
    }
  }

  @Test fun aRejectedSaveShowsTheServersReason() {
    // The state starts mid-save, so the first render is expected to start the save worker.
    val saving = EditGroupState("Regulars", saving = true)
    workflow.render(Unit, saving, context)
    // first() takes the first action the save emits; worker!! fails if the render started no
    // worker.
    val action = runBlocking { worker!!.run().first() }
    val updater = WorkflowAction.Updater<EditGroupState, EditGroupOutput>(saving)
    // Applying the action moves the form out of saving and into the state that holds the server's
    // reason.
    with(action) { updater.apply() }

    // Rendering again from nextState turns the failure into the error message on the form.
    val rendering = workflow.render(Unit, updater.nextState, context) as EditGroupRendering
    assertEquals("Name already taken", rendering.errorMessage)
  }
}
