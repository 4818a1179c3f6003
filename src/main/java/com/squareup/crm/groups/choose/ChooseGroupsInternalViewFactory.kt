/*
 * Registers a workflow view factory that inflates the choose-groups layout for
 * ChooseGroupsRendering and builds its runner through the injected factory's create method.
 */
package com.squareup.crm.groups.choose

import com.squareup.sdk.reader.api.R

import javax.inject.Inject

import shadow.com.squareup.workflow.AbstractWorkflowViewFactory

class ChooseGroupsInternalViewFactory @Inject constructor(
  chooseGroupsLayoutRunnerFactory: ChooseGroupsLayoutRunner.Factory
) : AbstractWorkflowViewFactory(
  AbstractWorkflowViewFactory.bindLayout(
    ChooseGroupsRendering::class, R.layout.crm_groups_choose_groups_view,
    runnerConstructor = chooseGroupsLayoutRunnerFactory::create
  )
)
