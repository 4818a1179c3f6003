/*
 * Shows a card for creating or editing a customer, starting in Loading until the merchant's
 * attribute schema arrives. On every render a worker subscribes to the merchant loader, and each
 * successful merchant result moves the state to Editing with that merchant's schema. In Editing,
 * the child edit workflow is rendered with the root props plus the schema, and its rendering is
 * wrapped in a legacy screen on the CARD_OVER_SHEET layer. Child outputs pass straight up, and
 * closing emits a cancel output. The state is written to snapshots as a parcel and read back on
 * restore.
 */
package com.squareup.ui.crm.edit

import android.os.Parcel
import android.os.Parcelable
import com.squareup.container.PosLayering
import com.squareup.container.toPosLayer
import com.squareup.container.toSnapshot
import com.squareup.crm.RolodexMerchantLoader
import com.squareup.crm.groups.choose.ChooseGroupsRendering
import com.squareup.crm.groups.edit.EditGroupRendering
import com.squareup.crm.util.getFullName
import com.squareup.protos.client.rolodex.AttributeSchema
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.client.rolodex.Merchant
import com.squareup.receiving.StandardReceiver.Companion.filterSuccess
import com.squareup.resources.FixedText
import com.squareup.resources.ResourceString
import com.squareup.resources.TextModel
import com.squareup.ui.crm.edit.RealEditCustomerRootWorkflow.State.Editing
import com.squareup.ui.crm.edit.RealEditCustomerRootWorkflow.State.Loading
import com.squareup.ui.crm.edit.enums.EditCustomerEnumRendering
import com.squareup.updatecustomerapi.UpdateCustomerFlow
import com.squareup.util.Res
import io.reactivex.BackpressureStrategy
import kotlinx.android.parcel.Parcelize
import kotlinx.coroutines.reactive.asFlow
import javax.inject.Inject
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.action
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

/**
 * The wrapping workflow for creating and editing customers. Fetches the merchant attribute schema,
 * which is needed by the child editor screen, then passes it to [editWorkflow].
 */
class RealEditCustomerRootWorkflow @Inject constructor(
  private val editWorkflow: EditCustomerWorkflow,
  private val res: Res,
  private val merchantLoader: RolodexMerchantLoader
) :
  StatefulWorkflow<EditCustomerRootProps, RealEditCustomerRootWorkflow.State, EditCustomerOutput, Map<PosLayering, Screen<*, *>>>(
    ), EditCustomerRootWorkflow {

  /**
   * Parcelable so that snapshotState can write the state as a parcel and initialState can read the
   * same object back.
   */
  sealed class State : Parcelable {
    @Parcelize
    object Loading : State()

    @Parcelize
    data class Editing(
      val schema: AttributeSchema
    ) : State()
  }

  /**
   * Shared by the Busy and Edit screens' close buttons; it emits a cancel output and leaves the
   * state unchanged.
   */
  private val closeAction = action { setOutput(EditCustomerOutput.EditCustomerCanceled) }

  /**
   * A null snapshot or one with zero bytes starts in Loading; otherwise the parcelled state is
   * restored, and the non-null assertion throws if the parcel holds no State.
   */
  override fun initialState(
    props: EditCustomerRootProps,
    snapshot: Snapshot?
  ): State = snapshot?.bytes
      ?.takeIf { it.size > 0 }
      ?.let { bytes ->
        // Restores the state that snapshotState wrote as a parcel.
        val parcel = Parcel.obtain()
        val byteArray = bytes.toByteArray()
        parcel.unmarshall(byteArray, 0, byteArray.size)
        // unmarshall leaves the read position at the end of the data, so it is reset to zero
        // before reading, or readParcelable would find nothing.
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<State>(Snapshot::class.java.classLoader)!!
        // The parcel is returned to Android's pool only after the State has been read out of it.
        parcel.recycle()
        restored
      } ?: Loading

  override fun snapshotState(state: State): Snapshot = state.toSnapshot()

  override fun render(
    props: EditCustomerRootProps,
    state: State,
    context: RenderContext<State, EditCustomerOutput>
  ): Map<PosLayering, Screen<*, *>> {
    // Only successful loader results pass filterSuccess, and BUFFER keeps emissions queued until
    // the flow collects them. Each result replaces the state with Editing, including results that
    // arrive while already editing, so a newer schema is passed to the child.
    context.runningWorker(
        merchantLoader.merchant()
            .filterSuccess()
            .toFlowable(BackpressureStrategy.BUFFER)
            .asFlow()
            .asWorker(),
        handler = { merchant ->
          updateSchemaAction(merchant.attribute_schema)
        })

    // Loading shows only a busy card with the title and a close button, since the editor cannot
    // render without a schema.
    return when (state) {
      Loading -> {
        Screen(
            EditCustomerScreen::class.asLegacyScreenKey(""),
            EditCustomerScreen.Busy(
                title = getTitle(props),
                onClose = { context.actionSink.send(closeAction) }
            ),
            WorkflowInput.disabled()
        )
            .toPosLayer(PosLayering.CARD_OVER_SHEET)
      }
      is Editing -> {
        // The schema comes from state rather than props, and every child output is forwarded
        // unchanged through forwardOutputAction.
        val childScreen = context.renderChild(
            editWorkflow,
            props = EditCustomerProps(
                type = props.type,
                contactValidationType = props.contactValidationType,
                contact = props.contact,
                schema = state.schema
            ),
            handler = { output -> forwardOutputAction(output) }
        )

        // The child's rendering type chooses the screen key. Only EditorRendering is wrapped with
        // the title and close handler; enum, group-choosing and group-editing renderings become
        // the screen themselves.
        when (childScreen) {
          is EditorRendering -> {
            Screen(
                EditCustomerScreen::class.asLegacyScreenKey(""),
                EditCustomerScreen.Edit(
                    title = getTitle(props),
                    onClose = { context.actionSink.send(closeAction) },
                    editorData = childScreen
                ),
                WorkflowInput.disabled()
            )
                .toPosLayer(PosLayering.CARD_OVER_SHEET)
          }
          is EditCustomerEnumRendering -> {
            Screen(EditCustomerEnumRendering::class.asLegacyScreenKey(""), childScreen, WorkflowInput.disabled())
                .toPosLayer(PosLayering.CARD_OVER_SHEET)
          }

          is ChooseGroupsRendering -> {
            Screen(ChooseGroupsRendering::class.asLegacyScreenKey(""), childScreen, WorkflowInput.disabled())
                .toPosLayer(PosLayering.CARD_OVER_SHEET)
          }

          is EditGroupRendering -> {
            Screen(EditGroupRendering::class.asLegacyScreenKey(""), childScreen, WorkflowInput.disabled())
                .toPosLayer(PosLayering.CARD_OVER_SHEET)
          }

          else -> {
            // A child rendering type without a branch here fails at render time, so adding a child
            // screen type needs a matching branch.
            throw RuntimeException("Unexpected screen type ${childScreen::class.java.simpleName}")
          }
        }
      }
    }
  }

  /**
   * For EDIT the title is the contact's full name, and for CREATE it is a fixed "create new
   * customer" string resource.
   */
  private fun getTitle(props: EditCustomerRootProps): TextModel<String> =
    when (props.type) {
      UpdateCustomerFlow.Type.EDIT -> {
        FixedText(props.contact.getFullName(res))
      }

      UpdateCustomerFlow.Type.CREATE -> {
        ResourceString(com.squareup.sdk.reader.api.R.string.crm_create_new_customer_title)
      }
    }

  /**
   * Moves the state to Editing with the given schema, whatever state the workflow was in before.
   */
  private fun updateSchemaAction(schema: AttributeSchema) = action {
    nextState = Editing(schema)
  }

  private fun saveAction(contact: Contact) = action {
    setOutput(EditCustomerOutput.EditCustomerSaved(contact))
  }

  /**
   * Emits the child's output as this workflow's own output, without changing state.
   */
  private fun forwardOutputAction(output: EditCustomerOutput) = action {
    setOutput(output)
  }
}
