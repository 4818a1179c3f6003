/*
 * Hosts the group name field and passes its text to the presenter: each text change goes into a
 * relay that the presenter subscribes to. The group itself lives in the presenter and is reached
 * through group() and setGroup(). The presenter is injected in the constructor before inflation,
 * takes the view in onAttachedToWindow and drops it in onDetachedFromWindow, before the superclass
 * detach runs.
 */
package com.squareup.ui.crm.cards.group;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.dagger.Components;
import com.squareup.protos.client.rolodex.Group;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.ui.XableEditText;
import com.squareup.util.Views;

import io.reactivex.Observable;

import javax.inject.Inject;
import javax.inject.Scope;

public class GroupEditView extends LinearLayout {

  /**
   * Emits every text change, including those caused by setGroupName; it holds no value, so only
   * current subscribers see an edit.
   */
  private final PublishRelay<String> groupName = PublishRelay.create();

  @Inject GroupEditPresenter presenter;

  private XableEditText groupNameEdit;

  public GroupEditView(Context context, AttributeSet attrs) {
    super(context, attrs);

    Components.component(context, Component.class).inject(this);

    inflate(context, R.layout.crm_group_edit_view, this);

    setOrientation(LinearLayout.VERTICAL);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    groupNameEdit = Views.findById(this, R.id.crm_group_name_field);

    groupNameEdit.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        groupName.accept(s.toString());
      }
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);

    super.onDetachedFromWindow();
  }

  /**
   * Only the name field is toggled; the layout keeps its own enabled state.
   */
  @Override public void setEnabled(boolean enabled) {
    groupNameEdit.setEnabled(enabled);
  }

  public void setInitialFocus() {
    groupNameEdit.requestFocus();
    // Posting defers showing the keyboard until after the focus request has been handled.
    groupNameEdit.post(() -> Views.showSoftKeyboard(groupNameEdit.getEditText()));
  }

  public Observable<Group> group() {
    return presenter.group();
  }

  public void setGroup(Group group) {
    presenter.setGroup(this, group);
  }

  Observable<String> groupName() {
    return groupName;
  }

  void setGroupName(String displayName) {
    groupNameEdit.setText(displayName);
  }

  /**
   * Scope annotation placed on GroupEditPresenter, so views injected from the same scoped
   * component share one presenter.
   */
  @Scope public @interface SharedScope {
  }

  public interface Component {
    void inject(GroupEditView view);
  }
}
