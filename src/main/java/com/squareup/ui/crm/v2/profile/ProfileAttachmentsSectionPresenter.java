/*
 * A Mortar presenter that fills the profile attachments section for the current contact.
 * setContact pushes a contact into a BehaviorRelay. While the scope lives, each contact sets the
 * loader's token. resultsForContact combines the loader's results with the relay, so it emits only
 * after a contact exists and again whenever either side changes. While the view is attached, each
 * emission rebuilds the rows from the first page, capped by device type with a view-all link, and
 * each row wires preview and overflow actions.
 */
package com.squareup.ui.crm.v2.profile;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.crm.DateTimeFormatHelper;
import com.squareup.crm.RolodexAttachmentLoader;
import com.squareup.datafetch.AbstractLoader;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.protos.client.rolodex.Attachment;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.time.DateTime;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.ShortForm;
import com.squareup.text.TimeFormat;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.ui.crm.v2.ViewCustomerCoordinator;
import com.squareup.util.Device;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import java.text.DateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

public class ProfileAttachmentsSectionPresenter extends ViewPresenter<ProfileAttachmentsSectionView> {

  /**
   * Row caps: 3 on phones, 5 on tablets. Longer lists also show the view-all link.
   */
  private static final int MAX_ATTACHMENTS_MOBILE = 3;
  private static final int MAX_ATTACHMENTS_TABLET = 5;

  private final ViewCustomerCoordinator.Runner runner;
  private final Features features;
  private final RolodexAttachmentLoader attachmentLoader;
  private final Analytics analytics;
  private final Res res;
  private final DateFormat dateFormatter;
  private final DateFormat timeFormatter;
  private final Locale locale;
  /**
   * A BehaviorRelay keeps the latest contact, so click handlers can read it later with getValue.
   */
  private final BehaviorRelay<Contact> contacts = BehaviorRelay.create();
  private final Observable<AbstractLoader.LoaderState.Results<String, Attachment>> resultsForContact;
  private final Device device;

  @Inject ProfileAttachmentsSectionPresenter(
      Features features,
      RolodexAttachmentLoader attachmentLoader,
      ViewCustomerCoordinator.Runner runner,
      Res res,
      @ShortForm DateFormat dateFormatter,
      @TimeFormat DateFormat timeFormatter,
      Locale locale,
      Device device,
      Analytics analytics) {
    this.features = features;
    this.runner = runner;
    this.attachmentLoader = attachmentLoader;
    this.res = res;
    this.dateFormatter = dateFormatter;
    this.timeFormatter = timeFormatter;
    this.locale = locale;
    this.device = device;
    this.analytics = analytics;

    // The combiner drops the contact. The contact only gates the first emission and triggers
    // re-emission.
    resultsForContact = Observable.<AbstractLoader.LoaderState.Results<String, Attachment>, Contact, AbstractLoader.LoaderState.Results<String, Attachment>> combineLatest(
        this.attachmentLoader.results(),
        contacts,
        (result, c) -> result);
  }

  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    // Disposed on scope exit rather than view detach, so token updates go on while the view is
    // recreated.
    MortarScopes.disposeOnExit(scope, contacts.subscribe(contact -> {
      attachmentLoader.setContactToken(contact.contact_token);
    }));
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    ProfileAttachmentsSectionView view = getView();

    Rx2Views.disposeOnDetach(view, () -> {
      return resultsForContact.subscribe(results -> {
        if (results.hasItems()) {
          // Only the first page of the loader's results is shown.
          List<Attachment> fetchedList = results.getItems().get(0);
          int max = device.isTablet() ? MAX_ATTACHMENTS_TABLET : MAX_ATTACHMENTS_MOBILE;
          // Example: a tablet with 7 attachments shows the first 5 plus view all. A phone with
          // exactly 3 shows all 3 and no view-all link.
          if (fetchedList.size() <= max) {
            onAttachments(view, fetchedList);
          } else {
            onAttachments(view, fetchedList.subList(0, max));
            view.showViewAll();
          }
        } else {
          // A result with no items clears the rows and still makes the section visible.
          onAttachments(view, Collections.emptyList());
        }
      });
    });
  }

  void setContact(Contact contact) {
    contacts.accept(contact);
  }

  private void onAttachments(ProfileAttachmentsSectionView view, List<Attachment> attachments) {
    view.clearRows();
    for (Attachment attachment : attachments) {
      SmartLineRow row = view.addRow();
      bindRow(row, attachment);
    }
    // Called on every result, so the section shows even when it has no rows.
    view.setVisible(true);
  }

  private void bindRow(SmartLineRow row, Attachment attachment) {
    row.setTitleText(attachment.file_name);
    row.setSubtitleText(getFormattedDateTime(attachment.updated_at));
    row.setSubtitleVisible(true);
    // Image rows get the image glyph and open the preview. Rows that are neither IMAGE nor PDF get
    // no start glyph and no row click.
    if (attachment.file_type == Attachment.FileType.IMAGE) {
      row.getStartGlyphView()
          .setImageDrawable(
              ResourcesCompat.getDrawable(row.getResources(), R.drawable.crm_file_image, null));
      row.setOnClickListener(new DebouncedOnClickListener() {
        @Override public void doClick(View v) {
          // The contact is read when the click happens, so the action uses the latest contact and
          // not the one present at bind time.
          runner.showImagePreviewScreen(contacts.getValue(), attachment);
        }
      });
    } else if (attachment.file_type == Attachment.FileType.PDF) {
      row.getStartGlyphView()
          .setImageDrawable(
              ResourcesCompat.getDrawable(row.getResources(), R.drawable.crm_file_document, null));
      row.setOnClickListener(new DebouncedOnClickListener() {
        @Override public void doClick(View v) {
        }
      });
    }
    row.setBadgedIconBlockVisibility(View.VISIBLE);

    row.getEndGlyph().setImageDrawable(
        ResourcesCompat.getDrawable(row.getResources(), R.drawable.crm_action_overflow, null));
    // Every row, of any file type, gets the overflow action. It logs the edit-file event and then
    // opens the bottom sheet.
    row.getEndGlyph().setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        analytics.logAction(RegisterActionName.CRM_V2_VIEW_PROFILE_EDIT_FILE);
        runner.showOverflowBottomSheet(contacts.getValue(), attachment);
      }
    });
  }

  /**
   * Date and time formatting is handed to the shared helper using the injected short date and time
   * formats.
   */
  private String getFormattedDateTime(DateTime dateTime) {
    return DateTimeFormatHelper.formatDateTimeForProfileAttachments(res,
        dateFormatter,
        timeFormatter,
        locale,
        dateTime);
  }
}
