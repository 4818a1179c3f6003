/*
 * Provides the customer search box: each text change is trimmed and sent to the presenter, which
 * owns the search term, and the keyboard's search action is published through onSearchClicked().
 * The presenter and the other fields are injected before inflation. The presenter takes this view
 * while it is attached and drops it before the superclass detach runs.
 */
package com.squareup.ui.crm.cards.lookup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.text.InsertingScrubber;
import com.squareup.ui.XableEditText;
import com.squareup.util.Res;
import com.squareup.util.Views;

import javax.inject.Inject;
import javax.inject.Scope;

import kotlin.Unit;

import rx.Observable;

public class CustomerLookupView extends LinearLayout {

  public interface Component {
    void inject(CustomerLookupView view);
  }

  @Scope public @interface SharedScope {
  }

  @Inject CustomerLookupPresenter presenter;
  @Inject @InsertingScrubber.PhoneNumber InsertingScrubber phoneNumberScrubber;
  @Inject Res res;

  private XableEditText searchBox;
  private final PublishRelay<Unit> onSearchClicked = PublishRelay.create();

  public CustomerLookupView(Context context, AttributeSet attrs) {
    super(context, attrs);

    Components.component(context, Component.class).inject(this);

    inflate(context, R.layout.crm_customer_lookup_view, this);

    setOrientation(LinearLayout.VERTICAL);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    bindViews();

    searchBox.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        // Because of this trim and the presenter's distinctUntilChanged, going from "ab" to "ab "
        // emits nothing new to searchTerm() subscribers.
        presenter.onSearchTermChanged(s.toString().trim());
      }
    });

    searchBox.setOnEditorActionListener(new DebouncedOnEditorActionListener() {
      @Override public boolean doOnEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          onSearchClicked.call(Unit.INSTANCE);
        }
        // Returning true consumes every editor action, not only search, so the text view's default
        // handling of those actions does not run.
        return true;
      }
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);

    super.onDetachedFromWindow();
  }

  @SuppressLint("MissingSuperCall")
  @Override protected Parcelable onSaveInstanceState() {
    // Any attempt to save this view's state throws, so saveEnabled must be false wherever this
    // view is used.
    throw new UnsupportedOperationException("Not implemented. Set saveEnabled to false.");
  }

  public void setSearchTerm(String searchTerm) {
    // Only the presenter's term changes here; the text in the search box stays as it is.
    presenter.setSearchTerm(this, searchTerm);
  }

  public Observable<String> searchTerm() {
    return presenter.searchTerm();
  }

  public Observable<Unit> onSearchClicked() {
    return onSearchClicked;
  }

  public void setHint(String hint) {
    searchBox.setHint(hint);
  }

  private void bindViews() {
    searchBox = Views.findById(this, R.id.crm_search_box);
  }

}
