package com.squareup.ui.permissions;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.ui.crm.flow.InUpdateCustomerScope;
import com.squareup.ui.crm.flow.UpdateCustomerScope;

/**
 * Shown in the customer editor when the contacts permission was denied, so the address book cannot
 * be read: explains why it is needed and leads to the app's system settings.
 */
@DialogScreen(RequestContactsPermissionDialogScreen.Factory.class)
public final class RequestContactsPermissionDialogScreen extends InUpdateCustomerScope {
  /** Reads the scope that doWriteToParcel writes. */
  public static final Parcelable.Creator<RequestContactsPermissionDialogScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> new RequestContactsPermissionDialogScreen(
          parcel.readParcelable(UpdateCustomerScope.class.getClassLoader())));

  public RequestContactsPermissionDialogScreen(UpdateCustomerScope updateCustomerScope) {
    super(updateCustomerScope);
  }

  @Override public void doWriteToParcel(Parcel out, int flags) {
    out.writeParcelable(updateCustomerScope, flags);
  }

  public static final class Factory extends SystemPermissionDialog {
    public Factory() {
      super(SystemPermission.CONTACTS);
    }
  }
}
