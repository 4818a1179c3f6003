/*
 * Builds and updates the Android screen for configuring one cart item, such as its variation,
 * modifiers, quantity, price, note, dining option, taxes, discounts, duration and gap time. The
 * presenter drives it in two phases. First it calls the protected build methods, which append
 * sections to the content container through the Kotlin factory functions and keep references to
 * the rows they return. Then it calls the setters to push current state into those rows. User
 * input goes back to the presenter through listeners that the build methods attach, so each setter
 * needs its matching build call to have run first. The quantity section switches between a
 * whole-number stepper and a decimal unit-quantity row, whose text is parsed by
 * UnitQuantityTextWatcher.
 */
package com.squareup.configure.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.checkout.DiningOption;
import com.squareup.checkout.OrderModifier;
import com.squareup.checkout.OrderVariation;
import com.squareup.container.VisualTransitionListener;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.flowlegacy.WarningPopup;
import com.squareup.intermission.GapTimeInfo;
import com.squareup.marketfont.MarketButton;
import com.squareup.marketfont.MarketEditText;
import com.squareup.marketfont.MarketTextView;
import com.squareup.money.MoneyBuilder;
import com.squareup.money.PriceLocaleHelper;
import com.squareup.noho.HideablePlugin;
import com.squareup.noho.IconPlugin;
import com.squareup.noho.NohoCheckableRow;
import com.squareup.noho.NohoEditRow;
import com.squareup.noho.NohoRow;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.quantity.BigDecimalFormatter;
import com.squareup.quantity.PerUnitFormatter;
import com.squareup.register.widgets.list.EditQuantityRow;
import com.squareup.register.widgets.validation.ReboundAnimation;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.DecimalScrubber;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.text.SelectableTextScrubber.SelectableText;
import com.squareup.ui.ConfirmButton;
import com.squareup.ui.ConfirmableButton;
import com.squareup.ui.SuffixPlugin;
import com.squareup.util.BigDecimals;
import com.squareup.util.Numbers;
import com.squareup.util.Optional;
import com.squareup.util.Views;
import com.squareup.widgets.CheckableGroup;
import com.squareup.widgets.OnScreenRectangleEditText;
import com.squareup.widgets.list.ToggleButtonRow;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

import shadow.com.squareup.workflow.ui.HandlesBack;

import static android.view.inputmethod.EditorInfo.IME_ACTION_NEXT;
import static android.view.inputmethod.EditorInfo.IME_FLAG_NO_FULLSCREEN;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createButtonsContainer;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createConfigurationRow;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createDiningOptionsGroup;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createDiscountSwitchGroup;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createFixedPriceOverrideSection;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createItemDescriptionSection;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createMultiChoiceGroup;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createNotesRow;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createQuantitySection;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createSingleChoiceGroup;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createTaxSwitchGroup;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createTitle;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createVariablePriceOnlySection;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createVariablePriceOnlySectionCustomItemVariation;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.createVariationsGroup;
import static com.squareup.configure.item.ConfigureItemViewFactoryKt.updateTaxesSwitchGroup;
import static com.squareup.quantity.BigDecimalFormatter.Format.ROUNDING_SCALE;
import static com.squareup.quantity.ItemQuantities.applyQuantityPrecision;
import static com.squareup.util.Strings.removePattern;
import static com.squareup.util.Views.setVisibleOrGone;
import static java.math.BigDecimal.ZERO;

public class ConfigureItemDetailView extends LinearLayout implements HandlesBack, VisualTransitionListener {

  /**
   * Base added to each modifier, tax and discount dataGroupId to form the CheckableGroup view id,
   * so dataGroupId 3 becomes id 1003.
   */
  public static final int MODIFIER_GROUP_ID_ORIGIN = 1000;
  public static final int ITEM_OPTION_GROUP_ID_ORIGIN = 2000;
  /**
   * Equals 999, one below the modifier base. Both the variation group and the dining options group
   * use it as their id base.
   */
  public static final int VARIATION_GROUP_ID_ORIGIN = MODIFIER_GROUP_ID_ORIGIN - 1;

  /**
   * Filled by the Components injection in the constructor, so every injected field is set before
   * onFinishInflate runs.
   */
  @Inject ConfigureItemDetailScreen.Presenter presenter;
  @Inject ConfigureItemScopeRunner scopeRunner;
  @Inject CurrencyCode currencyCode;
  @Inject PriceLocaleHelper priceLocaleHelper;
  @Inject Provider<Locale> localeProvider;

  private ViewGroup content;
  private SuffixPlugin unitSuffix;
  private CheckableGroup variationGroup;
  /**
   * Keyed by dataGroupId, not by the modifierId stored in each group's tag. setModifierChecked,
   * setModifierUnchecked and showShakeAnimationOnModifier look groups up here, so they need a
   * groupId that a build call has registered.
   */
  private final Map<Integer, CheckableGroup> modifierGroups = new HashMap<>();
  /**
   * Handed to the single- and multi-choice group factories. updateModifiers walks every entry to
   * refresh displayed prices.
   */
  private final Map<ConfigureItemCheckableRow, OrderModifier> modifierViews = new HashMap<>();
  private EditQuantityRow quantityRow;
  /**
   * These stay null until buildQuantityAndUnitQuantityRows runs, which is why several public
   * methods check them for null.
   */
  @Nullable private NohoEditRow unitQuantityRow;
  @Nullable private MarketTextView quantityFooter;
  @Nullable private UnitQuantityTextWatcher unitQuantityTextWatcher;
  private MarketEditText noteRow;
  private CheckableGroup diningOptionsGroup;

  private NohoRow durationRow;
  private View durationRowContainer;
  private NohoCheckableRow gapTimeToggle;
  private View gapTimeRowContainer;
  private NohoRow initialDurationRow;
  private NohoRow gapDurationRow;
  private NohoRow finalDurationRow;

  private ViewGroup fixedPriceOverrideContainer;
  private Button fixedPriceOverrideButton;

  private Button variableAmountButton;
  private OnScreenRectangleEditText variableAmountEditText;
  private Map<String, ToggleButtonRow> discountRowsByDiscountId;
  private View title;
  private MarketTextView quantitySectionHeader;

  private final Map<String, CheckableGroup> itemOptionGroups = new LinkedHashMap<>();
  private final Map<String, ItemOptionsValueRowIndex> itemOptionValues = new LinkedHashMap<>();
  private final Map<String, Map<Integer, String>> groupToIndexToItemOptionValue =
      new LinkedHashMap<>();

  private ReboundAnimation modifierReboundAnimation;
  private WarningPopup warningPopup;

  private BigDecimalFormatter bigDecimalFormatter;
  private HideablePlugin hideablePlugin;

  /**
   * True only while super.restoreHierarchyState is running. Code reached from listeners during
   * that call can read it to tell restored values from fresh user edits.
   */
  protected boolean isRestoringState;
  /**
   * Kept as a field so onDetachedFromWindow can cancel this exact posted instance. It dereferences
   * unitQuantityRow without a check, because only showUnitQuantityRow posts it, and that method
   * already uses the row.
   */
  private final Runnable requestUnitQuantityRowFocusAndKeyboard =
      () -> {
        unitQuantityRow.requestFocus();
        Views.showSoftKeyboard(unitQuantityRow);
      };

  public ConfigureItemDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, Component.class).inject(this);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Every build method appends its section to this container, so sections appear in the order
    // the presenter builds them.
    content = Views.findById(this, R.id.content);

    float modifierShakeDistance =
        getResources().getDimension(R.dimen.marin_gap_small);
    // The small gap dimension is negated before it is passed in. The same animation instance is
    // reused for every modifier shake.
    modifierReboundAnimation = new ReboundAnimation(-modifierShakeDistance);
    warningPopup = new WarningPopup(getContext());

    // Called after content, the animation and the popup exist. If the presenter builds or updates
    // the view during takeView, those fields are then ready.
    presenter.takeView(this);
    presenter.warningPopupPresenter.takeView(warningPopup);
  }

  @Override protected void onDetachedFromWindow() {
    // Removes any focus request still queued, so it cannot run after the view leaves the window.
    if (unitQuantityRow != null) {
      unitQuantityRow.removeCallbacks(requestUnitQuantityRowFocusAndKeyboard);
    }
    presenter.dropView(this);
    presenter.warningPopupPresenter.dropView(warningPopup);
    super.onDetachedFromWindow();
  }

  @Override public boolean onBackPressed() {
    presenter.onCancelSelected();
    // Always consumes the back press. The presenter decides what cancelling means.
    return true;
  }

  protected void clearContents() {
    // Only child views are removed. Build methods must run again before any setter that touches a
    // rebuilt row.
    content.removeAllViews();
  }

  protected void buildTitleForCustomAmount(CharSequence defaultTitle) {
    TextWatcher textWatcher = new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        // The title is trimmed on every edit, so "  Tea " reaches the presenter as "Tea".
        presenter.onEditingItemTitle(s.toString().trim());
      }
    };

    title = createTitle(getContext(), content, textWatcher, defaultTitle);
  }

  protected void buildVariablePriceButton(CharSequence variablePrice) {
    DebouncedOnClickListener onVariablePriceButtonClicked = new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.onVariablePriceButtonClicked();
      }
    };
    variableAmountButton = createVariablePriceOnlySection(getContext(),
        content,
        variablePrice,
        onVariablePriceButtonClicked);
  }

  protected void buildVariablePriceEditText(CharSequence variablePrice) {
    TextWatcher textWatcher = new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        // Text that extractMoney cannot turn into money, as the null check allows for, is replaced
        // by zero in the injected currency. The presenter therefore always receives a non-null
        // Money.
        Money price = priceLocaleHelper.extractMoney(s);
        if (price == null) {
          price = MoneyBuilder.of(0, currencyCode).newBuilder().build();
        }

        presenter.onEditingPriceEditText(price);
      }
    };

    variableAmountEditText = createVariablePriceOnlySectionCustomItemVariation(
        getContext(),
        content,
        variablePrice,
        textWatcher,
        priceLocaleHelper);
  }

  protected void buildFixedPriceOverridePriceButton() {
    DebouncedOnClickListener onFixedPriceOverrideButtonClicked = new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.onFixedPriceOverrideButtonClicked();
      }
    };
    fixedPriceOverrideButton = createFixedPriceOverrideSection(getContext(), content,
        onFixedPriceOverrideButtonClicked);
    // Looked up on the whole view after the factory has added the section, because the container
    // lives inside what the factory inflated.
    fixedPriceOverrideContainer = Views.findById(this, R.id.fixed_price_override_container);
  }

  protected void updateFixedPriceOverridePriceButton(CharSequence fixedPriceOverridePrice) {
    fixedPriceOverrideButton.setText(fixedPriceOverridePrice);
  }

  protected void hideOrShowFixedPriceOverridePrice(boolean visible) {
    setVisibleOrGone(fixedPriceOverrideContainer, visible);
  }

  protected void buildConfigurationDisplayRow(CharSequence displayText) {
    createConfigurationRow(getContext(), content, displayText);
  }

  protected void buildVariationsRow(String variationTitle,
      List<OrderVariation> itemVariations,
      final PerUnitFormatter unitFormatter) {
    // The presenter gets both the new and the previous variation id, so it can move the selection
    // from one variation to the other.
    CheckableGroup.OnCheckedChangeListener onCheckedChangeListener = (group, itemVariationId, previousVariationId) -> presenter.onVariationCheckChanged(itemVariationId, previousVariationId);

    // Runs when the user taps the variation that is already checked. The presenter receives that
    // id.
    CheckableGroup.OnCheckedClickListener onCheckedClickListener = (group, oldSelectedId) -> {
      presenter.onSelectedVariationClicked(oldSelectedId);
    };

    variationGroup = createVariationsGroup(getContext(),
        content,
        unitFormatter,
        variationTitle,
        itemVariations,
        VARIATION_GROUP_ID_ORIGIN);
    // Listeners are attached only after the group is fully built, so the rows the factory adds do
    // not trigger them.
    variationGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    variationGroup.setOnCheckedClickListener(onCheckedClickListener);
  }

  /**
   * Maps the {@code modifierId} with the {@code modifier} and call the
   * {@link ConfigureItemDetailScreen.Presenter#onModifierSelected} function if
   * modifier checked changed.
   */
  protected void buildSingleChoiceModifierList(int modifierId,
      SortedMap<Integer, OrderModifier> modifiers, CharSequence name, String color,
      PerUnitFormatter unitFormatter, int dataGroupId) {
    CheckableGroup.OnCheckedChangeListener onCheckedChangeListener = (group, newlySelectedId, oldSelectedId) -> {
      // The tag holds the modifierId set below. It lets the presenter identify the modifier list
      // even though modifierGroups is keyed by dataGroupId.
      final int groupModifierId = (Integer) group.getTag();
      // Report the previous selection first, if there was one.
      if (oldSelectedId != -1) {
        presenter.onModifierSelected(groupModifierId, oldSelectedId);
      }
      presenter.onModifierSelected(groupModifierId, newlySelectedId);
    };

    final CheckableGroup singleCheckGroup =
        createSingleChoiceGroup(getContext(), content, unitFormatter, name, modifiers,
            color, dataGroupId + MODIFIER_GROUP_ID_ORIGIN, modifierViews);
    singleCheckGroup.setTag(modifierId);
    singleCheckGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    modifierGroups.put(dataGroupId, singleCheckGroup);
  }

  /**
   * Maps the {@code modifierId} with the {@code modifier} and call the
   * {@link ConfigureItemDetailScreen.Presenter#onModifierSelected} function if
   * modifier checked changed.
   */
  protected void buildMultiChoiceModifierList(int modifierId,
      SortedMap<Integer, OrderModifier> modifiers, CharSequence name, String color,
      PerUnitFormatter unitFormatter, int dataGroupId, CharSequence itemUnitPrice) {
    CheckableGroup.OnCheckedChangeListener onCheckedChangeListener = (group, newlySelectedId, oldSelectedId) -> {
      final int groupModifierId = (Integer) group.getTag();
      // Multi-choice groups report only the row whose state changed. There is no previous
      // selection to release.
      presenter.onModifierSelected(groupModifierId, newlySelectedId);
    };

    CheckableGroup multiCheckGroup =
        createMultiChoiceGroup(getContext(), content, unitFormatter, name, modifiers, color,
            dataGroupId + MODIFIER_GROUP_ID_ORIGIN, itemUnitPrice, modifierViews);
    multiCheckGroup.setTag(modifierId);
    multiCheckGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    modifierGroups.put(dataGroupId, multiCheckGroup);
  }

  private void buildQuantityRow(View quantitySection) {
    quantityRow = Views.findById(quantitySection, R.id.edit_quantity_row);
    quantityRow.setVisibility(VISIBLE);
    // Whether the stepper can reach zero comes from the presenter when the row is built. It is not
    // re-read later.
    quantityRow.setAllowZero(presenter.isZeroQuantityAllowed());
    quantityRow.setOnQuantityChangedListener(quantity -> presenter.onQuantityChanged(quantity));
  }

  protected void buildQuantityAndUnitQuantityRows() {
    // The stepper, the unit-quantity row and the footer all live in this one section. The header
    // is searched on the whole view.
    View quantitySection = createQuantitySection(getContext(), content);
    quantitySectionHeader = Views.findById(this, R.id.quantity_section_header);
    buildQuantityRow(quantitySection);
    unitQuantityRow = Views.findById(quantitySection, R.id.edit_unit_quantity_row);
    // NO_FULLSCREEN keeps the landscape keyboard from covering the screen. ACTION_NEXT labels the
    // keyboard key that the listener below handles.
    unitQuantityRow.setImeOptions(IME_FLAG_NO_FULLSCREEN | IME_ACTION_NEXT);
    unitQuantityRow.setOnEditorActionListener((v, actionId, event) -> {
      // Only respond to "Next" buttons from the keyboard layout.
      if (actionId == IME_ACTION_NEXT && noteRow != null) {
        return noteRow.requestFocus();
      }
      // Returning false for other actions, or when there is no note row, leaves default editor
      // handling in place.
      return false;
    });
    unitSuffix = new SuffixPlugin(getContext(),
        R.style.TextAppearance_ConfigureItem_EditTextSuffix, R.style.TextAppearance_ConfigureItem_EditTextSuffix_Hint);
    unitQuantityRow.addPlugin(unitSuffix);

    // Must come after unitQuantityRow is assigned, because the lock icon takes its tint from this
    // row's text colors.
    hideablePlugin = createLockIconHideablePlugin();
    unitQuantityRow.addPlugin(hideablePlugin);

    quantityFooter = Views.findById(quantitySection, R.id.quantity_footer_text);
  }

  public void showUnitQuantityRow(
      String suffixContent, int unitNameQuantityPrecision, boolean shouldFocus) {
    unitSuffix.setText(suffixContent);
    // A new formatter is built on each call, so the scrubber, the watcher and the hint all follow
    // the precision of the current unit.
    bigDecimalFormatter = new BigDecimalFormatter(localeProvider, ROUNDING_SCALE, unitNameQuantityPrecision);
    DecimalScrubber formatterScrubber = new DecimalScrubber(bigDecimalFormatter);
    unitQuantityRow.setScrubber(new ScrubbingTextWatcher(formatterScrubber, unitQuantityRow));

    // Removes the previous watcher first, so a second call does not leave two watchers each
    // reporting every edit.
    if (unitQuantityTextWatcher != null) {
      unitQuantityRow.removeTextChangedListener(unitQuantityTextWatcher);
    }
    unitQuantityTextWatcher = new UnitQuantityTextWatcher(
        bigDecimalFormatter.getDecimalSeparator(),
        unitNameQuantityPrecision,
        presenter::onUnitQuantityChanged
    );
    unitQuantityRow.addTextChangedListener(unitQuantityTextWatcher);

    // The hint is zero formatted at the current precision, and the text is then emptied. The new
    // watcher is already attached, so clearing the text reports the parsed empty value to the
    // presenter.
    unitQuantityRow.setHint(bigDecimalFormatter.format(ZERO));
    unitQuantityRow.setText("");

    quantityRow.setVisibility(GONE);
    quantityRow.clearFocus();
    unitQuantityRow.setVisibility(VISIBLE);

    if (shouldFocus) {
      // Posted rather than run directly, so focus and the keyboard are requested after the row has
      // become visible.
      unitQuantityRow.post(requestUnitQuantityRowFocusAndKeyboard);
    }
  }

  public void clearUnitQuantityRowContent() {
    // Focus is dropped before the text is emptied. The watcher still runs and reports the empty
    // text as a quantity.
    unitQuantityRow.clearFocus();
    unitQuantityRow.setText("");
  }

  public void showQuantityRow() {
    // Needs both rows to exist, so it must follow buildQuantityAndUnitQuantityRows. The keyboard
    // is hidden first because the decimal row is about to be hidden.
    hideKeyboard();
    unitQuantityRow.setVisibility(GONE);
    unitQuantityRow.clearFocus();
    quantityRow.setVisibility(VISIBLE);
    quantityRow.clearFocus();
  }

  public void setQuantitySectionHeader(@StringRes int res) {
    quantitySectionHeader.setVisibility(VISIBLE);
    quantitySectionHeader.setText(res);
  }

  public void hideQuantitySectionHeader() {
    quantitySectionHeader.setVisibility(GONE);
  }

  /**
   * Hides both quantity rows.
   */
  public void hideAllQuantityRows() {
    // Same order as showQuantityRow, except the stepper is hidden as well.
    hideKeyboard();
    unitQuantityRow.setVisibility(GONE);
    unitQuantityRow.clearFocus();
    quantityRow.setVisibility(GONE);
    quantityRow.clearFocus();
  }

  @SuppressLint("ClickableViewAccessibility")
  protected void buildNotesRow() {
    TextWatcher textWatcher = new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        presenter.onNoteChanged(s.toString());
      }
    };
    MarketEditText noteContainer = Views.findById(createNotesRow(getContext(), content, textWatcher),
        R.id.configure_item_note);
    noteRow = noteContainer;
    noteRow.setImeOptions(IME_FLAG_NO_FULLSCREEN);

    // While the note has focus, keep the parent from intercepting its touches,
    // except for scroll events.
    noteRow.setOnTouchListener((v, event) -> {
      // While the note is focused, the parent is told not to intercept touches, so drags act on
      // the note field.
      if (noteRow.hasFocus()) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // ACTION_MASK removes the pointer-index bits, so the check sees only the action type.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_SCROLL:
            // A scroll event hands interception back to the parent and is consumed here.
            v.getParent().requestDisallowInterceptTouchEvent(false);
            return true;
        }
      }
      // Returning false lets the EditText still handle the touch, for example to place the cursor.
      return false;
    });
  }

  protected void buildDurationRow() {
    final View durationRowView = ConfigureItemViewFactoryKt.createDurationRow(getContext(), content);
    durationRowContainer =
        Views.findById(durationRowView, R.id.configure_item_duration_container);
    durationRow =
        Views.findById(durationRowView, R.id.configure_item_duration);
  }

  protected void buildGapTimeRows() {
    final View gapTimeRowView = ConfigureItemViewFactoryKt.createGapTimeRows(getContext(), content);
    gapTimeRowContainer = Views.findById(gapTimeRowView, R.id.configure_item_gap_time_container);
    gapTimeToggle = Views.findById(gapTimeRowView,
        R.id.configure_item_gap_time_toggle);
    initialDurationRow = Views.findById(gapTimeRowView,
        R.id.configure_item_initial_duration);
    gapDurationRow = Views.findById(gapTimeRowView, R.id.configure_item_gap_duration);
    finalDurationRow = Views.findById(gapTimeRowView,
        R.id.configure_item_final_duration);
  }

  protected void buildDiningOptionsList(String diningOptionTitle, List<DiningOption> diningOptions) {
    // Only the newly selected dining option id is reported. The group uses the same id base as the
    // variation group.
    CheckableGroup.OnCheckedChangeListener onCheckedChangeListener = (group, newlySelectedId, oldSelectedId) -> presenter.onDiningOptionSelected(newlySelectedId);

    diningOptionsGroup = createDiningOptionsGroup(getContext(), content, diningOptionTitle,
        diningOptions,
        VARIATION_GROUP_ID_ORIGIN);
    diningOptionsGroup.setOnCheckedChangeListener(onCheckedChangeListener);
  }

  protected void buildTaxRows(List<AdjustmentPair> choices, int dataGroupId) {
    // Each tax row's tag is read as a String, and the presenter receives it together with the
    // button itself and its new checked state.
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> presenter.onTaxRowChanged(buttonView,
        (String) buttonView.getTag(),
        isChecked);

    createTaxSwitchGroup(getContext(), content, choices,
        onCheckedChangeListener, MODIFIER_GROUP_ID_ORIGIN + dataGroupId,
        presenter.getConditionalTaxesHelpText());
  }

  protected void updateTaxRows(List<AdjustmentPair> choices, int dataGroupId) {
    // Finds the group that buildTaxRows created through the same base-plus-dataGroupId id, so both
    // calls must use the same dataGroupId.
    updateTaxesSwitchGroup(content, choices, MODIFIER_GROUP_ID_ORIGIN + dataGroupId);
  }

  protected void buildDiscountRows(List<AdjustmentPair> choices, int dataGroupId, PerUnitFormatter unitFormatter) {
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> presenter.onDiscountRowChanged((String) buttonView.getTag(), isChecked);

    // Replaced by each build call. updateDiscountCheckedState resolves a discount's row from the
    // tag string through this map.
    discountRowsByDiscountId = createDiscountSwitchGroup(getContext(),
        content,
        choices,
        onCheckedChangeListener,
        MODIFIER_GROUP_ID_ORIGIN + dataGroupId,
        unitFormatter);
  }

  protected void buildItemDescriptionSection(String itemDescription) {
    createItemDescriptionSection(getContext(), content, itemDescription);
  }

  public void updateDiscountCheckedState(String lastChangedDiscountId, boolean isChecked) {
    ToggleButtonRow discountRow = discountRowsByDiscountId.get(lastChangedDiscountId);
    // Writes only when the state differs, so a row that already matches is left alone. It needs
    // buildDiscountRows to have run and the id to be present in the map.
    if (discountRow.isChecked() != isChecked) {
      discountRow.setChecked(isChecked, false);
    }
  }

  protected void buildButtonsContainer(boolean isNewItem) {
    createButtonsContainer(getContext(), content, isNewItem);
  }

  protected void configureDeleteButton() {
    final ConfirmableButton.OnConfirmListener callback = () -> presenter.onDeleteButtonClicked();

    ConfirmButton removeButton = Views.findById(this, R.id.item_remove_button_row);
    // Services and items use different text for the two-step confirm button, both before and after
    // the first tap.
    if (scopeRunner.isService()) {
      removeButton.setInitialText(getContext().getString(R.string.cart_remove_service));
      removeButton.setConfirmText(getContext().getString(R.string.cart_remove_service_confirm));
    } else {
      removeButton.setInitialText(getContext().getString(R.string.cart_remove_item));
      removeButton.setConfirmText(getContext().getString(R.string.cart_remove_item_confirm));
    }
    removeButton.setVisibility(VISIBLE);
    // The presenter is told only after the user confirms, not on the first tap.
    removeButton.setOnConfirmListener(callback);
  }

  protected void configureCompButton() {
    DebouncedOnClickListener onClickListener = new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.onCompButtonClicked();
      }
    };

    MarketButton compButton = Views.findById(this, R.id.item_comp_button_row);
    compButton.setVisibility(VISIBLE);
    compButton.setOnClickListener(onClickListener);
  }

  protected void configureUncompButton() {
    // Uncomp uses a confirm button, while comp and void act on a single debounced click.
    ConfirmableButton.OnConfirmListener onClickListener =
        () -> presenter.onUncompButtonClicked();

    ConfirmButton uncompButton = Views.findById(this, R.id.item_uncomp_button_row);
    uncompButton.setVisibility(VISIBLE);
    uncompButton.setOnConfirmListener(onClickListener);
  }

  protected void configureVoidButton() {
    DebouncedOnClickListener onClickListener = new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.onVoidButtonClicked();
      }
    };

    MarketButton voidButton = Views.findById(this, R.id.item_void_button_row);
    voidButton.setVisibility(VISIBLE);
    voidButton.setOnClickListener(onClickListener);
  }

  protected void setVariation(final int variationId, CharSequence name) {
    ConfigureItemCheckableRow variationRow =
        (ConfigureItemCheckableRow) variationGroup.findViewById(variationId);
    variationRow.setValue(name.toString());
  }

  protected void setNoteText(String text) {
    noteRow.setText(text);
  }

  protected void setNoteText(SelectableText selectableNotesText) {
    noteRow.setText(selectableNotesText.text);
    // Restores both the text and the cursor or selection range saved by getSelectableNoteText.
    noteRow.setSelection(selectableNotesText.selectionStart, selectableNotesText.selectionEnd);
  }

  protected SelectableText getSelectableNoteText() {
    return new SelectableText(noteRow.getText().toString(), noteRow.getSelectionStart(),
        noteRow.getSelectionEnd());
  }

  protected void setQuantity(BigDecimal quantity) {
    // The target row depends on the scope's unit-priced state. A unit-priced quantity of 1.25 is
    // formatted into the decimal row.
    if (scopeRunner.getState().isUnitPriced()) {
      unitQuantityRow.setText(bigDecimalFormatter.format(quantity));
      unitQuantityRow.clearFocus();
    } else {
      // The stepper holds whole numbers, and intValue drops the fraction, so 2.7 becomes 2.
      quantityRow.setValue(quantity.intValue());
      quantityRow.clearFocus();
    }
  }

  protected void setDuration(String duration) {
    durationRow.setValue(duration);
  }

  protected void setDurationOnClickListener(View.OnClickListener onClickListener) {
    durationRow.setOnClickListener(onClickListener);
  }

  protected void setDurationRowVisibility(boolean visible) {
    setVisibleOrGone(durationRowContainer, visible);
  }

  protected void setGapRowContainerVisibility(boolean visible) {
    // Besides changing visibility, each call re-attaches all four gap-time listeners.
    setVisibleOrGone(gapTimeRowContainer, visible);
    gapTimeToggle.setOnCheckedChange((checkableRow, isChecked) -> {
      presenter.onGapRowCheckChanged(isChecked);
      // The toggle's callback is a Kotlin function, so it must return Unit.
      return Unit.INSTANCE;
    });
    initialDurationRow.setOnClickListener(v -> {
      presenter.onInitialDurationRowClicked();
    });
    gapDurationRow.setOnClickListener(v -> {
      presenter.onGapDurationRowClicked();
    });
    finalDurationRow.setOnClickListener(v -> {
      presenter.onFinalDurationRowClicked();
    });
  }

  // Used to change and update the values of the Gap Time rows.
  public void setGapRowInfo(@Nullable GapTimeInfo gapRowInfo) {
    // A null info means gap time is off. The toggle is unchecked and the three duration rows are
    // hidden. Otherwise all three rows are shown and filled.
    if (gapRowInfo == null) {
      gapTimeToggle.setChecked(false);
      initialDurationRow.setVisibility(GONE);
      gapDurationRow.setVisibility(GONE);
      finalDurationRow.setVisibility(GONE);
    } else {
      gapTimeToggle.setChecked(true);
      initialDurationRow.setVisibility(VISIBLE);
      gapDurationRow.setVisibility(VISIBLE);
      finalDurationRow.setVisibility(VISIBLE);
      initialDurationRow.setValue(gapRowInfo.getInitialDuration());
      gapDurationRow.setValue(gapRowInfo.getGapDuration());
      finalDurationRow.setValue(gapRowInfo.getFinalDuration());
    }
  }

  public void setVariationSelected(int id) {
    variationGroup.check(id);
  }

  public void setDiningOptionSelected(int id) {
    diningOptionsGroup.check(id);
  }

  public void clearDiningOptionSelected() {
    diningOptionsGroup.clearChecked();
  }

  public void setModifierChecked(int groupId, int modifierId) {
    // groupId is the dataGroupId used at build time, not the offset view id. modifierId is the
    // row's view id inside that group.
    modifierGroups.get(groupId).check(modifierId);
  }

  public void setModifierUnchecked(int groupId, int modifierId) {
    modifierGroups.get(groupId).uncheck(modifierId);
  }

  public void updateModifiers(PerUnitFormatter unitFormatter, String color) {
    Set<Entry<ConfigureItemCheckableRow, OrderModifier>> checkableGroupEntries =
        modifierViews.entrySet();
    for (Entry<ConfigureItemCheckableRow, OrderModifier> entry : checkableGroupEntries) {
      OrderModifier modifier = entry.getValue();
      // Free modifiers keep their existing value. Only paid ones are refreshed.
      if (!modifier.isFreeModifier()) {
        ConfigureItemCheckableRow checkableRow = entry.getKey();
        // The shown price is the base price times the modifier quantity, formatted per unit in the
        // given color. invalidate then asks the row to redraw.
        checkableRow.setValue(unitFormatter
            .format(modifier.getBasePriceTimesModifierQuantityOrNull(), color)
            .toString());
        checkableRow.invalidate();
      }
    }
  }

  public void showShakeAnimationOnModifier(int groupId, int modifierId) {
    CheckableGroup checkableGroup = modifierGroups.get(groupId);

    // Shakes one modifier row using the shared rebound animation built in onFinishInflate.
    checkableGroup.startAnimationOnCheckable(modifierId, modifierReboundAnimation);
  }

  public void setVariableAmountEditText(CharSequence variableAmount) {
    variableAmountEditText.setText(variableAmount);
  }

  public void setVariableAmountButton(CharSequence variableAmount) {
    variableAmountButton.setText(variableAmount);
  }

  protected void hideKeyboard() {
    Views.hideSoftKeyboard(this);
  }

  /**
   * Parses the unit-quantity text into a BigDecimal on every edit and sends it, adjusted to the
   * unit's precision, to the presenter.
   */
  private static class UnitQuantityTextWatcher extends EmptyTextWatcher {
    private interface OnUnitQuantityChangedListener {
      void onUnitQuantityChanged(BigDecimal quantity);
    }

    private final Pattern invalidCharacters;
    private final int quantityPrecision;
    private final OnUnitQuantityChangedListener quantityListener;

    UnitQuantityTextWatcher(final char decimalSeparator,
        final int quantityPrecision,
        @NonNull final OnUnitQuantityChangedListener quantityListener) {
      // The negated class matches anything that is not a digit, a '^' or the locale's decimal
      // separator. With '.' as the separator, "12.5 lb" is stripped to "12.5".
      this.invalidCharacters = Pattern.compile("[^0-9^" + decimalSeparator + "]");
      this.quantityPrecision = quantityPrecision;
      this.quantityListener = quantityListener;
    }

    @Override public void afterTextChanged(final Editable s) {
      BigDecimal bigDecimal = toBigDecimal(s);
      // The parsed value passes through applyQuantityPrecision with this unit's precision before
      // the listener sees it.
      quantityListener.onUnitQuantityChanged(
          applyQuantityPrecision(bigDecimal, quantityPrecision));
    }

    private BigDecimal toBigDecimal(final Editable editable) {
      final String stringValue = removePattern(editable.toString(), invalidCharacters);
      // When Numbers.parseDecimal returns null, zero is used, so the listener never receives null.
      return Optional.ofNullable(Numbers.parseDecimal(stringValue)).orElse(ZERO);
    }
  }

  public void disableUnitQuantityRowAndShowLockIcon() {
    // Needs buildQuantityAndUnitQuantityRows to have run, because both the row and hideablePlugin
    // are created there.
    unitQuantityRow.setEnabled(false);
    hideablePlugin.setVisible(true);
  }

  public void enableUnitQuantityRowAndHideLockIcon() {
    // Does nothing if the quantity rows were never built. The same null check guards the two
    // footer methods below.
    if (unitQuantityRow != null) {
      unitQuantityRow.setEnabled(true);
      hideablePlugin.setVisible(false);
    }
  }

  public void showQuantityFooterText(@StringRes int str) {
    if (quantityFooter != null) {
      quantityFooter.setVisibility(VISIBLE);
      quantityFooter.setText(str);
    }
  }

  public void hideQuantityFooter() {
    if (quantityFooter != null) {
      quantityFooter.setVisibility(GONE);
    }
  }

  private HideablePlugin createLockIconHideablePlugin() {
    Drawable lockIcon =
        new ContextThemeWrapper(getContext(), R.style.Theme_Noho).getDrawable(
            R.drawable.ui_lock_24_with_inset);
    // Tinting with the row's text color list lets the icon follow the row's enabled and disabled
    // colors. SRC_ATOP applies the tint over the icon's own shape.
    lockIcon.setTintList(unitQuantityRow.getTextColors());
    lockIcon.setTintMode(PorterDuff.Mode.SRC_ATOP);

    BaselineAlignmentPlugin iconPlugin =
        new BaselineAlignmentPlugin(new IconPlugin(NohoEditRow.Side.START, lockIcon, 0));
    // Starts hidden. disableUnitQuantityRowAndShowLockIcon makes it visible.
    return new HideablePlugin(iconPlugin, false);
  }

  @Override public void onStartVisualTransition() {
    presenter.onStartVisualTransition();
  }

  /**
   * Restores the saved view state without rebuilding the UI, and clears the unit quantity row
   * when the current quantity is zero.
   */
  @Override public void restoreHierarchyState(SparseArray<Parcelable> container) {
    // The flag is set only around the super call, so it is false again when the zero check below
    // runs.
    isRestoringState = true;
    super.restoreHierarchyState(container);
    isRestoringState = false;

    // After restoring, a zero quantity in the scope state clears the row, so restored text does
    // not show a stale non-zero number.
    if (unitQuantityRow != null && BigDecimals.isZero(scopeRunner.getState().getQuantity())) {
      clearUnitQuantityRowContent();
    }
  }

  /**
   * Injects this view's dependencies.
   */
  public interface Component {
    void inject(ConfigureItemDetailView configureItemDetailView);
  }
}
