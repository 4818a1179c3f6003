/*
 * Supplies LibraryListAdapter.Factory, the adapter's nested factory, to injection from seven
 * providers: item photos, a per-unit price formatter, a percentage formatter, a duration
 * formatter, the currency code, tile appearance settings and resources. This object holds only the
 * providers, so nothing is resolved until get is called. get resolves every provider on each call
 * and forwards the values to newInstance. newInstance passes them to the nested Factory's
 * constructor in the same order. create is a static equivalent of the constructor.
 */
package com.squareup.librarylist;

import com.squareup.protos.common.CurrencyCode;
import com.squareup.quantity.PerUnitFormatter;
import com.squareup.text.DurationFormatter;
import com.squareup.text.Formatter;
import com.squareup.ui.photo.ItemPhoto;
import com.squareup.ui.settings.tiles.TileAppearanceSettings;
import com.squareup.util.Percentage;
import com.squareup.util.Res;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LibraryListAdapter_Factory_Factory implements Factory<LibraryListAdapter.Factory> {
  /**
   * Every field is a Provider and not a value, so each dependency is resolved lazily at get time.
   */
  private final Provider<ItemPhoto.Factory> itemPhotosProvider;

  private final Provider<PerUnitFormatter> priceFormatterProvider;

  private final Provider<Formatter<Percentage>> percentageFormatterProvider;

  private final Provider<DurationFormatter> durationFormatterProvider;

  /**
   * The currency code is read when get runs, so each adapter factory receives whatever the
   * provider yields at that moment.
   */
  private final Provider<CurrencyCode> currencyCodeProvider;

  private final Provider<TileAppearanceSettings> tileAppearanceSettingsProvider;

  private final Provider<Res> resProvider;

  public LibraryListAdapter_Factory_Factory(
      Provider<ItemPhoto.Factory> itemPhotosProvider,
      Provider<PerUnitFormatter> priceFormatterProvider,
      Provider<Formatter<Percentage>> percentageFormatterProvider,
      Provider<DurationFormatter> durationFormatterProvider,
      Provider<CurrencyCode> currencyCodeProvider,
      Provider<TileAppearanceSettings> tileAppearanceSettingsProvider,
      Provider<Res> resProvider) {
    this.itemPhotosProvider = itemPhotosProvider;
    this.priceFormatterProvider = priceFormatterProvider;
    this.percentageFormatterProvider = percentageFormatterProvider;
    this.durationFormatterProvider = durationFormatterProvider;
    this.currencyCodeProvider = currencyCodeProvider;
    this.tileAppearanceSettingsProvider = tileAppearanceSettingsProvider;
    this.resProvider = resProvider;
  }

  @Override
  public LibraryListAdapter.Factory get() {
    // Nothing is cached here; two get calls may build factories from different instances,
    // depending on how each provider is scoped.
    return newInstance(itemPhotosProvider.get(), priceFormatterProvider.get(), percentageFormatterProvider.get(), durationFormatterProvider.get(), currencyCodeProvider.get(), tileAppearanceSettingsProvider.get(), resProvider.get());
  }

  public static LibraryListAdapter_Factory_Factory create(
      Provider<ItemPhoto.Factory> itemPhotosProvider,
      Provider<PerUnitFormatter> priceFormatterProvider,
      Provider<Formatter<Percentage>> percentageFormatterProvider,
      Provider<DurationFormatter> durationFormatterProvider,
      Provider<CurrencyCode> currencyCodeProvider,
      Provider<TileAppearanceSettings> tileAppearanceSettingsProvider,
      Provider<Res> resProvider) {
    // Provider order here must match the constructor's parameter order, because every parameter is
    // a Provider and swapped positions would only fail on type mismatch.
    return new LibraryListAdapter_Factory_Factory(itemPhotosProvider, priceFormatterProvider, percentageFormatterProvider, durationFormatterProvider, currencyCodeProvider, tileAppearanceSettingsProvider, resProvider);
  }

  public static LibraryListAdapter.Factory newInstance(ItemPhoto.Factory itemPhotos,
      PerUnitFormatter priceFormatter, Formatter<Percentage> percentageFormatter,
      DurationFormatter durationFormatter, CurrencyCode currencyCode,
      TileAppearanceSettings tileAppearanceSettings, Res res) {
    // Values reach the nested Factory's constructor positionally, in the order they are received.
    return new LibraryListAdapter.Factory(itemPhotos, priceFormatter, percentageFormatter, durationFormatter, currencyCode, tileAppearanceSettings, res);
  }
}
