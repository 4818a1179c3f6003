/*
 * Runs a customer merge for the runner's contact set while a dialog shows progress, then shows a
 * success or error glyph and message and closes after a countdown. onEnterScope builds the merge
 * request, which can carry a loyalty account mapping. On success it fetches the merged contact,
 * enforces a minimum delay, and stores the outcome as an Optional in a BehaviorRelay. onLoad
 * renders whatever the relay holds, hands a present contact to the runner, and restarts the
 * auto-close watchdog, whose timeout closes the screen.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.protos.client.rolodex.GetContactResponse;
import com.squareup.protos.client.rolodex.ManualMergeContactsResponse;
import com.squareup.receiving.StandardReceiver;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.ui.crm.flow.MergeCustomersFlow;
import com.squareup.util.Optional;
import com.squareup.util.Res;
import com.squareup.util.RxWatchdog;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

@SingleIn(MergingCustomersScreen.class)
class MergingCustomersPresenter extends Presenter<MergingCustomersDialog> {

  private final MergingCustomersScreen.Runner runner;
  private final Res res;
  private final RolodexServiceHelper rolodex;
  private final Scheduler mainScheduler;

  static final long AUTO_CLOSE_SECONDS = 3;
  static final long MIN_LATENCY_SECONDS = 1;
  private final RxWatchdog<Unit> autoClose;

  /**
   * Latest merge outcome: a present value means both the merge and the follow-up contact fetch
   * succeeded, and an empty value covers a failure result from either. Being a BehaviorRelay, it
   * replays that value to each new view subscription.
   */
  private final BehaviorRelay<Optional<GetContactResponse>> contactResponse = BehaviorRelay.create();

  @Inject MergingCustomersPresenter(MergingCustomersScreen.Runner runner,
      Res res,
      RolodexServiceHelper rolodex,
      @Main Scheduler mainScheduler,
      @Main ThreadEnforcer enforcer) {
    this.runner = runner;
    this.res = res;
    this.rolodex = rolodex;
    this.mainScheduler = mainScheduler;
    this.autoClose = new RxWatchdog<>(mainScheduler, enforcer);
  }

  @Override protected BundleService extractBundleService(MergingCustomersDialog view) {
    return BundleService.getBundleService(view.getContext());
  }

  @Override
  protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    Observable<StandardReceiver.SuccessOrFailure<ManualMergeContactsResponse>> mergeCustomers;
    // With loyalty integration, every mapping the runner emits starts a new merge, and
    // switchMapSingle drops any merge still in flight. The EMPTY_LOYALTY_ACCOUNT_MAPPING sentinel
    // selects the overload that takes no mapping. Each request carries its own random UUID.
    if (runner.supportsLoyaltyDirectoryIntegration()) {
      mergeCustomers = runner.getTargetLoyaltyAccountMapping().switchMapSingle(mapping -> {
        if (!mapping.equals(MergeCustomersFlow.EMPTY_LOYALTY_ACCOUNT_MAPPING)) {
          return rolodex.manualMergeContacts(runner.getContactSet(), UUID.randomUUID(), mapping);
        }
        return rolodex.manualMergeContacts(runner.getContactSet(), UUID.randomUUID());
      });
    } else {
      mergeCustomers = rolodex.manualMergeContacts(runner.getContactSet(), UUID.randomUUID()).toObservable();
    }

    // Run the merging network call and enforce a minimum latency.
    MortarScopes.disposeOnExit(scope, mergeCustomers
        .flatMapSingle(failure -> {
          // After a successful merge, the merged contact is fetched by its new contact token. A
          // failure result from the merge or from the fetch becomes an empty Optional, so the
          // stream still emits.
          if (failure instanceof StandardReceiver.SuccessOrFailure.HandleSuccess) {
            ManualMergeContactsResponse response = failure.getOkayResponse();
            return rolodex.getContact(response.new_contact.contact_token, true)
                .map(getContactFailure -> {
                  if (getContactFailure instanceof StandardReceiver.SuccessOrFailure.HandleSuccess) {
                    return Optional.ofNullable(getContactFailure.getOkayResponse());
                  } else {
                    return Optional.<GetContactResponse>empty();
                  }
                });
          } else {
            // Either branch yields one Optional per merge result. The zip with the one-shot timer
            // that follows holds the first Optional until at least one second after subscription
            // and lets none through after it, even when later mappings start further merges.
            return Single.just(Optional.<GetContactResponse>empty());
          }
        })
        .zipWith(
            Observable.timer(MIN_LATENCY_SECONDS, TimeUnit.SECONDS, mainScheduler),
            (failure, tick) -> failure)
        .subscribe(contactResponse)
    );
  }

  @Override
  protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    MergingCustomersDialog view = getView();

    // contact_count fills the "number" placeholder; a set of 3 contacts gives the merging text
    // with 3 in it.
    view.showText(formatMergingCustomersTitle(runner.getContactSet().contact_count));

    Rx2Views.disposeOnDetach(view.getView(), () ->
        contactResponse.subscribe(contactResponse -> {
          // Clean up the transient spinner, and show a result.
          view.hideProgress();
          // The relay replays its value, so each view load repeats this handling, including the
          // runner callback and the countdown restart.
          if (contactResponse.isPresent()) {
            view.showGlyph(GlyphTypeface.Glyph.CIRCLE_CHECK);
            view.showText(formatMergedCustomersTitle(runner.getContactSet().contact_count));
            runner.successMergedContact(contactResponse.getValue().contact);
          } else {
            view.showGlyph(GlyphTypeface.Glyph.CIRCLE_WARNING);
            view.showText(res.getString(R.string.crm_merging_customers_error));
          }
          // Start the auto-close countdown whether the merging succeeded or failed.
          autoClose.restart(Unit.INSTANCE, AUTO_CLOSE_SECONDS, TimeUnit.SECONDS);
        })
    );

    Rx2Views.disposeOnDetach(view.getView(), () ->
        autoClose.timeout().subscribe(tick -> runner.closeMergingCustomersScreen())
    );
  }

  private String formatMergingCustomersTitle(int count) {
    return res.phrase(R.string.crm_merging_customers_format)
        .put("number", count)
        .format()
        .toString();
  }

  private String formatMergedCustomersTitle(int count) {
    return res.phrase(R.string.crm_merged_customers_format)
        .put("number", count)
        .format()
        .toString();
  }
}
