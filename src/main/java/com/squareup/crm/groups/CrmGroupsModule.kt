/*
 * Dagger module that binds the choose-groups and edit-group workflow and view factory interfaces
 * to their Real implementations, so injection sites request the interface and receive the concrete
 * class.
 */
package com.squareup.crm.groups

import com.squareup.crm.groups.choose.ChooseGroupsViewFactory
import com.squareup.crm.groups.choose.ChooseGroupsWorkflow
import com.squareup.crm.groups.choose.RealChooseGroupsViewFactory
import com.squareup.crm.groups.choose.RealChooseGroupsWorkflow
import com.squareup.crm.groups.edit.EditGroupViewFactory
import com.squareup.crm.groups.edit.EditGroupWorkflow
import com.squareup.crm.groups.edit.RealEditGroupViewFactory
import com.squareup.crm.groups.edit.RealEditGroupWorkflow

import dagger.Binds
import dagger.Module

import kotlin.PublishedApi

@Module
abstract class CrmGroupsModule {
  @PublishedApi
  @Binds
  internal abstract fun bindChooseGroupsWorkflow(realWorkflow: RealChooseGroupsWorkflow): ChooseGroupsWorkflow

  @PublishedApi
  @Binds
  internal abstract fun bindChooseGroupsViewFactory(realViewFactory: RealChooseGroupsViewFactory): ChooseGroupsViewFactory

  @PublishedApi
  @Binds
  internal abstract fun bindEditGroupWorkflow(realWorkflow: RealEditGroupWorkflow): EditGroupWorkflow

  @PublishedApi
  @Binds
  internal abstract fun bindEditGroupViewFactory(realViewFactory: RealEditGroupViewFactory): EditGroupViewFactory
}
