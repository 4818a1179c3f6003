package com.squareup.ui.seller

/**
 * Marks a screen on which a card swipe is taken as a payment input.
 */
interface EnablesCardSwipes
