package com.squareup.ui.main

/**
 * What starting a smart (chip or contactless) payment decided; the smart payment flow starter
 * navigates by it.
 */
interface SmartPaymentResult
