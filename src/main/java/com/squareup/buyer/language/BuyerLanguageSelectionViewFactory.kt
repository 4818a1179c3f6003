/*
 * Abstract view factory that hands its bindings straight to AbstractWorkflowViewFactory.
 */
package com.squareup.buyer.language

import shadow.com.squareup.workflow.AbstractWorkflowViewFactory

abstract class BuyerLanguageSelectionViewFactory(vararg _bindings: AbstractWorkflowViewFactory.Binding<*, *>) :
    AbstractWorkflowViewFactory(*_bindings)
