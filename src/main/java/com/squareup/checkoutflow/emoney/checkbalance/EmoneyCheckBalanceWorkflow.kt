package com.squareup.checkoutflow.emoney.checkbalance

import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/** Reads an e-money card's balance on the reader and shows it. */
interface EmoneyCheckBalanceWorkflow :
    Workflow<EmoneyCheckBalanceInput, EmoneyCheckBalanceOutput, Screen<*, *>>
