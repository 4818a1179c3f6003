package com.squareup.ui.tender;

import android.content.Context;
import android.util.AttributeSet;

import com.squareup.dagger.Components;

import javax.inject.Inject;

/** The card rows of ChooseCardOnFileScreen: charging a row asks the screen to charge that card. */
public class ChooseCardOnFileRowView extends AbstractCardOnFileRowView {

  @Inject ChooseCardOnFileScreen.Presenter presenter;

  public ChooseCardOnFileRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, ChooseCardOnFileScreen.Component.class).inject(this);
  }

  @Override protected void onChargeCardOnFileClicked(int instrumentIndex,
      String cardNameAndNumber) {
    presenter.onCardOnFileChargeClicked(instrumentIndex);
  }
}
