/*
 * Gives reflective get and set access to the workflow's showSecondaryMethods flag. It does this by
 * casting the bound receiver back to RealSelectMethodWorkflow.
 */
package com.squareup.tenderpayment

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Mutable reference to the [RealSelectMethodWorkflow.showSecondaryMethods] property.
 */
private class RealSelectMethodWorkflowShowSecondaryMethodsReference(
  workflow: RealSelectMethodWorkflow
) : MutablePropertyReference0(workflow) {
  override fun get(): Any? = (receiver as RealSelectMethodWorkflow).showSecondaryMethods
  /**
   * set casts the incoming value to Boolean, so a null or non-Boolean value makes the cast throw.
   */
  override fun set(value: Any?) {
    (receiver as RealSelectMethodWorkflow).showSecondaryMethods = value as Boolean
  }

  override val name get() = "showSecondaryMethods"
  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(
      RealSelectMethodWorkflow::class.java)
  /**
   * This is the JVM signature of the getter, in which Z is the descriptor for boolean.
   */
  override fun getSignature() = "getShowSecondaryMethods()Z"
}
