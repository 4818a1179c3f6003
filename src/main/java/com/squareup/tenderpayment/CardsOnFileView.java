package com.squareup.tenderpayment;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.debounce.Debouncers;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

/**
 * The cards on file of a row: on a tablet one button per card (expired cards cannot be tapped);
 * on a phone, or with no card, only the count ("2 cards on file"), which opens the full list. Gift
 * cards also get a button to add a new card.
 */
public class CardsOnFileView extends LinearLayout {
  private final PublishSubject<CardOnFileSummary> cardOnFileSelected = PublishSubject.create();
  private final PublishSubject<View> numberOfCardsClicked = PublishSubject.create();
  private final PublishSubject<View> addNewCardClicked = PublishSubject.create();

  public CardsOnFileView(Context context, List<CardOnFileSummary> options,
      String numberOfCardsTitle, boolean enabled, boolean isGiftCard, boolean isTablet) {
    super(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
    if (isTablet && !options.isEmpty()) {
      for (CardOnFileSummary option : options) {
        Button card = new Button(context);
        card.setText(option.cardNameAndNumber);
        card.setEnabled(enabled && !option.isExpired);
        card.setOnClickListener(Debouncers.debounce(v -> cardOnFileSelected.onNext(option)));
        addView(card, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      }
    } else {
      TextView count = new TextView(context);
      count.setText(numberOfCardsTitle);
      count.setEnabled(enabled);
      count.setOnClickListener(Debouncers.debounce(numberOfCardsClicked::onNext));
      addView(count, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
    if (isGiftCard) {
      Button add = new Button(context);
      add.setText("+");
      add.setEnabled(enabled);
      add.setOnClickListener(Debouncers.debounce(addNewCardClicked::onNext));
      addView(add, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
  }

  public Observable<CardOnFileSummary> onCardOnFileSelected() {
    return cardOnFileSelected;
  }

  public Observable<View> onNumberOfCardsClicked() {
    return numberOfCardsClicked;
  }

  public Observable<View> onAddNewCardClicked() {
    return addNewCardClicked;
  }
}
