/*
 * Runs the secure touch workflow inside a container scope and routes what it produces. A bootstrap
 * screen, whose parent is SecureTouchWorkflowScope, looks the runner up from its Mortar scope. It
 * hands the runner its input and then starts the workflow. When the runner enters its own scope,
 * it pushes every rendered screen onto the container and passes every result to the result runner.
 * It also holds the status bar in fullscreen mode until that scope exits.
 */
package com.squareup.securetouch

import com.squareup.container.BootstrapTreeKey
import com.squareup.container.ContainerTreeKey
import com.squareup.container.DynamicPropsWorkflowV2Runner
import com.squareup.container.MaybePersistent
import com.squareup.container.layer.CardOverSheetScreen
import com.squareup.dagger.Components
import com.squareup.payment.AcceptsTips
import com.squareup.payment.TenderInEdit
import com.squareup.payment.Transaction
import com.squareup.payment.tender.SmartCardTenderBuilder
import com.squareup.statusbar.event.StatusBarEventManager
import com.squareup.ui.main.PosContainer
import com.squareup.ui.main.RegisterTreeKey
import javax.inject.Inject
import shadow.com.squareup.mortar.completeOnExit
import shadow.com.squareup.mortar.disposeOnExit
import shadow.mortar.MortarScope

class RealSecureTouchWorkflowRunner @Inject constructor(
  private val container: PosContainer,
  private val secureTouchWorkflowResultRunner: SecureTouchWorkflowResultRunner,
  private val tenderInEdit: TenderInEdit,
  private val statusBarEventManager: StatusBarEventManager,
  private val transaction: Transaction,
  override val workflow: RealSecureTouchWorkflow,
  viewFactory: SecureTouchViewFactory,
  analyticsFactory: SecureTouchAnalyticsLogger.Factory
) : SecureTouchWorkflowRunner,
    DynamicPropsWorkflowV2Runner<
        SecureTouchInput,
        SecureTouchResult
        >(
        SecureTouchWorkflowRunner.NAME,
        container.nextHistory(),
        viewFactory
    ) {

  // Created once per runner from the injected factory, so all start events from this runner go to
  // the same logger.
  private val analytics: SecureTouchAnalyticsLogger = analyticsFactory.create()

  // Only the bootstrap screen calls this, which is allowed because it is nested in this class. The
  // new input becomes the workflow props, and the start is logged with the input's pin entry
  // state.
  private fun onInput(secureTouchInput: SecureTouchInput) {
    props = secureTouchInput
    analytics.logStart(secureTouchInput.pinEntryState)
  }

  override fun onEnterScope(newScope: MortarScope) {
    super.onEnterScope(newScope)

    // Each subscription is tied to newScope, so screens stop being pushed and results stop being
    // forwarded once the scope exits.
    onUpdateScreens()
        .subscribe(container::pushStack)
        .disposeOnExit(newScope)

    // Clears a contactless smart card tender that has no tip yet, unless a split tender was paid.
    if (tenderInEdit.isEditingTender) {
      val builder: SmartCardTenderBuilder = tenderInEdit.requireSmartCardTender()
      if (builder.isContactless) {
        val tips: AcceptsTips = tenderInEdit.asAcceptsTips()
        if (tips.tip == null && !transaction.hasSplitTenderBillPayment()) {
          tenderInEdit.clearSmartCardTender()
        }
      }
    }

    // Hide the status bar until this scope exits.
    statusBarEventManager.enterFullscreenMode(newScope.completeOnExit())

    // Results go to the separate result runner rather than being handled here.
    onResult()
        .subscribe(secureTouchWorkflowResultRunner::onResult)
        .disposeOnExit(newScope)
  }

  /**
   * Accompanies [RealSecureTouchWorkflowRunner] and initializes its input.
   */
  @CardOverSheetScreen
  class SecureTouchBootstrapScreen(
    private val parentScope: RegisterTreeKey,
    private val secureTouchInput: SecureTouchInput
  ) : BootstrapTreeKey() {
    /**
     * The key chain is RegisterTreeKey, then SecureTouchWorkflowScope, then this screen, so the
     * runner registered by the workflow scope is visible here.
     */
    override fun getParentKey(): SecureTouchWorkflowScope = SecureTouchWorkflowScope(parentScope)

    override fun doRegister(scope: MortarScope) {
      // The cast is needed to reach the private onInput. Any other SecureTouchWorkflowRunner
      // implementation registered on the scope would make it throw ClassCastException.
      val runner = SecureTouchWorkflowRunner.get(scope) as RealSecureTouchWorkflowRunner

      // Input is set before ensureWorkflow, so the workflow sees the given props.
      runner.onInput(secureTouchInput)
      runner.ensureWorkflow()
    }
  }

  /**
   * Used to create a subscope for the [SecureTouchWorkflowRunner]'s view.
   */
  class SecureTouchWorkflowScope(private val parentScope: RegisterTreeKey) :
      ContainerTreeKey(), MaybePersistent {
    // The workflow keeps no state to restore, so this scope is never saved.
    override val isPersistent: Boolean = false

    override fun getParentKey(): RegisterTreeKey = parentScope

    /**
     * Registers [SecureTouchWorkflowRunner] as a service, such that it can be retrieved in [SecureTouchBootstrapScreen]
     * scope.
     */
    override fun buildScope(parentScope: MortarScope): MortarScope.Builder {
      val builder = super.buildScope(parentScope)

      // Here parentScope is the Mortar scope parameter, not the RegisterTreeKey property it
      // shadows; the component found on it supplies the runner whose services are added to this
      // builder.
      Components.component(parentScope, ParentComponent::class.java)
          .secureTouchWorkflowRunner()
          .registerServices(builder)

      return builder
    }

    /**
     * Must be implemented by the component on the parent scope for the lookup in buildScope to
     * succeed.
     */
    interface ParentComponent {
      fun secureTouchWorkflowRunner(): SecureTouchWorkflowRunner
    }
  }
}
