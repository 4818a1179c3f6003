package com.squareup.text;

/** A scrubber that sees and sets the selection too, e.g. to keep the cursor on the digit typed. */
public interface SelectableTextScrubber {
  SelectableText scrub(SelectableText current, SelectableText proposed);

  /** Text with a selection; start equal to end is a cursor. */
  final class SelectableText {
    public final String text;
    public final int selectionStart;
    public final int selectionEnd;

    /** The text with the cursor at its end. */
    public SelectableText(String text) {
      this(text, text.length(), text.length());
    }

    public SelectableText(String text, int selectionStart, int selectionEnd) {
      this.text = text;
      this.selectionStart = selectionStart;
      this.selectionEnd = selectionEnd;
    }

    @Override public boolean equals(Object o) {
      if (!(o instanceof SelectableText)) return false;
      SelectableText that = (SelectableText) o;
      return text.equals(that.text) && selectionStart == that.selectionStart
          && selectionEnd == that.selectionEnd;
    }

    @Override public int hashCode() {
      return (text.hashCode() * 31 + selectionStart) * 31 + selectionEnd;
    }

    @Override public String toString() {
      return "SelectableText{" + text + ", " + selectionStart + ".." + selectionEnd + "}";
    }
  }
}
