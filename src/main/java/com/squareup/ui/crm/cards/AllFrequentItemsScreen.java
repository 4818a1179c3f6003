/*
 * A card screen in the CRM scope that lists every frequent item of one contact. The Presenter
 * takes the contact from the Runner when the view loads, sets a back-arrow action bar with no
 * primary button, and adds one row per frequent item, titled with the item's display name and
 * subtitled by FrequentItemSubtitleFormatter. Only the parent key is parceled, and the Runner also
 * closes the screen.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.FrequentItem;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@CardScreen
@WithComponent(AllFrequentItemsScreen.Component.class)
public class AllFrequentItemsScreen extends InCrmScope implements LayoutScreen {
  /**
   * Supplies the contact whose items are listed and closes the screen when the up button is
   * pressed.
   */
  public interface Runner {
    void closeAllFrequentItemsScreen();

    Contact getContactForAllFrequentItemsScreen();
  }

  public AllFrequentItemsScreen(RegisterTreeKey parentScreen) {
    super(parentScreen);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_ALL_FREQUENT_ITEMS;
  }

  @Override public int screenLayout() {
    return R.layout.crm_all_frequent_items_view;
  }

  @Override protected void doWriteToParcel(Parcel outputParcel, int flags) {
    super.doWriteToParcel(outputParcel, flags);
    outputParcel.writeParcelable(crmPath, flags);
  }

  public static final Parcelable.Creator<AllFrequentItemsScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(inputParcel -> {
        // Reads back the key written as crmPath in doWriteToParcel and passes it to the
        // constructor as the parent screen.
        RegisterTreeKey parent = inputParcel.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new AllFrequentItemsScreen(parent);
      });

  @SuppressWarnings("unused") // Dagger.
  @Subcomponent
  @SingleIn(AllFrequentItemsScreen.class)
  public interface Component {
    void inject(AllFrequentItemsView view);
  }

  @SingleIn(AllFrequentItemsScreen.class)
  static class Presenter extends ViewPresenter<AllFrequentItemsView> {

    private final Runner runner;
    private final Res res;
    private final FrequentItemSubtitleFormatter formatter;

    @Inject Presenter(Runner runner, Res res) {
      this.runner = runner;
      this.res = res;
      // The formatter is built here from the same Res rather than injected.
      formatter = new FrequentItemSubtitleFormatter(res);
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      AllFrequentItemsView view = getView();

      final String uppercaseFrequentItemsHeading =
          res.getString(R.string.crm_frequent_items_heading);
      view.setActionBarConfig(new MarinActionBar.Config.Builder().setUpButtonGlyphAndText(
          GlyphTypeface.Glyph.BACK_ARROW, uppercaseFrequentItemsHeading).showUpButton(
          runner::closeAllFrequentItemsScreen).hidePrimaryButton().build());

      // The contact is fetched on every load, so a reattached view shows whatever the runner
      // returns at that time.
      setContact(runner.getContactForAllFrequentItemsScreen(), view);
    }

    void setContact(Contact contact, AllFrequentItemsView view) {
      // Rows are cleared first so a second call does not duplicate them; an empty frequent_items
      // list leaves the view with no rows.
      view.clearRows();
      for (FrequentItem frequentItem : contact.frequent_items) {
        SmartLineRow row = view.addRow();
        // Every row hides its chevron and shows its subtitle line.
        row.setChevronVisibility(ChevronVisibility.GONE);
        row.setSubtitleVisible(true);
        bindRow(row, frequentItem);
      }
    }

    private void bindRow(SmartLineRow row, FrequentItem frequentItem) {
      row.setTitleText(frequentItem.display_name);
      row.setSubtitleText(formatter.getFrequentItemText(frequentItem));
    }
  }
}
