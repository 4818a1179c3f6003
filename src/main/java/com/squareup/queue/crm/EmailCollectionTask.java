/*
 * A queued task that merges the buyer's email address into a contact and upserts it through the
 * rolodex service. The builder supplies the payment token, the address and an optional contact,
 * and the constructor adds a fresh request token. Once inject has supplied the service,
 * callOnRpcThread blocks on the upsert and turns its outcome into a SimpleResponse, which the
 * main-thread step passes through unchanged.
 */
package com.squareup.queue.crm;

import com.squareup.crm.RolodexServiceHelper;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.CustomerProfile;
import com.squareup.protos.client.rolodex.UpsertContactForEmailCollectionResponse;
import com.squareup.queue.QueueModule;
import com.squareup.queue.QueueModuleRpcThreadTask;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.SimpleResponse;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Adds the email address the buyer gave after a payment to the buyer's contact (a new contact when
 * the payment had none).
 */
public class EmailCollectionTask extends QueueModuleRpcThreadTask<SimpleResponse> {
  private static final long serialVersionUID = 0L;

  /**
   * Transient and set only by inject, so inject must run before callOnRpcThread uses it.
   */
  @Inject transient RolodexServiceHelper rolodex;

  final String requestToken;
  final String paymentToken;
  final String emailAddress;
  final Contact contact;

  private EmailCollectionTask(Builder builder) {
    // Fixed once per task object, so every run of the same task sends the same UUID, which
    // callOnRpcThread parses back from this string.
    this.requestToken = UUID.randomUUID().toString();
    this.paymentToken = builder.paymentToken;
    this.emailAddress = builder.emailAddress;
    this.contact = builder.contact;
  }

  @Override protected SimpleResponse callOnRpcThread() {
    // A null contact becomes an empty one and a null profile a new one; an existing profile keeps
    // its other fields, such as a name, and only the email address is replaced.
    Contact base = contact != null ? contact : new Contact.Builder().build();
    CustomerProfile profile =
        (base.profile != null ? base.profile.newBuilder() : new CustomerProfile.Builder())
            .email_address(emailAddress)
            .build();
    StandardReceiver.SuccessOrFailure<UpsertContactForEmailCollectionResponse> result =
        rolodex.upsertContactForEmailCollection(UUID.fromString(requestToken), paymentToken,
            base.newBuilder().profile(profile).build()).blockingGet();
    // Only a HandleSuccess result maps to true; any failure result yields false.
    return new SimpleResponse(result instanceof StandardReceiver.SuccessOrFailure.HandleSuccess);
  }

  @Override protected SimpleResponse handleResponseOnMainThread(SimpleResponse response) {
    return response;
  }

  @Override public void inject(QueueModule.Component component) {
    component.inject(this);
  }

  /** The payment token only: the address and contact are the buyer's. */
  @Override public Object secureCopyWithoutPIIForLogs() {
    return "EmailCollectionTask{paymentToken=" + paymentToken + "}";
  }

  public static class Builder {
    private String paymentToken;
    private String emailAddress;
    private Contact contact;

    public Builder paymentToken(String paymentToken) {
      this.paymentToken = paymentToken;
      return this;
    }

    public Builder emailAddress(String emailAddress) {
      this.emailAddress = emailAddress;
      return this;
    }

    public Builder contact(Contact contact) {
      this.contact = contact;
      return this;
    }

    public EmailCollectionTask build() {
      return new EmailCollectionTask(this);
    }
  }
}
