package com.squareup.ui.crm.flow;

import androidx.annotation.Nullable;

import com.squareup.container.Flows;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.rolodex.Group;
import com.squareup.ui.crm.cards.CreateGroupScreen;

import javax.inject.Inject;

import shadow.flow.Flow;

/**
 * Closes the create group screen of the update-customer flow; a group that was saved goes to the
 * choose groups screen, which shows it as chosen.
 */
@SingleIn(UpdateCustomerScope.class)
public class CreateGroupFlow implements CreateGroupScreen.Runner {
  private final Flow flow;
  private final ChooseGroupsFlow chooseGroupsFlow;

  @Inject CreateGroupFlow(Flow flow, ChooseGroupsFlow chooseGroupsFlow) {
    this.flow = flow;
    this.chooseGroupsFlow = chooseGroupsFlow;
  }

  @Override public void closeCreateGroupScreen(@Nullable Group newGroup) {
    if (newGroup != null) {
      chooseGroupsFlow.onGroupCreated(newGroup);
    }
    Flows.goBackFrom(flow, CreateGroupScreen.class);
  }
}
