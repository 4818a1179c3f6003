/*
 * Holds the group being edited in a relay that starts as a fresh empty group, saves it to the
 * bundle as encoded proto bytes and restores it from there, and binds it to its view. Each bind
 * puts the group's name into the field, then listens for the view's name edits and folds each
 * trimmed name back into the relay, which callers observe through group().
 */
package com.squareup.ui.crm.cards.group;

import android.os.Bundle;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.crm.util.RolodexGroupHelper;
import com.squareup.protos.client.rolodex.Group;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import java.io.IOException;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

@GroupEditView.SharedScope class GroupEditPresenter extends ViewPresenter<GroupEditView> {

  private static final String KEY_GROUP = "group";

  private final BehaviorRelay<Group> group =
      BehaviorRelay.createDefault(RolodexGroupHelper.newGroupBuilder().build());

  @Inject GroupEditPresenter() {
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    GroupEditView view = getView();
    if (savedInstanceState != null) {
      byte[] groupBytes = savedInstanceState.getByteArray(KEY_GROUP);
      if (groupBytes != null) {
        try {
          // If decoding throws, the relay keeps whatever group it already held, which need not be
          // the initial empty one.
          group.accept(Group.ADAPTER.decode(groupBytes));
        } catch (IOException e) {
          // Swallow; the default group is sufficient in this case.
        }
      }
    }

    updateView(view);
  }

  @Override protected void onSave(Bundle bundle) {
    // Saves whatever the relay holds now, so the latest trimmed name typed into the field is
    // included.
    bundle.putByteArray(KEY_GROUP, Group.ADAPTER.encode(group.getValue()));
  }

  Observable<Group> group() {
    return group;
  }

  void setGroup(GroupEditView view, Group group) {
    AndroidMainThreadEnforcer.checkMainThread();

    this.group.accept(group);

    updateView(view);
  }

  private void updateView(GroupEditView view) {
    // Disposing first drops the previous name subscription. Subscribing only after setGroupName
    // means the field's own change event from that setText is not fed back, because the view's
    // PublishRelay does not replay.
    Rx2Views.disposeOnDetachNow(view);

    view.setGroupName(group.getValue().display_name);

    Rx2Views.disposeOnDetach(view, () -> view.groupName()
        .subscribe(name -> {
          AndroidMainThreadEnforcer.checkMainThread();

          // Trimming means a typed "  VIP " is stored as "VIP" while the field still shows the
          // spaces.
          group.accept(RolodexGroupHelper.withGroupName(group.getValue(), name.trim()));
        }));
  }
}
