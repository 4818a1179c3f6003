package com.squareup.checkoutflow.emoney.brandselection

import shadow.com.squareup.workflow.Workflow
import shadow.com.squareup.workflow.legacy.Screen

/** Lets the buyer pick the e-money brand to pay with, or check a card's balance. */
interface EmoneyBrandSelectionWorkflow :
    Workflow<EmoneyBrandSelectionInput, EmoneyBrandSelectionResult, Screen<*, *>>
