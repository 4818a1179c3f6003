/*
 * Holds one immutable rendering of the link result. A blank actionBarTitle, the default, makes the
 * runner show its loading state, and the three callbacks have no defaults, so callers must supply
 * them.
 */
package com.squareup.debitcard

import com.squareup.glyph.GlyphTypeface
import shadow.com.squareup.workflow.legacy.V2Screen

data class LinkDebitCardResultScreen(
        val linkDebitCardFailed: Boolean = false,
        val actionBarTitle: CharSequence = "",
        val glyph: GlyphTypeface.Glyph = GlyphTypeface.Glyph.CIRCLE_CHECK,
        val title: CharSequence = "",
        val message: CharSequence = "",
        val showLearnMoreButton: Boolean = false,
        val clientUpgradeRequired: Boolean = false,
        val onCancelLinkResultClicked: () -> Unit,
        val onPrimaryLinkButtonClicked: (Boolean) -> Unit,
        val onSecondaryLinkButtonClicked: () -> Unit) : V2Screen
