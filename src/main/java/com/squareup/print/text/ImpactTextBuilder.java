package com.squareup.print.text;

/**
 * Builds the text rows a payload renders to for a printer in text mode
 * (see {@link com.squareup.print.PrintablePayload#renderText}).
 */
public class ImpactTextBuilder {
}
