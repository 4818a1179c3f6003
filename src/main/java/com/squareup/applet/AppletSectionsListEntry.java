/*
 * Holds one row of an applet's section list: the section it opens, a title string resource
 * resolved through Res on each call, and an optional fixed value text. Subclasses can override the
 * getters, and getValueTextObservable builds on getValueText, so such overrides flow into the
 * observable too.
 */
package com.squareup.applet;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.util.Res;

import io.reactivex.Observable;

public class AppletSectionsListEntry {

  protected final Res res;

  public final AppletSection section;

  @StringRes private final int titleResId;
  @Nullable private String value;

  public AppletSectionsListEntry(AppletSection section, @StringRes int titleResId, Res res) {
    this(section, titleResId, null, res);
  }

  public AppletSectionsListEntry(AppletSection section, @StringRes int titleResId,
      @Nullable String value, Res res) {
    this.section = section;
    this.value = value;
    this.res = res;
    this.titleResId = titleResId;
  }

  @Nullable public String getGroupingTitle() {
    return null;
  }

  public String getTitleText() {
    return res.getString(titleResId);
  }

  public AppletSection getSection() {
    return section;
  }

  @Nullable public String getValueText() {
    return value;
  }

  public Observable<String> getValueTextObservable() {
    // A null value is emitted as an empty string, since Observable.just rejects null items.
    String valueText = getValueText();
    return Observable.just(valueText == null ? "" : valueText);
  }
}
