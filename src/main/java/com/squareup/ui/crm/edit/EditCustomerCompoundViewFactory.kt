/*
 * Combines the edit-customer and choose-groups view factories into one, so a single factory serves
 * the screens of both workflows.
 */
package com.squareup.ui.crm.edit

import com.squareup.crm.groups.choose.ChooseGroupsViewFactory
import javax.inject.Inject
import shadow.com.squareup.workflow.CompoundWorkflowViewFactory
import shadow.com.squareup.workflow.WorkflowViewFactory

class EditCustomerCompoundViewFactory @Inject constructor(
  editCustomerViewFactory: EditCustomerViewFactory,
  chooseGroupsViewFactory: ChooseGroupsViewFactory
) : CompoundWorkflowViewFactory(editCustomerViewFactory, chooseGroupsViewFactory)
