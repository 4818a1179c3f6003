package com.squareup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.squareup.phrase.Phrase;
import com.squareup.sdk.reader.api.R;

/**
 * A clickable span drawn in a link color. {@link Builder} spans a clickable text, on its own or in
 * the {@code {key}} slot of a pattern string; clicking it opens a url or runs a given span.
 */
public abstract class LinkSpan extends ClickableSpan {
  public static final int DEFAULT_COLOR_ID = R.color.marin_blue;

  private final int linkColor;

  public LinkSpan(@ColorInt int linkColor) {
    this.linkColor = linkColor;
  }

  @Override public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    ds.setColor(linkColor);
    ds.setUnderlineText(false);
  }

  /** Implemented by the main activity's component, whose context the spans are built in. */
  public interface Component {
  }

  public static class Builder {
    private final Context context;
    @StringRes private int patternId;
    private String key;
    private CharSequence clickableText;
    @StringRes private int urlId;
    private LinkSpan clickableSpan;

    public Builder(Context context) {
      this.context = context;
    }

    /** The clickable text goes into the {@code {key}} slot of this string. */
    public Builder pattern(@StringRes int patternId, String key) {
      this.patternId = patternId;
      this.key = key;
      return this;
    }

    public Builder url(@StringRes int urlId) {
      this.urlId = urlId;
      return this;
    }

    public Builder clickableText(@StringRes int clickableTextId) {
      return clickableText(context.getText(clickableTextId));
    }

    public Builder clickableText(CharSequence clickableText) {
      this.clickableText = clickableText;
      return this;
    }

    /** Replaces the default span, which opens the url. */
    public Builder clickableSpan(LinkSpan clickableSpan) {
      this.clickableSpan = clickableSpan;
      return this;
    }

    /** Only the spanned clickable text, without the pattern. */
    public SpannableString asSpannable() {
      SpannableString spannable = new SpannableString(clickableText);
      spannable.setSpan(clickableSpan != null ? clickableSpan : urlSpan(), 0, spannable.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return spannable;
    }

    /** The pattern with the spanned clickable text put in; more keys can still be put. */
    public Phrase asPhrase() {
      return Phrase.from(context, patternId).put(key, asSpannable());
    }

    /** The formatted pattern, or the spanned clickable text when no pattern was given. */
    public CharSequence asCharSequence() {
      return patternId != 0 ? asPhrase().format() : asSpannable();
    }

    private LinkSpan urlSpan() {
      final String url = context.getString(urlId);
      return new LinkSpan(context.getResources().getColor(DEFAULT_COLOR_ID)) {
        @Override public void onClick(View widget) {
          Context widgetContext = widget.getContext();
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          if (!(widgetContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          }
          widgetContext.startActivity(intent);
        }
      };
    }
  }
}
