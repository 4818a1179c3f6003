/*
 * Callbacks for a pairing screen: a pair-button click and a chosen Device.
 */
package ralleren.driver.interfaces;

import com.roam.roamreaderunifiedapi.data.Device;

public interface BluetoothDeviceInteractionListener
{
	void onPairButtonClicked();
	
	void onDeviceSelected(Device device);
}
