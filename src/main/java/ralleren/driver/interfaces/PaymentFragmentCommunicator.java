/*
 * Passes fare, tip, rounded fare and card processor name, all as strings.
 */
package ralleren.driver.interfaces;

public interface PaymentFragmentCommunicator
{
	public void passData(String totalFare, String tip,
			String roundOffFare, String cardProcessingCompnyName);
}
