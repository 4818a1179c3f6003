/*
 * Offers Rx transformers over the oracle's collections of reader states. One follows a single
 * reader by address: it waits until the reader appears, emits that reader's state from each
 * collection, and completes once the reader is gone. The other turns each collection into the set
 * of capabilities of the connected readers, taking into account which reader types the enabled
 * features allow.
 */
package com.squareup.ui.settings.paymentdevices;

import androidx.annotation.Nullable;

import com.squareup.cardreader.CardReaderHubUtils;
import com.squareup.cardreader.CardReaderHubUtils.ConnectedReaderCapabilities;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.protos.client.bills.CardData.ReaderType;
import com.squareup.settings.server.Features;
import com.squareup.util.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class CardReaderOracleFilters {

  /**
   * For address A and the collections [B], [A,B], [B], this skips the first, emits A's state from
   * the second and completes at the third. If A returns later, nothing more is emitted.
   */
  public static Observable.Transformer<Collection<ReaderState>, ReaderState> filterByReaderAddress(
      @Nullable final String readerAddress) {
    return new Observable.Transformer<Collection<ReaderState>, ReaderState>() {
      @Override public Observable<ReaderState> call(Observable<Collection<ReaderState>> readerStates) {
        // skipWhile and takeWhile both test whole collections, and flatMapIterable plus filter
        // then pick out the matching states from each collection that passes.
        return readerStates
            // Wait for the reader to be added to CardReaderOracle.
            .skipWhile(notContainsReaderWithAddress(readerAddress))
            // Complete when the reader is forgotten.
            .takeWhile(containsReaderWithAddress(readerAddress))
            .flatMapIterable(new Func1<Collection<ReaderState>, Iterable<ReaderState>>() {
              @Override public Iterable<ReaderState> call(Collection<ReaderState> states) {
                return states;
              }
            })
            .filter(new Func1<ReaderState, Boolean>() {
              @Override public Boolean call(ReaderState readerState) {
                // One state is emitted for each entry that matches, and entries for other readers
                // in the same collection are dropped.
                return Objects.eq(readerAddress, readerState.cardReaderAddress);
              }
            });
      }
    };
  }

  private static Func1<Collection<ReaderState>, Boolean> notContainsReaderWithAddress(
      final @Nullable String readerAddress) {
    return new Func1<Collection<ReaderState>, Boolean>() {
      @Override public Boolean call(Collection<ReaderState> readerStates) {
        return !containsReader(readerStates, readerAddress);
      }
    };
  }

  private static Func1<Collection<ReaderState>, Boolean> containsReaderWithAddress(
      final @Nullable String readerAddress) {
    return new Func1<Collection<ReaderState>, Boolean>() {
      @Override public Boolean call(Collection<ReaderState> readerStates) {
        return containsReader(readerStates, readerAddress);
      }
    };
  }

  /**
   * A linear scan by address, using Objects.eq on the requested address and each state's address.
   */
  private static boolean containsReader(Collection<ReaderState> readerStates, @Nullable String readerAddress) {
    for (ReaderState readerState : readerStates) {
      if (Objects.eq(readerAddress, readerState.cardReaderAddress)) {
        return true;
      }
    }
    return false;
  }

  public static Observable.Transformer<Collection<ReaderState>, EnumSet<ConnectedReaderCapabilities>>
  asCapabilities(final Features features) {
    return new Observable.Transformer<Collection<ReaderState>, EnumSet<ConnectedReaderCapabilities>>() {
      @Override public Observable<EnumSet<ConnectedReaderCapabilities>> call(
          Observable<Collection<ReaderState>> readerStates) {
        return readerStates.map(new Func1<Collection<ReaderState>, EnumSet<ConnectedReaderCapabilities>>() {
          @Override public EnumSet<ConnectedReaderCapabilities> call(
              Collection<ReaderState> readerStates) {
            // Collects each state's cardReaderInfo without checking it, so states built only from
            // saved readers add their null info to the list.
            List<CardReaderInfo> cardReaderInfos = new ArrayList<>();
            for (ReaderState readerState : readerStates) {
              cardReaderInfos.add(readerState.cardReaderInfo);
            }
            // Which readers count as connected and which capabilities they give is decided by
            // CardReaderHubUtils; only the reader-type rule comes from here.
            return CardReaderHubUtils.connectedReaderCapabilities(cardReaderInfos,
                isReaderTypeSupported(features));
          }
        }).distinctUntilChanged();
      }
    };
  }

  /**
   * Ignores R4, R6 and R12 readers unless the matching feature flag is enabled; every other reader
   * type is supported. For example, an R6 reader with USE_R6 turned off is ignored.
   */
  private static Func1<ReaderType, Boolean> isReaderTypeSupported(final Features features) {
    return new Func1<ReaderType, Boolean>() {
      @Override public Boolean call(ReaderType readerType) {
        if ( //
            (readerType == ReaderType.R4 && !features
                .isEnabled(Features.Feature.USE_MAGSTRIPE_ONLY_READERS)) || //
                (readerType == ReaderType.R6 && !features
                    .isEnabled(Features.Feature.USE_R6)) || //
                (readerType == ReaderType.R12 && !features
                    .isEnabled(Features.Feature.USE_R12))) {
          // Reader types whose feature is disabled are ignored.
          return CardReaderHubUtils.READER_TYPE_IS_IGNORED;
        } else {
          return CardReaderHubUtils.READER_TYPE_IS_SUPPORTED;
        }
      }
    };
  }
}
