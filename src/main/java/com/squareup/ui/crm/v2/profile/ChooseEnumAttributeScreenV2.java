/*
 * Screen where the user picks one or several values of an enum-type customer attribute, shown as a
 * card over a sheet inside the update-customer scope. Presenter reads the attribute definition and
 * its initial selections from the Runner. It keeps the chosen values in a set and restores that
 * set from saved state when recreated. When the up button is pressed, it hands the runner an
 * Attribute built from the selections, or null. The view reports checks and re-taps by position in
 * definition.enum_values, so row positions and that list must stay aligned.
 */
package com.squareup.ui.crm.v2.profile;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardOverSheetScreen;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.AttributeSchema;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InUpdateCustomerScope;
import com.squareup.ui.crm.flow.UpdateCustomerScope;
import com.squareup.ui.crm.rows.EnumAttribute;
import com.squareup.util.Res;

import dagger.Subcomponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@CardOverSheetScreen @WithComponent(ChooseEnumAttributeScreenV2.Component.class)
public class ChooseEnumAttributeScreenV2 extends InUpdateCustomerScope implements LayoutScreen{

  /**
   * Rebuilds the screen by reading back the UpdateCustomerScope that doWriteToParcel writes.
   */
  public static final Parcelable.Creator<ChooseEnumAttributeScreenV2> CREATOR = ContainerTreeKey.PathCreator.fromParcel(parcel -> {
    UpdateCustomerScope scope = parcel.readParcelable(UpdateCustomerScope.class.getClassLoader());
    return new ChooseEnumAttributeScreenV2(scope);
  });

  @Override
  public int screenLayout() {
    return R.layout.crm_v2_choose_enum_attribute_view;
  }

  public ChooseEnumAttributeScreenV2(UpdateCustomerScope updateCustomerScope) {
    super(updateCustomerScope);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Writes the scope so CREATOR can recreate the screen from the parcel.
    dest.writeParcelable(updateCustomerScope, flags);
  }

  /**
   * One Presenter per screen instance is shared between whoever uses this component and the
   * injected view.
   */
  @Subcomponent
  @SingleIn(ChooseEnumAttributeScreenV2.class)
  public interface Component {
    Runner runner();
    void inject(ChooseEnumAttributeViewV2 view);
  }

  public interface Runner {
    EnumAttribute getEnumAttribute();

    /**
     * Closes the enum screen, handing over the attribute built from the user's selections.
     *
     * @param attributeFromSelections The Attribute built from current user selections and the
     * enum AttributeDefinition associated with this screen. Null if no selections were made.
     */
    void closeChooseEnumAttributeScreen(@Nullable AttributeSchema.Attribute attributeFromSelections);
  }

  @SingleIn(ChooseEnumAttributeScreenV2.class)
  static class Presenter extends ViewPresenter<ChooseEnumAttributeViewV2> {
    private static final String SELECTIONS_KEY = "SELECTIONS";
    /**
     * Holds enum value strings rather than positions, so each value appears at most once and
     * selection order is lost; getAttributeFromSelections restores definition order.
     */
    private final HashSet<String> selections = new HashSet<>();

    private final Runner runner;
    private final Res res;
    private final AttributeSchema.AttributeDefinition definition;

    @Inject Presenter(Runner runner, Res res) {
      this.runner = runner;
      this.res = res;
      // The definition is captured once, from the runner's enum attribute at construction time.
      this.definition = runner.getEnumAttribute().definition;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      ChooseEnumAttributeViewV2 view = getView();

      view.setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW,
              definition.enum_allow_multiple ? res.getString(R.string.crm_choose_many)
                  : res.getString(R.string.crm_choose_one))
          .showUpButton(() -> runner.closeChooseEnumAttributeScreen(getAttributeFromSelections()))
          .build());
      view.setSingleChoiceMode(!definition.enum_allow_multiple);
      // Options must be added before setCheckedOption below, which addresses rows by position.
      view.addEnumOptions(definition.enum_values);
      // A fresh load starts from the runner's current selections; after recreation the saved set
      // is used instead.
      if (savedInstanceState == null) {
        selections.addAll(runner.getEnumAttribute().selections);
      } else {
        selections.addAll((Set<String>) savedInstanceState.getSerializable(SELECTIONS_KEY));
      }
      // Checks each option whose value is selected; the view suppresses the resulting change
      // events, so this does not alter the set.
      for(int i = 0; i < definition.enum_values.size(); i++ ){
        if (selections.contains(definition.enum_values.get(i))) {
          view.setCheckedOption(i);
        }
      }
    }

    @Override protected void onSave(Bundle outState) {
      super.onSave(outState);
      outState.putSerializable(SELECTIONS_KEY, selections);
    }

    void onEnumSelected(int position) {
      // In single-choice mode the previous choice is dropped first; for example, {"Gold"} plus
      // selecting "Silver" leaves {"Silver"}.
      if (!definition.enum_allow_multiple) {
        selections.clear();
      }
      String option = definition.enum_values.get(position);
      selections.add(option);
    }

    /**
     * Called when an already checked option is tapped again, removing its value from the
     * selections.
     */
    void onEnumReselected(int position) {
      String option = definition.enum_values.get(position);
      selections.remove(option);
    }

    /**
     * @return null if user doesn't make any selections, non-null otherwise.
     */
    @Nullable AttributeSchema.Attribute getAttributeFromSelections() {
      // Returning null for no selections lets the runner tell "nothing chosen" apart from an empty
      // attribute.
      if (selections.isEmpty()) {
        return null;
      }
      List<String> enums = new ArrayList<>();
      // Emits values in definition order, not tap order; values [A, B, C] with selections {C, A}
      // give [A, C], and a selected value missing from the definition is dropped.
      for (String value : definition.enum_values) {
        if (selections.contains(value)) {
          enums.add(value);
        }
      }
      return RolodexContactHelper.toAttributeBuilder(definition)
          .data(new AttributeSchema.Attribute.Data.Builder()
              .enum_values(enums)
              .build())
          .build();
    }
  }
}
