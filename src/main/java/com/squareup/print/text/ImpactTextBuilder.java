package com.squareup.print.text;

import java.util.Collections;

/**
 * Builds the text rows a payload renders to for a printer in text mode
 * (see {@link com.squareup.print.PrintablePayload#renderText}).
 */
public class ImpactTextBuilder {
  private final RenderedRowsBuilder rows = new RenderedRowsBuilder();

  /** Adds one line of plain text. */
  public ImpactTextBuilder line(String text) {
    rows.addStyledText(text, Collections.emptySet());
    rows.addNewLine();
    return this;
  }

  /** Adds one line of bold text. */
  public ImpactTextBuilder boldLine(String text) {
    rows.addStyledText(text, Collections.singleton(Style.BOLD));
    rows.addNewLine();
    return this;
  }

  public ImpactTextBuilder newLine() {
    rows.addNewLine();
    return this;
  }

  public RenderedRows build() {
    return rows.getRenderedRows();
  }
}
