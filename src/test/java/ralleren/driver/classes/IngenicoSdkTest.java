package ralleren.driver.classes;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.alnolix.mpos.sdk.request.CreditSaleTransactionRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.models.Driver;

/** The card reader's sale request, as the payment screen builds it for a trip's fare. */
@RunWith(RobolectricTestRunner.class)
public class IngenicoSdkTest {

    @Test
    public void theSaleCarriesTheTripsFareAsItsItem() {
        StaticDeclarations.driver = new Driver("Driver", "1234", "V55", 0, "", "", "", "", 0, "", 0, "", "", "", "", "", "", "", "", "");
        IngenicoSdk sdk = new IngenicoSdk(RuntimeEnvironment.getApplication());
        CreditSaleTransactionRequest request = sdk.getCardSaleTransactionRequest("USD", 2500, 0, 500, "Trip C5000", 2000);
        // the item as the SDK sends it: name, price, description
        Parcel parcel = Parcel.obtain();
        request.getProducts().get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("Trip C5000", parcel.readString());
        assertEquals(2000, parcel.readValue(null));
        assertEquals("Trip C5000", parcel.readString());
        parcel.recycle();
    }
}
