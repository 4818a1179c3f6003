/*
 * Defines a card screen that lists a customer's activity events, together with its Dagger
 * subcomponent, parcel round-trip and layout. Its presenter fills the view's action bar, then
 * wires the event loader to the view. A spinner shows while a page loads with the list scrolled to
 * its end, and nearing the end of the list triggers a load-more request. Each result is flattened
 * into the events list that the view reads after refresh. Clicks go to a conversation screen, bill
 * history or the shared activity helper, depending on event type and a feature flag, and
 * navigation is delegated to the Runner.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.crm.DateTimeFormatHelper;
import com.squareup.crm.RolodexEventLoader;
import com.squareup.dagger.SingleIn;
import com.squareup.datafetch.AbstractLoader;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.Event;
import com.squareup.protos.client.rolodex.EventType;
import com.squareup.protos.common.time.DateTime;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.ShortForm;
import com.squareup.text.TimeFormat;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.flow.CrmScopeType;
import com.squareup.ui.crm.flow.InCrmScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2Views;

import dagger.Subcomponent;

import io.reactivex.Observable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.mortar.ViewPresenter;

@WithComponent(CustomerActivityScreen.Component.class)
@CardScreen
public class CustomerActivityScreen extends InCrmScope implements LayoutScreen {
  public static final int ACTIVITY_FIRST_PAGE_SIZE = 20;
  public static final int ACTIVITY_NEXT_PAGE_SIZE = 50;
  public static final int ACTIVITY_LOAD_MORE_FROM_END = 50;

  /**
   * Navigation hooks the presenter calls: close on the up button, and the conversation or
   * bill-history screen for a clicked event.
   */
  public interface Runner {
    void closeCustomerActivityScreen();

    void showConversationScreen(String conversationToken);

    CrmScopeType getPathType();

    void showBillHistoryScreen(String activityType, String payment_token);
  }

  public CustomerActivityScreen(RegisterTreeKey path) {
    super(path);
  }

  public static final Parcelable.Creator<CustomerActivityScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        RegisterTreeKey path =
            (RegisterTreeKey) parcel.readParcelable(RegisterTreeKey.class.getClassLoader());
        return new CustomerActivityScreen(path);
      });

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.CRM_CUSTOMER_ACTIVITY;
  }

  @Subcomponent @SingleIn(CustomerActivityScreen.class)
  public interface Component {
    void inject(CustomerActivityView customerActivityView);
  }

  @Override public int screenLayout() {
    return R.layout.crm_customer_activity_view;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(crmPath, flags);
  }

  @SingleIn(CustomerActivityScreen.class)
  static class Presenter extends ViewPresenter<CustomerActivityView> {
    private final RolodexEventLoader eventLoader;
    private final Runner runner;
    private final Features features;
    private final ThreadEnforcer threadEnforcer;
    private final CustomerActivityHelper customerActivityHelper;
    private final DateFormat dateFormatter;
    private final DateFormat timeFormatter;
    private final Locale locale;
    private final Res res;

    private final PublishRelay<Observable<Unit>> onNearEndOfLists = PublishRelay.create();
    /**
     * Starts empty so getEvents returns a list, not null, before the first result arrives.
     */
    private List<Event> events = Collections.emptyList();

    @Inject
    Presenter(Runner runner, CustomerActivityHelper customerActivityHelper,
        RolodexEventLoader eventLoader, @Main ThreadEnforcer threadEnforcer,
        @ShortForm DateFormat dateFormatter, @TimeFormat DateFormat timeFormatter,
        Locale locale, Res res, Features features) {
      this.runner = runner;
      this.customerActivityHelper = customerActivityHelper;
      this.eventLoader = eventLoader;
      this.threadEnforcer = threadEnforcer;
      this.dateFormatter = dateFormatter;
      this.timeFormatter = timeFormatter;
      this.locale = locale;
      this.res = res;
      this.features = features;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      CustomerActivityView view = getView();

      String headerText = res.getString(R.string.crm_activity_list_header_v2);
      view.setActionBarConfig(new MarinActionBar.Config.Builder()
          .setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW, headerText)
          .showUpButton(runner::closeCustomerActivityScreen)
          .build());

      // combineLatest emits only after both sources have emitted once; after that the spinner
      // shows only when a load is in progress and the view is at the end of its list, so loading
      // true with atEndOfList false keeps it hidden.
      Observable<Boolean> isSpinnerVisible = Observable.combineLatest(
          eventLoader.state()
              .map(state -> state instanceof AbstractLoader.LoaderState.Progress)
              .distinctUntilChanged(),
          view.atEndOfList(),
          (loadingEventsNow, atEndOfList) -> loadingEventsNow && atEndOfList)
          .distinctUntilChanged();

      Rx2Views.disposeOnDetach(view, () -> isSpinnerVisible.subscribe(showProgress -> {
        threadEnforcer.confine();
        view.showProgress(showProgress);
      }));

      // This subscription also drives showProgress, from loader state alone. It only hides the
      // spinner once loading ends, so it never shows it against the combined rule.
      Rx2Views.disposeOnDetach(view, () -> eventLoader.state()
          .map(state -> state instanceof AbstractLoader.LoaderState.Progress)
          .distinctUntilChanged()
          .filter(loading -> !loading)
          .subscribe(showProgress -> {
            threadEnforcer.confine();
            view.showProgress(showProgress);
          }));

      // switchOnNext follows only the newest one-shot trigger and drops the previous one, so at
      // most one load-more request is pending. It is subscribed before the results stream because
      // a PublishRelay does not keep triggers pushed while it has no subscriber.
      Rx2Views.disposeOnDetach(view, () -> Observable.switchOnNext(onNearEndOfLists)
          .subscribe(__ -> {
            threadEnforcer.confine();
            eventLoader.loadMore(ACTIVITY_NEXT_PAGE_SIZE);
          }));

      Rx2Views.disposeOnDetach(view, () -> eventLoader.results()
          .subscribe(userEventsResult -> {
            threadEnforcer.confine();

            // Results arrive as pages of events; they are flattened in page order into a new list
            // that replaces the previous one wholesale.
            List<Event> events = new ArrayList<>();
            for (List<Event> eventList : userEventsResult.getItems()) {
              events.addAll(eventList);
            }

            // While more pages exist, a trigger limited by take(1) to the view's next near-end
            // signal is queued, so one scroll toward the end asks for ACTIVITY_NEXT_PAGE_SIZE more
            // events.
            if (userEventsResult.getHasMore()) {
              onNearEndOfLists.accept(
                  view.onNearEndOfList().take(1));
            }

            // The list is swapped before refresh so the view reads the new events through
            // getEvents.
            this.events = events;
            view.refresh();
          }));
    }

    public List<Event> getEvents() {
      return events;
    }

    boolean isActivityClickable(Event event) {
      return customerActivityHelper.isActivityClickable(event);
    }

    void onActivityClicked(Event event, View view) {
      // Conversation events open the conversation screen only while CRM_MESSAGING is on; with it
      // off they fall through to the helper, like every other non-payment type. Payment events
      // pass their title and token to bill history.
      if (features.isEnabled(Features.Feature.CRM_MESSAGING)
          && event.type == EventType.FEEDBACK_CONVERSATION) {
        String conversationToken = event.event_token;
        runner.showConversationScreen(conversationToken);
      } else if (event.type == EventType.PAYMENT) {
        runner.showBillHistoryScreen(event.title, event.event_token);
      } else {
        customerActivityHelper.onActivityClicked(event);
      }
    }

    public String getDateString(DateTime dateTime) {
      return DateTimeFormatHelper.formatDateForTransaction(dateFormatter, timeFormatter, dateTime,
          locale);
    }
  }
}
