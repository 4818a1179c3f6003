package com.squareup.cardreader;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.dipper.events.CardReaderConnectionEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/** The card readers attached to the app, and the listeners that hear readers come and go. */
public class CardReaderHub {

  /** Hears readers being attached and removed. */
  public interface CardReaderAttachListener {
    void onCardReaderAdded(CardReader cardReader);

    void onCardReaderRemoved(CardReader cardReader);
  }

  private final Map<CardReaderId, CardReader> cardReaders = new LinkedHashMap<>();
  private final Set<CardReaderAttachListener> listeners = new LinkedHashSet<>();
  private final BehaviorRelay<Collection<CardReaderInfo>> cardReaderInfos =
      BehaviorRelay.create(Collections.<CardReaderInfo>emptyList());
  private final PublishRelay<CardReaderConnectionEvent> connectionEvents = PublishRelay.create();

  public void addCardReader(CardReader cardReader) {
    cardReaders.put(cardReader.getId(), cardReader);
    publishInfos();
    connectionEvents.accept(new CardReaderConnectionEvent.CardReaderConnected(cardReader));
    for (CardReaderAttachListener listener : new ArrayList<>(listeners)) {
      listener.onCardReaderAdded(cardReader);
    }
  }

  public void removeCardReader(CardReader cardReader) {
    if (cardReaders.remove(cardReader.getId()) == null) {
      return;
    }
    publishInfos();
    connectionEvents.accept(new CardReaderConnectionEvent.CardReaderDisconnected(cardReader));
    for (CardReaderAttachListener listener : new ArrayList<>(listeners)) {
      listener.onCardReaderRemoved(cardReader);
    }
  }

  /** The reader with this id, or null when none is attached. */
  public CardReader getCardReader(CardReaderId cardReaderId) {
    return cardReaders.get(cardReaderId);
  }

  public Collection<CardReader> getCardReaders() {
    return Collections.unmodifiableCollection(new ArrayList<>(cardReaders.values()));
  }

  /** True while at least one reader is attached. */
  public boolean hasCardReader() {
    return !cardReaders.isEmpty();
  }

  /** The infos of the attached readers: the current ones first, then each change. */
  public Observable<Collection<CardReaderInfo>> cardReaderInfos() {
    return cardReaderInfos;
  }

  /** Each reader attached or removed from now on. */
  public io.reactivex.Observable<CardReaderConnectionEvent> cardReaderConnectionEvents() {
    return connectionEvents.hide();
  }

  public void addCardReaderAttachListener(CardReaderAttachListener listener) {
    listeners.add(listener);
  }

  public void removeCardReaderAttachListener(CardReaderAttachListener listener) {
    listeners.remove(listener);
  }

  /** An attached reader's info changed: the infos again. */
  public void cardReaderInfoChanged() {
    publishInfos();
  }

  private void publishInfos() {
    Collection<CardReaderInfo> infos = new ArrayList<>();
    for (CardReader cardReader : cardReaders.values()) {
      infos.add(cardReader.getCardReaderInfo());
    }
    cardReaderInfos.call(Collections.unmodifiableCollection(infos));
  }
}
