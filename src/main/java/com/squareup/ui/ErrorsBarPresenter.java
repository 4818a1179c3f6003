package com.squareup.ui;

import java.lang.annotation.Retention;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.inject.Inject;
import javax.inject.Scope;
import shadow.mortar.ViewPresenter;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * The errors an {@link ErrorsBarView} shows, one message per key; adding a key again replaces its
 * message. At most {@link #setMaxMessages} of the latest messages show.
 */
@ErrorsBarPresenter.SharedScope
public class ErrorsBarPresenter extends ViewPresenter<ErrorsBarView> {
  /** The scope in which the errors bar's view and the screen's presenters share one presenter. */
  @Scope @Retention(RUNTIME) public @interface SharedScope {
  }

  private final Map<String, CharSequence> errors = new LinkedHashMap<>();
  private int maxMessages = Integer.MAX_VALUE;

  @Inject public ErrorsBarPresenter() {
  }

  public void addError(String key, CharSequence message) {
    errors.remove(key);
    errors.put(key, message);
    update();
  }

  public void removeError(String key) {
    if (errors.remove(key) != null) update();
  }

  public void setMaxMessages(int maxMessages) {
    this.maxMessages = maxMessages;
    update();
  }

  /** The messages to show, oldest first. */
  List<CharSequence> messages() {
    List<CharSequence> all = new ArrayList<>(errors.values());
    return all.subList(Math.max(0, all.size() - maxMessages), all.size());
  }

  @Override protected void onLoad(android.os.Bundle savedInstanceState) {
    update();
  }

  private void update() {
    if (hasView()) getView().showMessages(messages());
  }
}
