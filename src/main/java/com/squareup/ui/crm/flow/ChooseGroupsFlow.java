/*
 * Holds the contact whose groups are being chosen and a group just created, shared by the choose
 * groups and create group screens. showFirstScreen must run first, since it sets the path that
 * showCreateGroupScreen uses. The screen keeps the contact current through
 * setContactForChooseGroupsScreen and ends with closeChooseGroupsScreen, which pops the screen and
 * then emits the contact on onResult.
 */
package com.squareup.ui.crm.flow;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.container.Flows;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.Group;
import com.squareup.ui.crm.cards.ChooseGroupsScreen;
import com.squareup.ui.crm.cards.CreateGroupScreen;

import javax.inject.Inject;

import rx.Observable;

import shadow.flow.Flow;

/**
 * Lets the seller choose the manual groups of the contact being updated; the contact with the
 * chosen groups comes back through {@link #onResult()}.
 */
@SingleIn(UpdateCustomerScope.class)
public class ChooseGroupsFlow implements ChooseGroupsScreen.Runner {
  /**
   * A PublishRelay: only subscribers present when the screen closes get the contact, and a cancel
   * emits nothing.
   */
  private final PublishRelay<Contact> onResult = PublishRelay.create();
  private final Flow flow;

  private UpdateCustomerScope path;
  private Contact contact;
  @Nullable private Group justSavedGroup;

  @Inject ChooseGroupsFlow(Flow flow) {
    this.flow = flow;
  }

  public void showFirstScreen(UpdateCustomerScope path, Contact contact) {
    this.path = path;
    this.contact = contact;
    flow.set(new ChooseGroupsScreen(path));
  }

  public Observable<Contact> onResult() {
    return onResult;
  }

  /** A group made on the create group screen, to be shown as chosen. */
  void onGroupCreated(Group group) {
    // Held until clearJustSavedGroupForChooseGroupsScreen is called, so the screen can show it as
    // chosen once.
    justSavedGroup = group;
  }

  @Override public void setContactForChooseGroupsScreen(Contact contact) {
    this.contact = contact;
  }

  @Override public Contact getContactForChooseGroupsScreen() {
    return contact;
  }

  @Override public void cancelChooseGroupsScreen() {
    Flows.goBackFrom(flow, ChooseGroupsScreen.class);
  }

  @Override public void closeChooseGroupsScreen(Contact contact) {
    this.contact = contact;
    // The screen is popped before the contact is emitted, so result handlers run with it already
    // gone.
    Flows.goBackFrom(flow, ChooseGroupsScreen.class);
    onResult.call(contact);
  }

  @Override public void showCreateGroupScreen() {
    flow.set(new CreateGroupScreen(path));
  }

  @Nullable @Override public Group getJustSavedGroupForChooseGroupsScreen() {
    return justSavedGroup;
  }

  @Override public void clearJustSavedGroupForChooseGroupsScreen() {
    justSavedGroup = null;
  }
}
