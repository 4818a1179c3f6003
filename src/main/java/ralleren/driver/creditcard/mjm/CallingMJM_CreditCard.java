/*
 * Runs one card request off the UI thread. onPreExecute shows a loading indicator with the given
 * message. doInBackground picks one of five request objects by the runtime type of its first
 * argument, sends it, and wraps the reply string in MJM_CreditCardResponse. onPostExecute hides
 * the indicator again, and any exception in the background step makes the result null.
 */
package ralleren.driver.creditcard.mjm;

import android.os.AsyncTask;

import ralleren.driver.common.StaticFunctions;

public class CallingMJM_CreditCard extends AsyncTask<Object, Integer, MJM_CreditCardResponse> {

	private final String msg;
	private String response;

	public CallingMJM_CreditCard(String msg) {
		this.msg = msg;
	}

	protected void onPreExecute() {
		StaticFunctions.onLoadingStart(msg);
	}

	@Override
	protected MJM_CreditCardResponse doInBackground(Object... params) {
		try {
			// Only params[0] is inspected. If it matches none of the five types, response stays
			// null on a fresh task and is still wrapped. An empty params array throws, which is
			// caught and turns into a null result.
			if (params[0] instanceof MJM_Authorize)
				response = ((MJM_Authorize) params[0]).SendAuthorizeRequest();
			else if (params[0] instanceof MJM_PostAuthorize)
				response = ((MJM_PostAuthorize) params[0])
						.SendPostAuthorizeRequest();
			else if (params[0] instanceof MJM_Sale)
				response = ((MJM_Sale) params[0]).SendSaleRequest();
			else if (params[0] instanceof MJM_Return)
				response = ((MJM_Return) params[0]).SendReturnRequest();
			else if (params[0] instanceof MJM_VoidSale)
				response = ((MJM_VoidSale) params[0]).SendVoidSaleRequest();

			return new MJM_CreditCardResponse(response);
		} catch (Exception ex) {
			// failures are reported to the caller as a null result
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(MJM_CreditCardResponse result) {
		try {
			StaticFunctions.onLoadingFinish();
			this.finalize();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
