/*
 * Holds the order entry screen's state for one main-activity scope: the sale or edit interaction
 * mode, whether a mode change is animating, library search status, a pending ticket-saved alert,
 * whether the cash drawer dialog is showing, how the last item was entered, and data for a fly-by
 * animation of a just-added item. The observable values live in BehaviorSubjects or a
 * BehaviorRelay, so a new subscriber gets the current value first; distinctUntilChanged then drops
 * repeated values. Plain boolean fields are read only on demand. Callers enqueue fly-by data from
 * a tapped view, read it through getFlyByAnimationData, and clear it when done. The inner bundler
 * writes the animating flag, the search flag and the fly-by data into the Mortar bundle and
 * restores them, but the interaction mode is not written to the bundle.
 */
package com.squareup.orderentry;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.register.widgets.ItemPlaceholderDrawable;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.util.Device;
import com.squareup.util.DeviceScreenSizeInfo;
import com.squareup.util.Preconditions;
import com.squareup.util.Views;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

/** Manages several types of state of the Order Entry screen. */
@SingleInMainActivity
public class OrderEntryScreenState {
  /**
   * Event name posted to the tutorial core each time startEditing switches into EDIT.
   */
  public static final String FAVORITES_GRID_EDIT_MODE_ENTERED = "Favorites Grid Edit Mode Entered";

  /**
   * SALE is the starting mode. startEditing and endEditing move between the two modes and throw if
   * asked to switch to the mode that is already current.
   */
  public enum InteractionMode {
    EDIT,
    SALE
  }

  /** How the most recently added item got added to the cart. */
  public enum ItemEntryMethod {
    CLICKED,
    LONG_CLICKED,
    SCANNED
  }

  /**
   * createDefault means getValue is non-null from construction on, and the first subscriber
   * receives SALE at once.
   */
  private final BehaviorSubject<InteractionMode> interactionMode =
      BehaviorSubject.createDefault(InteractionMode.SALE);
  private final BehaviorSubject<Boolean> isInteractionModeAnimating;
  private final BehaviorSubject<Boolean> isLibrarySearchActive;
  /**
   * A relay has no error or completion events; accept only delivers values to subscribers.
   */
  private final BehaviorRelay<Boolean> isTicketSavedAlertPending;
  /**
   * Created once and mutated in place by setData and clearData, so a reference taken from
   * getFlyByAnimationData reflects later enqueues and clears.
   */
  private final FlyByAnimationData flyByAnimationData;
  private final TutorialCore tutorialCore;
  /**
   * Plain fields: they are not observable and the bundler does not save them.
   */
  private boolean hasLibrarySearchText;
  private boolean isShowingCashDrawerDialog;
  /**
   * Stays null until the first setLastItemEntryMethod call and is not saved.
   */
  private @Nullable ItemEntryMethod lastItemEntryMethod;

  @Inject public OrderEntryScreenState(TutorialCore tutorialCore) {
    isInteractionModeAnimating = BehaviorSubject.createDefault(false);
    isLibrarySearchActive = BehaviorSubject.createDefault(false);
    isTicketSavedAlertPending = BehaviorRelay.createDefault(false);
    flyByAnimationData = FlyByAnimationData.buildEmptyAnimationData();
    this.tutorialCore = tutorialCore;
  }

  public Observable<InteractionMode> interactionMode() {
    // A subscriber gets the current mode at once, then only real changes. For example, SALE then
    // EDIT then EDIT emits SALE and EDIT.
    return interactionMode.distinctUntilChanged();
  }

  public InteractionMode getInteractionMode() {
    AndroidMainThreadEnforcer.checkMainThread();
    return interactionMode.getValue();
  }

  public Observable<Boolean> interactionModeIsAnimating() {
    return isInteractionModeAnimating.distinctUntilChanged();
  }

  public boolean isInteractionModeAnimating() {
    AndroidMainThreadEnforcer.checkMainThread();
    return isInteractionModeAnimating.getValue();
  }

  public void setInteractionModeAnimating(boolean bool) {
    AndroidMainThreadEnforcer.checkMainThread();
    // Setting true twice in a row emits once to interactionModeIsAnimating subscribers. The getter
    // reads the value directly, so it sees every write.
    isInteractionModeAnimating.onNext(bool);
  }

  /**
   * @return How the most recent item was added to the cart. {@code null} if none was recorded.
   */
  public @Nullable ItemEntryMethod getLastItemEntryMethod() {
    return lastItemEntryMethod;
  }

  public void setLastItemEntryMethod(ItemEntryMethod method) {
    lastItemEntryMethod = method;
  }

  /**
   * {@code true} if fly-by animation data is ready to be consumed.
   */
  public boolean isFlyByAnimationEnqueued() {
    // Ready only means a source position was recorded. Abbreviation, color or drawable may still
    // be null, because getDrawable falls back to placeholders.
    return flyByAnimationData.hasUsableData();
  }

  public void enqueueFlyByAnimationForItem(String name, String itemColor,
      @Nullable View sourceView) {
    // A null view gives no position to animate from, so earlier data is cleared rather than left
    // for a later consumer.
    if (sourceView == null) {
      clearFlyByAnimationData();
      return;
    }

    if (sourceView instanceof ImageView) {
      // Use the original drawable from the image view instead of its bitmap.
      ImageView imageView = (ImageView) sourceView;
      // The drawable can be null if the ImageView has none set. FlyByAnimationData.getDrawable
      // then builds a placeholder from the name and color.
      Drawable drawable = imageView.getDrawable();
      setFlyByAnimationData(name, itemColor, sourceView, drawable);
    } else {
      // Otherwise copy the view into a bitmap drawable.
      Drawable drawable = Views.tryCopyToBitmapDrawable(sourceView);
      // Both branches record the same position and width from the source view. Only the source of
      // the drawable differs.
      setFlyByAnimationData(name, itemColor, sourceView, drawable);
    }
  }

  /**
   * Sets the fly-by animation data with a Discount placeholder or sourceView screenshot,
   * depending on {@code hasDiscountImage}.
   */
  public void enqueueFlyByAnimationForDiscount(@Nullable View sourceView,
      boolean hasDiscountImage) {
    if (sourceView == null) {
      clearFlyByAnimationData();
      return;
    }

    // Either a discount placeholder drawable or a bitmap drawable from the sourceView screenshot.
    Drawable drawable = hasDiscountImage
        ? ItemPlaceholderDrawable.forDiscount(sourceView.getContext())
        : Views.tryCopyToBitmapDrawable(sourceView);

    // A null abbreviation and a null color mark the data as a discount, so getDrawable picks the
    // discount placeholder when no drawable is stored.
    setFlyByAnimationData(FlyByAnimationData.NULL_FOR_DISCOUNT,
        FlyByAnimationData.NULL_FOR_DISCOUNT, sourceView, drawable);
  }

  private void setFlyByAnimationData(String abbreviation, String color, View sourceView,
      Drawable drawable) {
    // getLocationOnScreen fills the two slots with x and y. A fresh array each call means a
    // previously stored position is replaced, not overwritten in place. Only the view's width is
    // kept as the size; its height is not recorded.
    int[] sourcePosition = new int[2];
    sourceView.getLocationOnScreen(sourcePosition);
    flyByAnimationData.setData(abbreviation, color, drawable, sourcePosition, sourceView.getWidth());
  }

  public FlyByAnimationData getFlyByAnimationData() {
    return flyByAnimationData;
  }

  public void clearFlyByAnimationData() {
    // Resets position, size, color, abbreviation and drawable, but leaves quantity as it was;
    // quantity is reset only through clearQuantity.
    flyByAnimationData.clearData();
  }

  public Observable<Boolean> librarySearchIsActive() {
    return isLibrarySearchActive.distinctUntilChanged();
  }

  public boolean isLibrarySearchActive() {
    AndroidMainThreadEnforcer.checkMainThread();
    return isLibrarySearchActive.getValue();
  }

  public void setLibrarySearchActive(boolean isActive) {
    AndroidMainThreadEnforcer.checkMainThread();
    isLibrarySearchActive.onNext(isActive);
  }

  public boolean hasLibrarySearchText() {
    return hasLibrarySearchText;
  }

  public void setHasLibrarySearchText(boolean hasText) {
    hasLibrarySearchText = hasText;
  }

  public Observable<Boolean> ticketSavedAlertIsPending() {
    return isTicketSavedAlertPending.distinctUntilChanged();
  }

  public void setPendingTicketSavedAlert() {
    AndroidMainThreadEnforcer.checkMainThread();
    // Because of distinctUntilChanged on the observable, setting the alert twice before clearing
    // it reaches subscribers once.
    isTicketSavedAlertPending.accept(true);
  }

  public void clearPendingTicketSavedAlert() {
    AndroidMainThreadEnforcer.checkMainThread();
    isTicketSavedAlertPending.accept(false);
  }

  public boolean isShowingCashDrawerDialog() {
    return isShowingCashDrawerDialog;
  }

  public void setShowingCashDrawerDialog(boolean isShowing) {
    isShowingCashDrawerDialog = isShowing;
  }

  public void startEditing() {
    AndroidMainThreadEnforcer.checkMainThread();
    // Throws if already in EDIT, so calls must alternate with endEditing.
    Preconditions.checkState(interactionMode.getValue() != InteractionMode.EDIT,
        "Attempting to enter EDIT mode while in EDIT "
        + "mode, oops!");
    interactionMode.onNext(InteractionMode.EDIT);
    // The tutorial event is posted after the new mode is emitted, so interactionMode subscribers
    // see EDIT first.
    tutorialCore.post(FAVORITES_GRID_EDIT_MODE_ENTERED);
  }

  public void endEditing() {
    AndroidMainThreadEnforcer.checkMainThread();
    // Throws if already in SALE. This includes a fresh instance on which startEditing was never
    // called.
    Preconditions.checkState(interactionMode.getValue() != InteractionMode.SALE,
        "Attempting to end EDIT mode while in SALE "
        + "mode, oops!");
    interactionMode.onNext(InteractionMode.SALE);
  }

  public OrderEntryScreenStateBundler getBundler() {
    // A new bundler on every call. Being an inner class, it reads and writes this instance's
    // subjects and fly-by data.
    return new OrderEntryScreenStateBundler();
  }

  public class OrderEntryScreenStateBundler implements Bundler {
    private static final String IS_INTERACTION_MODE_ANIMATING_KEY =
        "IS_INTERACTION_MODE_ANIMATING_KEY";
    private static final String IS_LIBRARY_SEARCH_ACTIVE_KEY = "IS_LIBRARY_SEARCH_ACTIVE_KEY";

    @Override public String getMortarBundleKey() {
      // The bundle key is the inner class's fully qualified name.
      return getClass().getName();
    }

    @Override
    public void onEnterScope(MortarScope scope) {
    }

    @Override
    public void onLoad(@Nullable Bundle savedInstanceState) {
      // The bundle is null on a first load. The constructor defaults then stand: both flags false
      // and the fly-by data empty.
      if (savedInstanceState != null) {
        isInteractionModeAnimating.onNext(
            savedInstanceState.getBoolean(IS_INTERACTION_MODE_ANIMATING_KEY));
        isLibrarySearchActive.onNext(
            savedInstanceState.getBoolean(IS_LIBRARY_SEARCH_ACTIVE_KEY));

        // Restores position, size, quantity, color and abbreviation. No drawable is stored in the
        // bundle, so after a restore getDrawable falls back to a placeholder.
        flyByAnimationData.load(savedInstanceState);
      }
    }

    @Override
    public void onSave(Bundle outState) {
      // getValue cannot be null here, because both subjects were created with a default of false.
      outState.putBoolean(IS_INTERACTION_MODE_ANIMATING_KEY, isInteractionModeAnimating.getValue());
      outState.putBoolean(IS_LIBRARY_SEARCH_ACTIVE_KEY, isLibrarySearchActive.getValue());
      flyByAnimationData.save(outState);
    }

    @Override public void onExitScope() {
    }
  }

  /**
   * Mutable holder for one pending fly-by animation: where it starts on screen, how wide the
   * source was, what to draw, and an optional quantity to animate.
   */
  public static class FlyByAnimationData {
    private static final String SOURCE_POSITION_KEY = "SOURCE_POSITION_KEY";
    private static final String SOURCE_SIZE_KEY = "SOURCE_SIZE_KEY";
    private static final String QUANTITY_KEY = "QUANTITY_KEY";
    private static final String COLOR_KEY = "COLOR_KEY";
    private static final String ABBREVIATION_KEY = "ABBREVIATION_KEY";

    private String color;
    private String abbreviation;
    private Drawable drawable;
    /**
     * A null marker shared by abbreviation and color for discounts. getDrawable compares the
     * abbreviation against it.
     */
    protected static final @Nullable String NULL_FOR_DISCOUNT = null;
    private @Nullable int[] sourcePosition;
    private int sourceSize;
    /**
     * NO_ANIMATION_QUANTITY is 0, so a fresh instance reports no quantity to animate.
     */
    private int quantity = NO_ANIMATION_QUANTITY;
    protected static final int NO_ANIMATION_QUANTITY = 0;

    public static FlyByAnimationData buildEmptyAnimationData() {
      return new FlyByAnimationData();
    }

    public static boolean supportsFlyByAnimations(Device device) {
      DeviceScreenSizeInfo sizeInfo = device.getCurrentScreenSize();
      // && binds tighter than ||, so this is true for any phone and for a tablet only in portrait.
      // A landscape tablet gives false.
      return sizeInfo.isPhone() || sizeInfo.isTablet() && sizeInfo.isPortrait();
    }

    public Drawable getDrawable(Context context) {
      // A drawable recorded by setData is returned as is.
      if (drawable != null) {
        return drawable;
      }

      // Fall back to a placeholder when no drawable is available.
      if (abbreviation == NULL_FOR_DISCOUNT) {
        return ItemPlaceholderDrawable.forDiscount(context);
      } else {
        // The abbreviation and color may be null here after clearData, or after a load from a
        // bundle that lacked those keys.
        return ItemPlaceholderDrawable.forItem(abbreviation, color, context);
      }
    }

    public int[] getSourcePosition() {
      return sourcePosition;
    }

    public int getSourceSize() {
      return sourceSize;
    }

    public boolean hasUsableData() {
      // Only the position is checked. setData stores a non-null array and clearData sets it back
      // to null.
      return sourcePosition != null;
    }

    public void setData(String abbreviation, String color, Drawable drawable, int[] sourcePosition,
        int sourceSize) {
      this.abbreviation = abbreviation;
      this.color = color;
      this.drawable = drawable;
      this.sourcePosition = sourcePosition;
      this.sourceSize = sourceSize;
    }

    public void clearData() {
      this.sourcePosition = null;
      // -1 marks no size. load instead yields 0 when the key is absent, because getInt defaults to
      // 0.
      this.sourceSize = -1;
      this.color = null;
      this.abbreviation = null;
      this.drawable = null;
    }

    public void load(Bundle inState) {
      // getIntArray returns null for a missing key, so a restore from a bundle without fly-by data
      // gives hasUsableData false.
      sourcePosition = inState.getIntArray(SOURCE_POSITION_KEY);
      sourceSize = inState.getInt(SOURCE_SIZE_KEY);
      quantity = inState.getInt(QUANTITY_KEY);
      color = inState.getString(COLOR_KEY);
      abbreviation = inState.getString(ABBREVIATION_KEY);
    }

    public void save(Bundle outState) {
      // The drawable is not written. Only the position, numbers and strings go into the bundle.
      outState.putIntArray(SOURCE_POSITION_KEY, sourcePosition);
      outState.putInt(SOURCE_SIZE_KEY, sourceSize);
      outState.putInt(QUANTITY_KEY, quantity);
      outState.putString(COLOR_KEY, color);
      outState.putString(ABBREVIATION_KEY, abbreviation);
      // Avoid keeping bitmaps around for longer than necessary.
      drawable = null;
    }

    public boolean hasQuantityToAnimate() {
      // Any nonzero value counts, including a negative one.
      return quantity != NO_ANIMATION_QUANTITY;
    }

    public int getQuantity() {
      return quantity;
    }

    public void setQuantity(int quantity) {
      this.quantity = quantity;
    }

    public void clearQuantity() {
      this.quantity = NO_ANIMATION_QUANTITY;
    }
  }
}
