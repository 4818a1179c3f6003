package com.squareup.configure.item;

import android.os.Bundle;

import androidx.annotation.StringRes;

import com.squareup.sdk.reader.api.R;
import com.squareup.tickets.voidcomp.CogsCache;
import com.squareup.util.Res;

import shadow.mortar.ViewPresenter;

/**
 * A presenter for {@link VoidCompView}. This base class provides support for:
 * <ul>
 *     <li> Updating the view's reason list with a cache of void/comp reasons.
 *     <li> Updating the view's primary button to toggle its enabled state.
 *     <li> Calling {@link #onCancelClicked()} and {@link #onPrimaryClicked()} when
 *     their respective buttons are clicked.
 * </ul>
 *
 * <p>Concrete subclasses must provide string resources and implement abstract methods that respond
 * to button click events.
 */
public abstract class VoidCompPresenter<T> extends ViewPresenter<VoidCompView> {
  private static final String SELECTED_REASON_INDEX_KEY = "selected_reason_index";
  private final CharSequence cancelButtonText;
  private final CharSequence primaryButtonText;
  private final CharSequence reasonHeaderText;
  protected final Res res;
  private final CogsCache<T> cache;
  private boolean loaded;
  /** Used to restore the checked reason when we return to this screen. */
  private int selectedReasonIndex = -1;

  public VoidCompPresenter(Res res, CogsCache<T> cache) {
    this.res = res;
    // These abstract getters run inside the superclass constructor, before any subclass field is
    // set, so implementations must return constant resource ids.
    this.cancelButtonText = res.getString(getCancelButtonTextResourceId());
    this.primaryButtonText = res.getString(getPrimaryButtonTextResourceId());
    this.reasonHeaderText = res.getString(getReasonHeaderTextResourceId());
    this.cache = cache;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    // Only the first load of a presenter restores from the bundle. Later loads keep the in-memory
    // selection. The saved index is applied after the cache loads, so it is checked against the
    // loaded reasons.
    if (!loaded) {
      // populate our reasons after data is loaded
      cache.loadAndPost(() -> {
        // The view may have been dropped before the load finishes.
        if (hasView()) {
          if (savedInstanceState != null) {
            setSelectedReasonIndex(savedInstanceState.getInt(SELECTED_REASON_INDEX_KEY));
          }
          updateReasons();
        }
      });
    }
    // Runs at once, without waiting for the cache, so reasons can be populated now and again when
    // the load completes.
    updateView();

    loaded = true;
  }

  @Override protected void onSave(Bundle outState) {
    super.onSave(outState);

    outState.putInt(SELECTED_REASON_INDEX_KEY, selectedReasonIndex);
  }

  public T getCheckedReason() {
    // The view's checked id is used directly as the cache index.
    int checkedIndex = getView().getCheckedReasonIndex();
    return cache.get(checkedIndex);
  }

  private void updateView() {
    VoidCompView view = getView();

    // -1 means no reason is selected.
    view.setPrimaryButtonEnabled(selectedReasonIndex != -1);
    view.setPrimaryButtonText(primaryButtonText);
    view.setActionBarCancelButtonText(cancelButtonText);

    boolean showHelpText = isCompingTicket() || isVoidingTicket();
    view.setHelpTextVisibleOrGone(showHelpText);
    if (showHelpText) {
      view.setHelpText(getHelpText());
    }
    view.setReasonHeader(reasonHeaderText);
    updateReasons();
  }

  private void updateReasons() {
    VoidCompView view = getView();
    view.populateReasons(cache.getReasons());
    if (selectedReasonIndex != -1) {
      view.setCheckedIndex(selectedReasonIndex);
    }
  }

  public void onCheckedIndexChanged(int checkedIndex) {
    setSelectedReasonIndex(checkedIndex);
    // Only enable the primary button if something's checked.
    getView().setPrimaryButtonEnabled(selectedReasonIndex != -1);
  }

  @StringRes protected abstract int getCancelButtonTextResourceId();

  @StringRes protected abstract int getPrimaryButtonTextResourceId();

  @StringRes protected abstract int getReasonHeaderTextResourceId();

  protected String getHelpText() {
    return res.getString(R.string.void_ticket_help_text);
  }

  public boolean isCompingTicket() {
    return false;
  }

  public boolean isVoidingTicket() {
    return false;
  }

  public abstract void onCancelClicked();

  public abstract void onPrimaryClicked();

  private void setSelectedReasonIndex(int index) {
    // An out-of-range index, including -1, clears the selection, so the primary button stays
    // disabled. With 3 reasons, 3 becomes -1.
    if (index >= 0 && index < cache.getReasons().size()) {
      selectedReasonIndex = index;
    } else {
      selectedReasonIndex = -1;
    }
  }
}
