/*
 * Registers two layout bindings with the workflow view factory, one for the edit-customer screen
 * and one for the enum rendering, each tied to its own layout and to a runner made by the matching
 * injected factory's create.
 */
package com.squareup.ui.crm.edit

import com.squareup.sdk.reader.api.R
import com.squareup.ui.crm.edit.enums.EditCustomerEnumLayoutRunner
import com.squareup.ui.crm.edit.enums.EditCustomerEnumRendering
import javax.inject.Inject
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory

/**
 * Bindings are keyed by rendering class, so a new rendering type needs its own bindLayout entry
 * here and an injected runner factory.
 */
class EditCustomerViewFactory @Inject constructor(
  editCustomerLayoutRunnerFactory: EditCustomerLayoutRunner.Factory,
  editCustomerEnumLayoutRunnerFactory: EditCustomerEnumLayoutRunner.Factory
) : AbstractWorkflowViewFactory(
    AbstractWorkflowViewFactory.bindLayout(
        EditCustomerScreen::class,
        R.layout.crm_edit_customer_view,
        runnerConstructor = editCustomerLayoutRunnerFactory::create
    ),
    AbstractWorkflowViewFactory.bindLayout(
        EditCustomerEnumRendering::class,
        R.layout.crm_edit_customer_enum_view,
        runnerConstructor = editCustomerEnumLayoutRunnerFactory::create
    )
)
