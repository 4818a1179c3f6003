package com.squareup.banklinking

import shadow.com.squareup.workflow.AbstractWorkflowViewFactory

/** The views of the bank-linking screens; subclasses supply the bindings. */
abstract class LinkBankAccountViewFactory(vararg bindings: AbstractWorkflowViewFactory.Binding<*, *>) :
    AbstractWorkflowViewFactory(*bindings)
