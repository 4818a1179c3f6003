/*
 * A navigation key for one customer's attachments, carrying the contact, attachment and upload
 * file, with the Dagger subcomponent that gives one runner and the coordinators of the list,
 * preview and upload screens. On entering the scope, register adds the runner to the Mortar scope
 * so it gets that scope's lifecycle calls. The key is parceled: doWriteToParcel and CREATOR must
 * write and read the same four values in the same order, or a restored key gets mixed fields.
 */
package com.squareup.ui.crm.flow;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.RegistersInScope;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.rolodex.Attachment;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.ui.WithComponent;
import com.squareup.ui.crm.cards.ProfileAttachmentsCoordinator;
import com.squareup.ui.crm.cards.ProfileAttachmentsImagePreviewCoordinator;
import com.squareup.ui.crm.cards.ProfileAttachmentsScreen;
import com.squareup.ui.crm.cards.ProfileAttachmentsUploadCoordinator;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.ProtosPure;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;

import shadow.mortar.MortarScope;

/**
 * The attachments of one customer, inside a customer scope: the list, the preview and the upload
 * screens share one {@link ProfileAttachmentsScopeRunner}. The contact, the attachment and the
 * file to upload are each set only where a screen needs them.
 */
@WithComponent(ProfileAttachmentsScope.Component.class)
public class ProfileAttachmentsScope extends InCrmScope implements RegistersInScope {
  @Nullable public final Contact contact;
  @Nullable public final Attachment attachment;
  @Nullable public final Uri uploadUri;

  public ProfileAttachmentsScope(RegisterTreeKey crmPath, @Nullable Contact contact,
      @Nullable Attachment attachment, @Nullable Uri uploadUri) {
    super(crmPath);
    this.contact = contact;
    this.attachment = attachment;
    this.uploadUri = uploadUri;
  }

  @Override public void register(MortarScope scope) {
    // The component is scoped to this key by @SingleIn, so the runner registered here is the same
    // one the coordinators and the screen runner binding get.
    scope.register(Components.component(scope, Component.class).runner());
  }

  @Override protected void doWriteToParcel(Parcel out, int flags) {
    super.doWriteToParcel(out, flags);
    // The order is crmPath, contact, attachment, uploadUri; CREATOR reads them back in exactly
    // this order.
    out.writeParcelable(crmPath, flags);
    // Protos are written as encoded byte arrays with ProtosPure and decoded by CREATOR with the
    // matching adapter.
    out.writeByteArray(ProtosPure.encodeOrNull(contact));
    out.writeByteArray(ProtosPure.encodeOrNull(attachment));
    out.writeParcelable(uploadUri, flags);
  }

  public static final Parcelable.Creator<ProfileAttachmentsScope> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        RegisterTreeKey crmPath = in.readParcelable(ProfileAttachmentsScope.class.getClassLoader());
        Contact contact = ProtosPure.decodeOrNull(Contact.ADAPTER, in.createByteArray());
        Attachment attachment = ProtosPure.decodeOrNull(Attachment.ADAPTER, in.createByteArray());
        Uri uploadUri = in.readParcelable(Uri.class.getClassLoader());
        return new ProfileAttachmentsScope(crmPath, contact, attachment, uploadUri);
      });

  @SingleIn(ProfileAttachmentsScope.class)
  @Subcomponent(modules = ProfileAttachmentsScope.ScopeModule.class)
  public interface Component {
    ProfileAttachmentsScopeRunner runner();
    ProfileAttachmentsCoordinator profileAttachmentsCoordinator();
    ProfileAttachmentsImagePreviewCoordinator profileAttachmentsPreviewCoordinator();
    ProfileAttachmentsUploadCoordinator profileAttachmentsUploadCoordinator();
  }

  @Module
  public abstract static class ScopeModule {
    /**
     * Binding the interface to the runner gives the list screen's code the one scoped runner as a
     * ProfileAttachmentsScreen.Runner.
     */
    @Binds abstract ProfileAttachmentsScreen.Runner profileAttachmentsScreenRunner(
        ProfileAttachmentsScopeRunner runner);
  }
}
