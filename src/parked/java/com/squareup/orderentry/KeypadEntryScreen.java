/*
 * Screen key for a card-style keypad that edits either a money amount or a percentage. The card is
 * placed below its parent and inflated from keypad_entry_card_view. KeypadInfo carries the value
 * being edited along with a title, button text and unit abbreviation, and it can be written to and
 * rebuilt from a Parcel. The Runner is how the view gets that info and closes the card, with or
 * without saving. The screen key itself parcels only its parent key.
 */
package com.squareup.orderentry;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.SingleIn;
import com.squareup.money.MoneyBuilder;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Numbers;
import com.squareup.util.Percentage;

import dagger.Subcomponent;

@CardScreen @WithComponent(KeypadEntryScreen.Component.class)
public class KeypadEntryScreen extends RegisterTreeKey implements LayoutScreen, HasSpot {
  public interface ParentComponent {
    Component keypadEntryCard();
  }

  /**
   * Holds exactly one of money or percentage, as given by type. Every constructor and setter sets
   * the value for its type and nulls the other.
   */
  public static class KeypadInfo implements Parcelable {
    public enum Type {
      MONEY, PERCENTAGE
    }

    public static final Parcelable.Creator<KeypadInfo> CREATOR = new Parcelable.Creator<KeypadInfo>() {
      @Override public KeypadInfo createFromParcel(Parcel parcel) {
        // The read order must match writeToParcel exactly: type, title, button text, unit
        // abbreviation, then the value for that type.
        Type type = Type.valueOf(parcel.readString());
        String title = parcel.readString();
        String primaryButtonText = parcel.readString();
        String unitAbbreviation = parcel.readString();

        // For MONEY, a long amount is read and then a currency code name. For example, 150
        // followed by "USD" is rebuilt with MoneyBuilder.of(150, USD).
        if (type == Type.MONEY) {
          long amount = parcel.readLong();
          CurrencyCode code = CurrencyCode.valueOf(parcel.readString());
          return new KeypadInfo(MoneyBuilder.of(amount, code), title, primaryButtonText, unitAbbreviation);
        } else {
          double percentage = parcel.readDouble();
          // The unit abbreviation read above is not passed on here, because the percentage
          // constructor sets it to "".
          return new KeypadInfo(Percentage.fromDouble(percentage), title, primaryButtonText);
        }
      }

      @Override public KeypadInfo[] newArray(int i) {
        return new KeypadInfo[i];
      }
    };

    private Type type;
    private Money money;
    private Percentage percentage;
    private String title;
    private String primaryButtonText;
    private String unitAbbreviation;

    public KeypadInfo(Money money, String title, String primaryButtonText) {
      // Money without a unit abbreviation gets "".
      this(money, title, primaryButtonText, "");
    }

    public KeypadInfo(Money money, String title, String primaryButtonText, String unitAbbreviation) {
      this.type = Type.MONEY;
      this.money = money;
      this.percentage = null;
      this.title = title;
      this.primaryButtonText = primaryButtonText;
      this.unitAbbreviation = unitAbbreviation;
    }

    public KeypadInfo(Percentage pct, String title, String primaryButtonText) {
      this.type = Type.PERCENTAGE;
      this.money = null;
      this.percentage = pct;
      this.title = title;
      this.primaryButtonText = primaryButtonText;
      this.unitAbbreviation = "";
    }

    public Type getType() {
      return type;
    }

    public Money getMoney() {
      return money;
    }

    public Percentage getPercentage() {
      return percentage;
    }

    public String getTitle() {
      return title;
    }

    public String getPrimaryButtonText() {
      return primaryButtonText;
    }

    public String getUnitAbbreviation() {
      return unitAbbreviation;
    }

    public KeypadInfo setMoney(Money money) {
      // Switching to money discards any percentage. The title, button text and abbreviation are
      // kept.
      this.type = Type.MONEY;
      this.money = money;
      this.percentage = null;
      return this;
    }

    public KeypadInfo setPercentage(String pct) {
      // Parses the text with Percentage.ZERO passed as the default, then sets it as the Percentage
      // overload does.
      return setPercentage(Numbers.parsePercentage(pct, Percentage.ZERO));
    }

    public KeypadInfo setPercentage(Percentage pct) {
      this.type = Type.PERCENTAGE;
      this.money = null;
      this.percentage = pct;
      return this;
    }

    public KeypadInfo setTitle(String title) {
      this.title = title;
      return this;
    }

    public KeypadInfo setPrimaryButtonText(String primaryButtonText) {
      this.primaryButtonText = primaryButtonText;
      return this;
    }

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(type.name());
      parcel.writeString(title);
      parcel.writeString(primaryButtonText);
      parcel.writeString(unitAbbreviation);
      if (type == Type.MONEY) {
        // The money is written as its raw amount followed by the currency enum's name, which the
        // creator reads back in that order.
        parcel.writeLong(money.amount);
        parcel.writeString(money.currency_code.name());
      } else {
        // A percentage travels as a double and is rebuilt with Percentage.fromDouble.
        parcel.writeDouble(percentage.doubleValue());
      }
    }
  }

  public interface Runner {
    /**
     * The save flag tells the runner whether to keep the edited value or drop it.
     */
    void closeKeypadEntryCard(boolean save);

    KeypadInfo keypadInfo();
  }

  @Subcomponent
  @SingleIn(KeypadEntryScreen.class)
  public interface Component {
    void inject(KeypadEntryCardView view);
  }

  private final RegisterTreeKey parentKey;

  public KeypadEntryScreen(RegisterTreeKey parentKey) {
    this.parentKey = parentKey;
  }

  @Override public Object getParentKey() {
    return parentKey;
  }

  @Override public int screenLayout() {
    return R.layout.keypad_entry_card_view;
  }

  public static final Parcelable.Creator<KeypadEntryScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(source -> new KeypadEntryScreen(
          (RegisterTreeKey) source.readParcelable(RegisterTreeKey.class.getClassLoader())));

  @NonNull @Override public Spot getSpot(Context context) {
    // Places this card below its parent.
    return Spots.BELOW;
  }

  @Override protected void doWriteToParcel(Parcel outputParcel, int flags) {
    outputParcel.writeParcelable(parentKey, flags);
  }
}
