/*
 * Carries a day count and, when shown, builds an alert whose message says how many days remain on
 * legacy guest mode. EnterPasscodeToUnlockScreen pushes it with the count. The count travels
 * through the Parcel, so the dialog can be rebuilt after state restore. Factory reads it back from
 * the screen found in the context.
 */
package com.squareup.ui.permissions;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;
import com.squareup.util.Res;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import dagger.Subcomponent;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.workflow.DialogFactory;
import shadow.flow.path.Path;

/**
 * A repeatable, advisory dialog for the about-to-expire guest mode.
 */
@DialogScreen(value = LegacyGuestModeExpirationDialogScreen.Factory.class)
@WithComponent(LegacyGuestModeExpirationDialogScreen.Component.class)
public class LegacyGuestModeExpirationDialogScreen extends InMainActivityScope {

  /**
   * Rebuilds the screen from the long written by doWriteToParcel, so this read must mirror that
   * write.
   */
  public static final Parcelable.Creator<LegacyGuestModeExpirationDialogScreen> CREATOR =
      ContainerTreeKey
          .PathCreator.fromParcel(parcel -> new LegacyGuestModeExpirationDialogScreen(parcel.readLong()));

  private final long daysUntilExpiration;

  public LegacyGuestModeExpirationDialogScreen(long daysUntilExpiration) {
    this.daysUntilExpiration = daysUntilExpiration;
  }

  @Override
  protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Written after the parent's data, matching the single readLong in CREATOR.
    dest.writeLong(daysUntilExpiration);
  }

  public interface ParentComponent {
    Component legacyGuestModeExpirationDialogScreenComponent();
  }

  @Subcomponent
  public interface Component {
    /**
     * Only string resources are needed, so the component exposes just Res.
     */
    Res res();
  }

  public static class Factory implements DialogFactory {
    @NotNull
    @Override
    public Single<Dialog> create(@NotNull Context context) {
      Res res = Components.component(context, Component.class).res();
      long expirationDays =
          ((LegacyGuestModeExpirationDialogScreen) Path.get(context))
              .daysUntilExpiration;

      Dialog dialog = new ThemedAlertDialog.Builder(context)
          .setTitle(res.getString(R.string.legacy_guest_mode_expiration_dialog_title))
          .setMessage(res.phrase(R.string.legacy_guest_mode_expiration_dialog_message)
              .put("num_days", expirationDays + "")
              .format())
          .setNegativeButton(res.getString(R.string.legacy_guest_mode_expiration_dialog_button_text))
          .setCancelable(true)
          .create();

      return Single.just(dialog);
    }
  }
}
