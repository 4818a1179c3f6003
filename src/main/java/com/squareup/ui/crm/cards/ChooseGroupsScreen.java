/*
 * Lets the user pick which manual customer groups a contact belongs to, shown as a card over a
 * sheet inside the update-customer flow. The screen key parcels its UpdateCustomerScope. Its
 * Presenter is scoped to the screen. The presenter seeds chosen tokens from the Runner's contact,
 * refreshes the group loader on scope entry, and drives ChooseGroupsView from the loader's
 * progress, success and failure streams. Leaving by the up button either hands back a contact
 * rebuilt with the chosen groups or cancels, depending on the last visual state.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardOverSheetScreen;
import com.squareup.crm.RolodexGroupLoader;
import com.squareup.crm.util.RolodexGroupHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.Group;
import com.squareup.protos.client.rolodex.GroupType;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.InUpdateCustomerScope;
import com.squareup.ui.crm.flow.UpdateCustomerScope;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2Views;

import dagger.Subcomponent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@CardOverSheetScreen
@WithComponent(ChooseGroupsScreen.Component.class)
public class ChooseGroupsScreen extends InUpdateCustomerScope implements LayoutScreen {
  // The parent path is the UpdateCustomerScope written in doWriteToParcel.
  public static final Parcelable.Creator<ChooseGroupsScreen> CREATOR = ContainerTreeKey.PathCreator.fromParcel(
      parcel -> {
        // Reads back the scope that doWriteToParcel appends, using UpdateCustomerScope's class
        // loader so the nested parcelable can be rebuilt.
        UpdateCustomerScope scope = parcel.readParcelable(
            UpdateCustomerScope.class.getClassLoader());
        return new ChooseGroupsScreen(scope);
      });

  public ChooseGroupsScreen(UpdateCustomerScope updateCustomerScope) {
    super(updateCustomerScope);
  }

  @Override public int screenLayout() {
    return R.layout.crm_choose_groups_view;
  }

  /**
   * Writes the superclass data first, then the scope that the CREATOR reads back.
   */
  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(updateCustomerScope, flags);
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CHOOSE_GROUPS;
  }

  /**
   * Flow callbacks the Presenter relies on: it reads the contact once when built, and writes it
   * back before opening the create-group screen. It consumes and clears a just-saved group on each
   * successful load, and finishes with closeChooseGroupsScreen or cancelChooseGroupsScreen.
   */
  public interface Runner {
    void setContactForChooseGroupsScreen(Contact contact);

    Contact getContactForChooseGroupsScreen();

    void cancelChooseGroupsScreen();

    void closeChooseGroupsScreen(Contact contact);

    /** Click the New Group button. */
    void showCreateGroupScreen();

    /**
     * The group that was just created, or null. This screen picks it up and shows it
     * as chosen.
     */
    @Nullable Group getJustSavedGroupForChooseGroupsScreen();

    /** Called once the screen has picked up the just saved group. */
    void clearJustSavedGroupForChooseGroupsScreen();
  }

  @SingleIn(ChooseGroupsScreen.class)
  static class Presenter extends ViewPresenter<ChooseGroupsView> {
    enum VisualState {
      SHOWING_SOME_GROUPS, SHOWING_NO_GROUPS_MESSAGE, SHOWING_ERROR_MESSAGE
    }

    private final Runner runner;
    private final RolodexGroupLoader groupLoader;
    private final Res res;
    /**
     * Manual groups from the latest successful load, filtered and sorted; the view builds its rows
     * from this list, and getModifiedContact takes its order from it.
     */
    private final List<Group> allManualGroups = new ArrayList<>();
    /**
     * Tokens of checked groups, seeded from the contact's groups, so it can hold tokens that match
     * no group in allManualGroups; such tokens never reach the saved contact.
     */
    private final Set<String> chosenGroupTokens = new HashSet<>();

    /**
     * Null until the first update call; the up button starts disabled and only update enables it,
     * so onUpPressed is not reached through that button while this is null.
     */
    private VisualState visualState;
    /**
     * Read by onCreateNewGroupPressed so it skips saving when the last load failed.
     */
    private boolean hasGroupsError = false;

    @Inject Presenter(Runner runner, RolodexGroupLoader groupLoader, Res res) {
      this.runner = runner;
      this.groupLoader = groupLoader;
      this.res = res;

      // A null group list on the contact leaves the chosen set empty.
      Contact contact = runner.getContactForChooseGroupsScreen();
      if (contact.group != null) {
        for (Group group : contact.group) {
          chosenGroupTokens.add(group.group_token);
        }
      }
    }

    @Override protected void onEnterScope(MortarScope scope) {
      // Starts a load on each scope entry; results arrive through the streams subscribed in
      // onLoad.
      groupLoader.refresh();
    }

    @Override protected void onSave(Bundle outState) {
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      ChooseGroupsView chooseGroupsView = getView();
      chooseGroupsView.setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW,
              res.getString(R.string.crm_choose_groups_title))
          .showUpButton(this::onUpPressed)
          .setUpButtonEnabled(false)
          .build());

      // Each subscription is disposed when the view detaches, and each handler asserts it is on
      // the main thread before touching the view.
      Rx2Views.disposeOnDetach(chooseGroupsView, () -> groupLoader.progress()
          .subscribe(progress -> {
            AndroidMainThreadEnforcer.checkMainThread();
            chooseGroupsView.showProgress(progress);
          }));

      Rx2Views.disposeOnDetach(chooseGroupsView, () -> groupLoader.success()
          .subscribe(groups -> {
            AndroidMainThreadEnforcer.checkMainThread();
            onGroupLoaderSuccess(chooseGroupsView, groups);
          }));

      Rx2Views.disposeOnDetach(chooseGroupsView, () -> groupLoader.failure()
          .subscribe(failure -> {
            AndroidMainThreadEnforcer.checkMainThread();
            hasGroupsError = failure;
            if (failure) {
              update(chooseGroupsView, VisualState.SHOWING_ERROR_MESSAGE);
            }
          }));
    }

    List<Group> getAllManualGroups() {
      return allManualGroups;
    }

    boolean isChosen(Group group) {
      return chosenGroupTokens.contains(group.group_token);
    }

    void toggleChosen(Group group, boolean chosen) {
      if (chosen) {
        chosenGroupTokens.add(group.group_token);
      } else {
        chosenGroupTokens.remove(group.group_token);
      }
    }

    void onCreateNewGroupPressed() {
      // Saves only when a list is loaded and no error is flagged; otherwise getModifiedContact
      // would build an empty group list and overwrite the contact's groups. The create-group
      // screen opens in every case.
      if (!hasGroupsError && !allManualGroups.isEmpty()) {
        // Save any changes that have been made.
        runner.setContactForChooseGroupsScreen(getModifiedContact());
      }
      runner.showCreateGroupScreen();
    }

    private void onGroupLoaderSuccess(ChooseGroupsView view, List<Group> allGroups) {
      allManualGroups.clear();
      allManualGroups.addAll(
          RolodexGroupHelper.filterByTypeAndSort(allGroups, GroupType.MANUAL_GROUP));

      // A newly created group is checked, then cleared from the runner so that a later reload does
      // not re-check it after the user unchecks it.
      Group justSavedGroup = runner.getJustSavedGroupForChooseGroupsScreen();
      if (justSavedGroup != null) {
        // The check box for the new group is selected by default.
        chosenGroupTokens.add(justSavedGroup.group_token);
        runner.clearJustSavedGroupForChooseGroupsScreen();
      }

      if (justSavedGroup != null) {
        // The view scrolls to this row during the refresh below, so the token must be set before
        // refresh runs.
        view.setGroupTokenToScrollTo(justSavedGroup.group_token);
      }

      view.refresh();

      if (allManualGroups.isEmpty()) {
        update(view, VisualState.SHOWING_NO_GROUPS_MESSAGE);
      } else {
        update(view, VisualState.SHOWING_SOME_GROUPS);
      }
    }

    void onUpPressed() {
      // Both loaded states save, even the empty one, which gives the contact an empty group list;
      // after a failed load the edit is cancelled and the contact is left as it was.
      switch (visualState) {
        case SHOWING_SOME_GROUPS:
        case SHOWING_NO_GROUPS_MESSAGE:
          runner.closeChooseGroupsScreen(getModifiedContact());
          return;
        case SHOWING_ERROR_MESSAGE:
          runner.cancelChooseGroupsScreen();
          return;
        default:
          throw new IllegalStateException("Unexpected visual state " + visualState);
      }
    }

    /**
     * Walks allManualGroups in sorted order and keeps those with a chosen token. Example: loaded
     * groups A, B, C with chosen tokens {C, A, X} give [A, C]; X matches no loaded group.
     */
    private Contact getModifiedContact() {
      // Prepare the updated contact.
      List<Group> chosenGroups = new ArrayList<>();
      for (Group group : allManualGroups) {
        if (chosenGroupTokens.contains(group.group_token)) {
          chosenGroups.add(group);
        }
      }
      return runner.getContactForChooseGroupsScreen()
          .newBuilder()
          .group(chosenGroups)
          .build();
    }

    /**
     * Records the state, then sets the list and message visibility to match; every state ends by
     * enabling the up button, which is what first makes leaving possible.
     */
    private void update(ChooseGroupsView view, VisualState newVisualState) {
      visualState = newVisualState;

      switch (visualState) {
        case SHOWING_SOME_GROUPS:
          view.showGroups(true);
          view.showMessage(false);
          break;
        case SHOWING_NO_GROUPS_MESSAGE:
          view.showGroups(false);
          view.setMessage(res.getString(R.string.crm_no_groups_exist));
          view.showMessage(true);
          break;
        case SHOWING_ERROR_MESSAGE:
          view.showGroups(false);
          view.setMessage(res.getString(R.string.crm_group_loading_error));
          view.showMessage(true);
          break;
        default:
          throw new IllegalStateException("Unexpected visual state " + visualState);
      }
      view.setActionBarUpButtonEnabled(true);
    }
  }

  @Subcomponent
  @SingleIn(ChooseGroupsScreen.class)
  public interface Component {
    void inject(ChooseGroupsView chooseGroupsView);
  }
}
