package com.squareup.ui.main

import shadow.mortar.bundler.Bundler

/**
 * Watches over the main activity's payments while it runs: registered with the activity scope's
 * bundle service, it learns from [onLoad] whether the process was started anew.
 */
interface PaymentCompletionMonitor : Bundler
