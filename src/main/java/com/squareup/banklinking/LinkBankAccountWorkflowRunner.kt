/*
 * Runs the bank-linking workflow inside a Mortar scope. Each screen update is pushed onto the
 * PosContainer stack. The result calls the injected handler, then navigates back past
 * LinkBankAccountScope. startNewWorkflow finds the runner registered under this class name,
 * assigns props and calls ensureWorkflow.
 */
package com.squareup.banklinking

import com.squareup.container.DynamicPropsWorkflowV2Runner
import com.squareup.container.getWorkflowRunner
import com.squareup.ui.main.PosContainer
import javax.inject.Inject
import shadow.com.squareup.mortar.subscribeWith
import shadow.mortar.MortarScope

class LinkBankAccountWorkflowRunner @Inject constructor(
  viewFactory: LinkBankAccountViewFactory,
  override val workflow: LinkBankAccountWorkflow,
  private val container: PosContainer,
  private val resultHandler: LinkBankAccountWorkflowResultHandler
) : DynamicPropsWorkflowV2Runner<LinkBankAccountProps, Unit>(
  NAME,
  container.nextHistory(),
  viewFactory
) {
  override fun onEnterScope(newScope: MortarScope) {
    super.onEnterScope(newScope)
    onUpdateScreens().subscribeWith(newScope, container::pushStack)
    onResult().subscribeWith(newScope) {
      resultHandler.onLinkBankAccountResult()
      // Runs after the handler, leaving every screen of the bank-linking flow.
      container.goBackPast(LinkBankAccountScope::class.java)
    }
  }

  interface LinkBankAccountWorkflowResultHandler {
    fun onLinkBankAccountResult()
  }

  companion object {
    private val NAME = LinkBankAccountWorkflowRunner::class.java.name

    @JvmStatic
    fun startNewWorkflow(
      scope: MortarScope,
      props: LinkBankAccountProps
    ) {
      scope.getWorkflowRunner<LinkBankAccountWorkflowRunner>(NAME).run {
        this.props = props
        ensureWorkflow()
      }
    }
  }
}
