/*
 * Passes whatever layout bindings a subclass supplies straight to AbstractWorkflowViewFactory,
 * adding nothing of its own.
 */
package com.squareup.debitcard

import shadow.com.squareup.workflow.AbstractWorkflowViewFactory

abstract class VerifyCardChangeViewFactory(vararg _bindings: AbstractWorkflowViewFactory.Binding<*, *>) :
    AbstractWorkflowViewFactory(*_bindings)
