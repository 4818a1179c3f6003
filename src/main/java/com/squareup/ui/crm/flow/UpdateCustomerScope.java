/*
 * Defines a container tree key for the update-customer flow, nested under the parent key it is
 * given. It carries the settings the flow runs with: the result key to report, the flow type, how
 * to validate the contact, the optional CRM scope type and the starting contact. When the scope is
 * entered, register gets its Dagger subcomponent and hands that component's
 * UpdateCustomerScopeRunner to the scope's BundleService. doWriteToParcel and CREATOR must write
 * and read the same fields in the same order.
 */
package com.squareup.ui.crm.flow;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.RegistersInScope;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.ui.WithComponent;
import com.squareup.ui.addressbook.PickAddressBookContactScreen;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.crm.cards.ChooseGroupsScreen;
import com.squareup.ui.crm.cards.CreateGroupScreen;
import com.squareup.ui.crm.v2.ChooseDateAttributeDialogScreen;
import com.squareup.ui.crm.v2.UpdateCustomerScreenV2;
import com.squareup.ui.crm.v2.flow.ChooseDateAttributeFlow;
import com.squareup.ui.crm.v2.flow.UpdateCustomerScopeRunner;
import com.squareup.ui.crm.v2.profile.ChooseEnumAttributeScreenV2;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.ui.permissions.SystemPermissionDialog;
import com.squareup.ui.systempermissions.SystemPermissionsPresenter;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;
import com.squareup.updatecustomerapi.UpdateCustomerFlowKt;

import dagger.Binds;
import dagger.Subcomponent;

import shadow.mortar.MortarScope;
import shadow.mortar.bundler.BundleService;

@SingleInMainActivity
@WithComponent(UpdateCustomerScope.Component.class)
public class UpdateCustomerScope extends RegisterTreeKey implements RegistersInScope, PaymentExempt {

  /**
   * getParentKey returns this key, so this scope sits beneath it in the container tree. It is also
   * parceled and restored.
   */
  public final RegisterTreeKey parentKey;
  public final UpdateCustomerFlow.UpdateCustomerResultKey updateCustomerResultKey;
  public final UpdateCustomerFlow.Type type;
  public final UpdateCustomerFlow.ContactValidationType contactValidationType;
  /**
   * May be null. It is parceled through CrmScopeTypeKt.toInt and read back with toCrmScopeType
   * rather than by ordinal.
   */
  public final @Nullable CrmScopeType crmScopeType;
  public final Contact baseContact;

  public UpdateCustomerScope(
      RegisterTreeKey parentKey,
      UpdateCustomerFlow.UpdateCustomerResultKey updateCustomerResultKey,
      UpdateCustomerFlow.Type type,
      UpdateCustomerFlow.ContactValidationType contactValidationType,
      @Nullable CrmScopeType crmScopeType,
      Contact baseContact) {
    this.parentKey = parentKey;
    this.updateCustomerResultKey = updateCustomerResultKey;
    this.type = type;
    this.contactValidationType = contactValidationType;
    this.crmScopeType = crmScopeType;
    this.baseContact = baseContact;
  }

  @Override public Object getParentKey() {
    return parentKey;
  }

  @Override public void register(MortarScope scope) {
    // Registering the runner with the scope's BundleService makes it receive the save and load
    // callbacks for the scope's bundle.
    final Component component = Components.component(scope, Component.class);
    BundleService.getBundleService(scope).register(component.runner());
  }

  /** The base contact is not written; it is restored as an empty contact. */
  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    // The base class writes its part first. The fields below follow in exactly the order CREATOR
    // reads them.
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(parentKey, flags);
    // The result key and type are stored by ordinal. Reordering their enum constants changes how
    // existing parcels decode, and an out-of-range value makes values()[...] throw
    // ArrayIndexOutOfBoundsException.
    dest.writeInt(updateCustomerResultKey.ordinal());
    dest.writeInt(type.ordinal());
    dest.writeInt(UpdateCustomerFlowKt.toInt(contactValidationType));
    dest.writeInt(CrmScopeTypeKt.toInt(crmScopeType));
  }

  public static final Parcelable.Creator<UpdateCustomerScope> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(source -> {
        RegisterTreeKey parentKey =
            (RegisterTreeKey) source.readParcelable(RegisterTreeKey.class.getClassLoader());
        UpdateCustomerFlow.UpdateCustomerResultKey updateCustomerResultKey =
            UpdateCustomerFlow.UpdateCustomerResultKey.values()[source.readInt()];
        UpdateCustomerFlow.Type type =
            UpdateCustomerFlow.Type.values()[source.readInt()];
        UpdateCustomerFlow.ContactValidationType contactValidationType =
            UpdateCustomerFlowKt.toContactValidationType(source.readInt());
        CrmScopeType crmScopeType = CrmScopeTypeKt.toCrmScopeType(source.readInt());
        return new UpdateCustomerScope(
            parentKey,
            updateCustomerResultKey,
            type,
            contactValidationType,
            crmScopeType,
            new Contact.Builder().build());
      });

  /**
   * Subcomponent scoped to UpdateCustomerScope. runner() is what register hands to the
   * BundleService, and the screen components it exposes get their Runner bindings from Module.
   */
  @SingleIn(UpdateCustomerScope.class)
  @Subcomponent(modules = {Module.class})
  public interface Component {
    void inject(SystemPermissionDialog fragment);

    UpdateCustomerScopeRunner runner();

    SystemPermissionsPresenter systemPermissionsPresenter();

    ChooseGroupsScreen.Component chooseGroupsScreen();

    CreateGroupScreen.Component createGroupScreen();

    PickAddressBookContactScreen.Component pickAddressBookContactScreen();

    UpdateCustomerScreenV2.Component updateCustomerScreenV2();

    ChooseDateAttributeDialogScreen.Component chooseDateAttributeDialogScreen();

    ChooseEnumAttributeScreenV2.Component chooseEnumAttributeScreenV2();
  }

  @dagger.Module
  public abstract static class Module {
    @Binds
    abstract ChooseGroupsScreen.Runner provideChooseGroupsScreenRunner(ChooseGroupsFlow flow);

    @Binds
    abstract CreateGroupScreen.Runner provideCreateGroupScreenRunner(CreateGroupFlow flow);

    @Binds
    abstract PickAddressBookContactScreen.Runner providePickAddressBookContactScreen(
        UpdateCustomerScopeRunner updateCustomerScopeRunner);

    @Binds
    abstract UpdateCustomerScreenV2.Runner UpdateCustomerScreenV2Runner(
        UpdateCustomerScopeRunner updateCustomerScopeRunner
    );

    @Binds
    abstract ChooseDateAttributeDialogScreen.Runner ChooseDateAttributeDialogScreenRunner(
        ChooseDateAttributeFlow chooseDateAttributeFlow
    );

    @Binds
    abstract ChooseEnumAttributeScreenV2.Runner ChooseEnumAttributeScreenV2Runner(
        UpdateCustomerScopeRunner updateCustomerScopeRunner
    );

  }

  /**
   * Implemented by a parent Dagger component so that this scope's subcomponent can be created from
   * it.
   */
  public interface ParentComponent {
    UpdateCustomerScope.Component updateCustomerScope();
  }
}
