/*
 * Builds the Mortar scope for the edit-customer workflow. It takes the workflow runner from the
 * parent scope's component, starts from the builder the superclass produces, and lets the runner
 * register its services on that builder before returning it.
 */
package com.squareup.ui.crm.edit

import android.os.Parcelable
import com.squareup.container.ContainerTreeKey
import com.squareup.dagger.Components
import com.squareup.ui.main.InMainActivityScope
import shadow.mortar.MortarScope

/**
 * Scope for the 'edit customer' workflow.
 */
object EditCustomerScope : InMainActivityScope() {
  /** Gives [buildScope] access to the workflow runner. */
  interface ParentComponent {
    fun editCustomerWorkflowRunner(): EditCustomerWorkflowRunner
  }

  /**
   * Parcelable hook, built from the singleton itself so that restoring the key yields this same
   * object.
   */
  @JvmField val CREATOR: Parcelable.Creator<EditCustomerScope> =
    ContainerTreeKey.PathCreator.forSingleton(EditCustomerScope)

  override fun buildScope(parentScope: MortarScope): MortarScope.Builder {
    val workflowRunner =
      Components.component(parentScope, ParentComponent::class.java).editCustomerWorkflowRunner()
    val builder = super.buildScope(parentScope)
    // The runner adds its services only after the superclass has set up the builder, so the
    // returned scope carries both.
    workflowRunner.registerServices(builder)

    return builder
  }
}
