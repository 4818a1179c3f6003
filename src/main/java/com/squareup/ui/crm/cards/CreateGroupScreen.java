/*
 * Provides a card screen for entering a new manual customer group and saving it through the
 * rolodex service. The screen key keeps its parent key through parceling, and the nested Presenter
 * drives a CreateGroupView. Save is enabled only when no request is running and the edited group
 * passes canBeSaved. A shared busy relay disables the view and shows progress while an upsert is
 * in flight. Each upsert carries a UUID made on first load and restored from the saved Bundle. On
 * success the runner closes the screen with the returned group; on failure an error is shown in
 * the errors bar.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardOverSheetScreen;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.crm.util.RolodexGroupHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.Group;
import com.squareup.protos.client.rolodex.UpsertGroupResponse;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.ErrorsBarView;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.crm.cards.group.GroupEditView;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;

import dagger.Subcomponent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.UUID;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.mortar.ViewPresenter;

@CardOverSheetScreen
@WithComponent(CreateGroupScreen.Component.class)
public class CreateGroupScreen extends RegisterTreeKey implements LayoutScreen, PaymentExempt {

  /**
   * Called by the presenter to leave the screen: with the saved group after a successful upsert,
   * or with null when the user taps the up button.
   */
  public interface Runner {
    void closeCreateGroupScreen(@Nullable Group newGroup);
  }

  /**
   * Returned by getParentKey and written to the parcel, so CREATOR can rebuild the screen with the
   * same parent.
   */
  private RegisterTreeKey parentKey;

  public CreateGroupScreen(RegisterTreeKey parentKey) {
    this.parentKey = parentKey;
  }

  /**
   * Writes the parent key after the superclass data; CREATOR reads back this one parcelable, so
   * the two must change together.
   */
  @Override protected void doWriteToParcel(Parcel outParcel, int flags) {
    super.doWriteToParcel(outParcel, flags);
    outParcel.writeParcelable(parentKey, flags);
  }

  public static final Parcelable.Creator<CreateGroupScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        RegisterTreeKey parentKey = in.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new CreateGroupScreen(parentKey);
      });

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CREATE_GROUP;
  }

  @Override public int screenLayout() {
    return R.layout.crm_create_group_view;
  }

  @Override public RegisterTreeKey getParentKey() {
    return parentKey;
  }

  /**
   * Scoped to this screen, so every view injected through one component instance receives the same
   * Presenter; it also extends the errors bar and group editor components that the layout's child
   * views use.
   */
  @SingleIn(CreateGroupScreen.class) @Subcomponent
  @ErrorsBarPresenter.SharedScope
  @GroupEditView.SharedScope
  public interface Component
      extends ErrorsBarView.Component, GroupEditView.Component {
    void inject(CreateGroupView view);
  }

  @SingleIn(CreateGroupScreen.class)
  static class Presenter extends ViewPresenter<CreateGroupView> {
    /**
     * Bundle key for uniqueKey, written in onSave and read in onLoad when state is restored.
     */
    private static final String KEY_UNIQUE_KEY = "uniqueKey";

    private final Runner runner;
    private final ErrorsBarPresenter errorBarPresenter;
    private final RolodexServiceHelper rolodex;
    private final Res res;
    private final ThreadEnforcer threadEnforcer;

    /**
     * True while an upsert is in flight. It starts false so the view is enabled on the first
     * subscription. Both onLoad subscriptions read it, and onSavePressed toggles it around the
     * request.
     */
    private final BehaviorRelay<Boolean> busy = BehaviorRelay.createDefault(false);

    /**
     * Save taps go through this relay so that each tap can be paired with the latest group the
     * editor has emitted.
     */
    private final PublishRelay<Unit> onSaveClicked = PublishRelay.create();

    /**
     * Holds the current upsert; it is replaced on each save and disposed on scope exit. Starting
     * empty makes those dispose calls no-ops before the first save.
     */
    private Disposable createGroupDisposable = Disposables.empty();

    /**
     * Set by onLoad, either freshly generated or restored. onSave relies on onLoad having run
     * first.
     */
    private UUID uniqueKey;

    @Inject Presenter(
        Runner runner,
        ErrorsBarPresenter errorBarPresenter,
        RolodexServiceHelper rolodex,
        Res res,
        @Main ThreadEnforcer threadEnforcer) {
      this.runner = runner;
      this.errorBarPresenter = errorBarPresenter;
      this.rolodex = rolodex;
      this.res = res;
      this.threadEnforcer = threadEnforcer;

      // Limits the errors bar to one message, so repeated failed saves do not pile up entries.
      this.errorBarPresenter.setMaxMessages(1);
    }

    /**
     * Cancels a pending upsert, so its callbacks cannot reach the runner or the view after the
     * scope ends.
     */
    @Override protected void onExitScope() {
      createGroupDisposable.dispose();
      super.onExitScope();
    }

    @Override protected void onLoad(@Nullable Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      CreateGroupView view = getView();

      view.setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X, res.getString(R.string.crm_create_group_title))
          .showUpButton(() -> {
            Views.hideSoftKeyboard(view);
            runner.closeCreateGroupScreen(null);
          })
          .setPrimaryButtonText(res.getString(R.string.save))
          .showPrimaryButton(() -> onSaveClicked.accept(Unit.INSTANCE))
          .build());

      // Mirrors busy onto the view. While busy is true, the up button and the editor are disabled
      // and progress fades in. distinctUntilChanged stops repeated values from replaying the fade.
      Rx2Views.disposeOnDetach(view, () -> busy
          .distinctUntilChanged()
          .subscribe(busy -> {
            threadEnforcer.confine();
            view.setActionBarUpButtonEnabled(!busy);
            view.setEnabled(!busy);
            view.showProgress(busy);
          }));

      // Save is enabled only when idle and the group can be saved. For example, busy=false with a
      // savable group gives true; busy turning true during a request gives false. combineLatest
      // emits nothing until the editor's group stream has emitted once.
      Rx2Views.disposeOnDetach(view, () -> Observable
          .combineLatest(
              busy,
              view.group().map(RolodexGroupHelper::canBeSaved),
              (isBusy, isGroupValid) -> !isBusy && isGroupValid)
          .distinctUntilChanged()
          .subscribe(isValid -> {
            threadEnforcer.confine();
            view.setActionBarPrimaryButtonEnabled(isValid);
          }));

      // withLatestFrom drops taps that arrive before the editor has emitted a group. Otherwise it
      // hands onSavePressed the group as it stood at the moment of the tap.
      Rx2Views.disposeOnDetach(view, () -> onSaveClicked
          .withLatestFrom(view.group(), (unit, group) -> group)
          .subscribe(group -> {
            threadEnforcer.confine();
            onSavePressed(view, group);
          }));

      // A null bundle means a first load: a new key is made and focus goes to the editor. After a
      // restore the saved key is reused, so a save sent after recreation carries the same key as
      // before.
      if (savedInstanceState == null) {
        uniqueKey = UUID.randomUUID();
        view.setInitialFocus();
      } else {
        uniqueKey = UUID.fromString(savedInstanceState.getString(KEY_UNIQUE_KEY));
      }
    }

    @Override protected void onSave(Bundle outState) {
      outState.putString(KEY_UNIQUE_KEY, uniqueKey.toString());
    }

    /**
     * Disposing the previous subscription first keeps at most one upsert live before the new one
     * is stored.
     */
    private void onSavePressed(CreateGroupView view, Group group) {
      Views.hideSoftKeyboard(view);
      createGroupDisposable.dispose();

      // busy turns true on subscribe and false on success or error, which drives the enable and
      // progress subscriptions set up in onLoad.
      createGroupDisposable = rolodex.upsertManualGroup(group, uniqueKey)
          .doOnSubscribe(disposable -> {
            threadEnforcer.confine();
            busy.accept(true);
          })
          .doOnTerminate(() -> {
            threadEnforcer.confine();
            busy.accept(false);
          })
          .subscribe(failure -> failure.handle(
              response -> {
                threadEnforcer.confine();

                Views.hideSoftKeyboard(view);
                runner.closeCreateGroupScreen(response.group);
              },
              ignored_failure -> {
                threadEnforcer.confine();

                UpsertGroupResponse partialSuccess = failure.getOkayResponse();
                if (partialSuccess != null && !Strings.isBlank(partialSuccess.status.localized_description)) {
                  errorBarPresenter.addError("", partialSuccess.status.localized_description);
                } else {
                  errorBarPresenter.addError("", res.getString(R.string.crm_group_saving_error));
                }
              }));
    }
  }
}
