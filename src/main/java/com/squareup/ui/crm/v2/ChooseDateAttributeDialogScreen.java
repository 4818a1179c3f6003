/*
 * Dialog screen, inside the update-customer scope, for editing one date attribute of a customer.
 * The Factory gets the Runner through the UpdateCustomerScope component, seeds a date picker with
 * the stored date or today, and titles the dialog with the attribute definition's name. Confirming
 * saves the picked date. The negative button removes an existing value by saving null, or only
 * dismisses when there is none, and cancelling always dismisses.
 */
package com.squareup.ui.crm.v2;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.marin.widgets.MarinDatePicker;
import com.squareup.protos.common.time.DateTime;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.InUpdateCustomerScope;
import com.squareup.ui.crm.flow.UpdateCustomerScope;
import com.squareup.ui.crm.rows.EditDateAttributeRow;
import com.squareup.util.ProtoTimes;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import dagger.Subcomponent;

import io.reactivex.Single;

import java.util.Calendar;
import java.util.Locale;

import shadow.com.squareup.workflow.DialogFactory;

@DialogScreen(ChooseDateAttributeDialogScreen.Factory.class)
public final class ChooseDateAttributeDialogScreen extends InUpdateCustomerScope {

  /**
   * Reads back the single UpdateCustomerScope parcelable that doWriteToParcel writes, so the two
   * must stay in the same order.
   */
  public static final Parcelable.Creator<ChooseDateAttributeDialogScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(
          in -> new ChooseDateAttributeDialogScreen((UpdateCustomerScope) in.readParcelable(
              UpdateCustomerScope.class.getClassLoader())));

  public ChooseDateAttributeDialogScreen(UpdateCustomerScope updateCustomerScope) {
    super(updateCustomerScope);
  }

  public interface Runner {
    void onSave(@Nullable DateTime dateTime);
    void onDismiss();

    EditDateAttributeRow.DateAttribute getDateAttrViewData();
    Locale getLocale();
  }

  @Override protected void doWriteToParcel(Parcel outParcel, int flags) {
    super.doWriteToParcel(outParcel, flags);
    outParcel.writeParcelable(updateCustomerScope, flags);
  }

  @SingleIn(ChooseDateAttributeDialogScreen.class)
  @Subcomponent
  public interface Component {
    Runner runner();
  }

  public static final class Factory implements DialogFactory {

    @Override public Single<Dialog> create(final Context context) {
      // The component is reached through UpdateCustomerScope.Component's factory method, not
      // looked up by this screen's own Component class.
      final Component component =
          Components.component(context, UpdateCustomerScope.Component.class)
              .chooseDateAttributeDialogScreen();

      final Runner runner = component.runner();

      View customDateView = View.inflate(context, R.layout.crm_custom_date_attr_popup, null);
      MarinDatePicker datePicker = (MarinDatePicker) customDateView.findViewById(R.id.crm_custom_date_attr_datepicker);

      EditDateAttributeRow.DateAttribute input = runner.getDateAttrViewData();
      // A null attribute means no stored value, which decides the starting date, the negative
      // button's label and what that button does.
      boolean hasAttribute = input.attribute != null;

      Calendar calendar;
      if (hasAttribute) {
        // The stored proto date is turned into a Calendar using the Runner's locale.
        calendar = ProtoTimes.asCalendar(input.attribute.data.date, runner.getLocale());
      } else {
        calendar = Calendar.getInstance();
      }
      datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
          calendar.get(Calendar.DAY_OF_MONTH));

      ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(context)
          .setTitle(input.definition.name)
          .setView(customDateView)
          .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            // getInstance starts at the current moment and set(year, month, day) replaces only
            // those fields, so the saved DateTime carries the time of day of the click.
            Calendar finalCalendarDate = Calendar.getInstance();
            finalCalendarDate.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth());
            runner.onSave(ProtoTimes.asDateTime(finalCalendarDate.getTime()));
          })
          // With an existing value the negative button removes it, otherwise it just dismisses
          .setNegativeButton(hasAttribute ? R.string.remove : R.string.cancel, (dialogInterface, i) -> {
            if (hasAttribute) {
              runner.onSave(null);
            } else {
              runner.onDismiss();
            }
          })
          .setCancelable(true)
          .setOnCancelListener(dialogInterface -> runner.onDismiss());


      return Single.just(builder.create());
    }
  }

}
