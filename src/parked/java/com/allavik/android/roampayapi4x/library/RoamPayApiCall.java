/*
 * Runs one API request on a background thread and delivers the parsed reply to a handler on the UI
 * thread. doInBackground checks the action named in DF48 against login state and the downloaded
 * settings, then validates the input. It then answers from the local offline store, queues the
 * request as an encrypted offline transaction, or sends it through networkConnection or
 * networkBeforeLoginConnection. onPostExecute parses the returned string into a map, refreshes
 * stored settings after a successful ChangePassword, and passes the map to the handler. The
 * network helpers read crypto, hashDownloadSetting and activationUrl, so doInBackground must set
 * these up before any helper runs.
 */
package com.allavik.android.roampayapi4x.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.allavik.android.roampayapi4x.api.RoamPayApi;
import com.allavik.android.roampayapi4x.api.RoamPayApiHandler;
import com.allavik.android.roampayapi4x.utils.RoamPayApiAction;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The result type is Object, but every return path in doInBackground yields an encoded String, and
 * onPostExecute casts it back to String. The String varargs passed to execute are not read, and no
 * progress is published.
 */
public class RoamPayApiCall extends AsyncTask<String, Long, Object>
{
	/**
	 * This is the caller's map, stored by reference, and it is changed in place. Keys such as
	 * DFA1, DF8F and DFBB are added, and DF51, DF7B and DF7C are removed before an offline save,
	 * so the caller sees those changes.
	 */
	private HashMap<String, String> inputParameters;
	private RoamPayApiHandler roamPayApiHandler;
	/**
	 * Opened once per task in the constructor. Every offline read, write and delete in this class
	 * goes through this instance.
	 */
	private RoamPayApiDatabase roamPayApiDatabase;
	/**
	 * Taken from CommonFunction.getCrypto() and possibly null. doInBackground rejects a null value
	 * for actions that need login, and replaces it with a Crypto built from empty strings for
	 * actions allowed without login.
	 */
	private Crypto crypto;
	private Context context;
	/**
	 * Connectivity sampled once in doInBackground to choose between the online and offline paths.
	 * networkConnection checks again after a reply, using a fresh NetworkConnectivity.
	 */
	private boolean isConnected;
	/**
	 * These flags are sent to the server as "1" or "0": allowAvsMismatch as DFA1 and
	 * allowParthialAuth as DF8F. allowOfflineTransactions gates both the local-store actions and
	 * the queuing of sales and refunds.
	 */
	private boolean allowOfflineTransactions, allowAvsMismatch, allowParthialAuth;
	/**
	 * Filled from CommonFunction.getDownloadSetting() at the start of doInBackground. DF80
	 * supplies the key for the whole request, DF81 the key for individually encrypted fields, and
	 * DF82 the activation URL. DF03, DF84 and DF83 are copied into outgoing requests.
	 */
	private HashMap<String, String> hashDownloadSetting;
	/**
	 * Set from DF82 in doInBackground, then replaced by CommonFunction.getActivationUrl() whenever
	 * isAllowedActionWithoutLogin sees ForgotPassword. Every Network object built here posts to
	 * this value.
	 */
	private String activationUrl;
	
	public RoamPayApiCall(
			HashMap<String, String> inputParameters,
			RoamPayApiHandler roamPayApiHandler,
			Context context,
			boolean allowOfflineTransactions, boolean allowAvsMismatch, boolean allowParthialAuth)
	{
		this.inputParameters = inputParameters;
		this.roamPayApiHandler = roamPayApiHandler;
		crypto = CommonFunction.getCrypto();
		this.context = context;
		this.roamPayApiDatabase = new RoamPayApiDatabase(context, CommonFunction.getDatabasePath());
		this.allowOfflineTransactions = allowOfflineTransactions;
		this.allowAvsMismatch = allowAvsMismatch;
		this.allowParthialAuth = allowParthialAuth;
		// Starts empty so that the putAll in doInBackground has a target. Until doInBackground
		// runs, every settings lookup returns null.
		this.hashDownloadSetting = new HashMap<String, String>();			
	}

	@Override
	protected Object doInBackground(String... params)
	{
		// Stays false if anything in the gate below throws, for example when DF48 is missing or is
		// not a name in the action enum and valueOf fails. In that case a request that passes
		// validation still ends with error 4003.
		boolean isActionChecked = false;
		try
		{				
			hashDownloadSetting.putAll(CommonFunction.getDownloadSetting());
			// Read before the gate so that actions needing login get the DF82 URL. For
			// ForgotPassword, the gate's call to isAllowedActionWithoutLogin then overwrites it.
			activationUrl = hashDownloadSetting.get("DF82");
					
			// Actions allowed without login skip every settings and login check and use a fresh
			// Crypto built from empty strings. Per isAllowedActionWithoutLogin, this applies only
			// to ForgotPassword.
			if (isAllowedActionWithoutLogin(RoamPayApiAction.valueOf(inputParameters.get("DF48"))))
			{
				crypto = new Crypto(this.context, "", "", "");
			}
			else
			{
				// isValidActionBeforeLogin returns false for every action, so every action except
				// ForgotPassword reaches the else branch. That branch demands login, all four
				// settings and a non-null crypto, and otherwise returns 4001.
				if (isValidActionBeforeLogin(RoamPayApiAction.valueOf(inputParameters.get("DF48"))))
				{					
					if (hashDownloadSetting.get("DF80") == null 
							|| hashDownloadSetting.get("DF81") == null 
							|| hashDownloadSetting.get("DF82") == null 
							|| hashDownloadSetting.get("DF83") == null 
							|| crypto == null)
					return CommonFunction.errorResponseCodeString( inputParameters.get("DF48"), "4134");
				}
				else
				{
					if (!CommonFunction.isLogin || hashDownloadSetting.get("DF80") == null 
							|| hashDownloadSetting.get("DF81") == null 
							|| hashDownloadSetting.get("DF82") == null 
							|| hashDownloadSetting.get("DF83") == null 
							|| crypto == null)
					return CommonFunction.errorResponseCodeString( inputParameters.get("DF48"), "4001");
				}
			}
			isActionChecked = true;
		}
		catch (Exception ex)
		{
			// The exception is only logged here. Control falls through to validation, and
			// isActionChecked is still false.
			CommonFunction.log("Test", "CannotGetValidAction");
		}
				
		// A non-null map from doValidate is encoded and returned as the response. Validation
		// output therefore wins over a failed gate, which is only reported as 4003 when validation
		// passes.
		HashMap<String, String> returnHashMap = InputParam.doValidate(inputParameters, false);
		if (returnHashMap != null)
		{
			UrlConverter urlConverter = new UrlConverter();
			urlConverter.hashUrlData(returnHashMap);
			return urlConverter.getUrlString();
		}
		else
		{
			if (!isActionChecked)
				return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4003");
			// From here on, any exception in the block is mapped to an error string by the catches
			// below, so doInBackground returns a String instead of throwing.
			CommonFunction.log("test", "--" + inputParameters.get("DF13"));
			try
			{
				NetworkConnectivity networkConnectivity = new NetworkConnectivity(this.context);
				isConnected = networkConnectivity.isConnected();
				RoamPayApiAction action = RoamPayApiAction.valueOf(inputParameters.get("DF48"));
				// A DFA8 value of "1" forces the offline path even when the device is connected. A
				// missing DFA8 counts as "0".
				String forceOffline = inputParameters.get("DFA8") == null ? "0" : inputParameters.get("DFA8");

				// When offline storage is allowed, GetOfflineTransactionDetails,
				// GetOfflineTransactions and CancelOfflineTransaction are answered from the
				// database alone and never reach the network. Any other action continues below.
				if (allowOfflineTransactions)
				{
					if (isValidLocalOfflineAction(action)) 
					{
						switch (action)
						{
							case GetOfflineTransactionDetails:
								return getOfflineTransactionDetail(inputParameters.get("DF48"), inputParameters.get("DF70"), inputParameters.get("DF13"), false);
							case GetOfflineTransactions:
								return getOfflineTransactions(inputParameters.get("DF48"));
							case CancelOfflineTransaction:
								return removeOfflineTransaction(inputParameters.get("DF48"), inputParameters.get("DF70"), inputParameters.get("DF13"));
						}
					}

					// A DF70 offline transaction id sends UpdateTransaction, UploadSignatureImage
					// and UploadProductInfo to the stored offline record instead of the server.
					// Other actions that carry DF70, and these two uploads when DF70 is absent,
					// continue to the online or offline decision below.
					if (inputParameters.get("DF70") != null)
					{
						if (action == RoamPayApiAction.UpdateTransaction) 
							return updateTransaction(inputParameters, false);

						switch (action)
						{
							case UploadSignatureImage:
								return setOfflineUploadImage(inputParameters, "DF51");
							case UploadProductInfo:
								return setOfflineUploadImage(inputParameters, "DF67");
						}
					}
				}

				// This block is reached only when the device is offline or DFA8 is "1". Every path
				// through it returns, so the online switch below runs only for connected,
				// non-forced requests.
				if (!isConnected || forceOffline.equals("1")) 
				{

					// An offline request with offline storage disabled ends with 4405, before any
					// action-specific handling.
					if (!allowOfflineTransactions)
						return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4405");

					// set offline transaction
					switch (action)
					{
						// CreditSale and CreditRefund set DFA1, then fall through into the cash
						// cases. All four actions share one save path under a new GUID used as the
						// offline transaction id.
						case CreditSale:
						case CreditRefund:
							inputParameters.put("DFA1", allowAvsMismatch ? "1" : "0");
						case CashSale:
						case CashRefund:
							String offlineTransactionId = RoamPayApi.generateGuid();
							CommonFunction.log("offlineTransactionId", "offlineTransactionId = " + offlineTransactionId);
							return setOfflineTransaction(inputParameters, offlineTransactionId);
						// Only the four sale and refund actions can be queued offline. Anything
						// else ends with 4406.
						default:
							return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4406");
					}						
				}
				else if (!isAllowedActionWithoutLogin(RoamPayApiAction.valueOf(inputParameters.get("DF48")))) 
							
				{
					// For actions that need login, a missing DF03 or DF84 ends with 4002. Because
					// isValidActionBeforeLogin returns false for every action, the third clause is
					// always true and only the two settings decide the result.
					if ((hashDownloadSetting.get("DF03") == null 
							|| hashDownloadSetting.get("DF84") == null)
							&& !isValidActionBeforeLogin(RoamPayApiAction.valueOf(inputParameters.get("DF48"))))
						return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4002");
				}					
				switch (action)
				{
					// Both actions use networkBeforeLoginConnection, which encrypts with
					// CommonFunction.GLOBAL_DES3_KEY instead of the DF80 setting and adds no DF03,
					// DF84 or DF83 fields.
					case ChangePassword:
					case ForgotPassword:
						return networkBeforeLoginConnection(inputParameters);					
					case SystemInfo:
						// A null model or platform string is left out of the request. The MAC
						// address value is always put, whatever getMACAddress returns.
						String sDeviceModel = CommonFunction.getDeviceModel();
						String sDeviceOSVersion = CommonFunction.getPlatformAndVersion();
						if (sDeviceModel != null)
							inputParameters.put("DFBB", sDeviceModel);
						if (sDeviceOSVersion != null)
							inputParameters.put("DFBD", sDeviceOSVersion);			
						inputParameters.put("DFBF", CommonFunction.getMACAddress(context));
						String sSystemInfoOnlineResponse = networkConnection(inputParameters);
						CommonFunction.log("SystemInfoOnlineResponse", sSystemInfoOnlineResponse);
						return sSystemInfoOnlineResponse;
					case UploadSignatureImage:
						String sUSIOnlineResponse = networkConnection(inputParameters);
						CommonFunction.log("UploadSignatureImage", sUSIOnlineResponse);							
						return sUSIOnlineResponse;
					case UploadProductInfo:
						return networkConnection(inputParameters);
					case UploadOfflineTransaction:
						// This replays a stored offline transaction and its attachments; see
						// uploadOfflineTransactions for how the combined response is built.
						return uploadOfflineTransactions(inputParameters);	
					case CreditSale:
						// CreditSale sets DF8F and DFA1, then falls through. The CreditRefund case
						// sets DFA1 again to the same value and also falls through, so both credit
						// actions and every unlisted action reach the default networkConnection
						// call.
						inputParameters.put("DF8F", allowParthialAuth ? "1" : "0");
						inputParameters.put("DFA1", allowAvsMismatch ? "1" : "0");
					case CreditRefund:
						inputParameters.put("DFA1", allowAvsMismatch ? "1" : "0");
					default:
						String onlineResponse = networkConnection(inputParameters);
						CommonFunction.log("onlineResponse", onlineResponse);
						return onlineResponse;
				}
			}
			catch (InvalidKeyException e)
			{
				// Only InvalidKeyException maps to 4004. Every other failure below maps to 4003,
				// including a NullPointerException from a missing setting or reply field and,
				// through the final catch, a StringIndexOutOfBoundsException from a short DF2B
				// value.
				e.printStackTrace();
				return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4004");
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
				return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4003");
			}
			catch (NoSuchPaddingException e)
			{
				e.printStackTrace();
				return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4003");
			}
			catch (IllegalBlockSizeException e)
			{
				e.printStackTrace();
				return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4003");
			}
			catch (BadPaddingException e)
			{
				e.printStackTrace();
				return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4003");
			}
			catch (InvalidAlgorithmParameterException e)
			{
				e.printStackTrace();
				return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4003");
			}
			catch (SQLiteException e)
			{
				e.printStackTrace();
				return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4003");
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
				return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4003");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return CommonFunction.errorResponseCodeString(inputParameters.get("DF48"), "4003");
			}
		}			
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		// AsyncTask calls this on the UI thread with whatever doInBackground returned. The handler
		// callback therefore runs on the UI thread too.
		super.onPostExecute(result);		
		CommonFunction.log("CALonPostExecute", (String)result);	
		try
		{			
			// The returned string is parsed into the map the handler receives. If parsing throws
			// one of the exception types caught below, the handler still gets a parsed 4003 error
			// map.
			HashMap<String, String> hashResponseTlvIn = CommonFunction.isValidHash((String) result);
			// DF39 is checked for null before equals, so a reply without a response code skips the
			// settings refresh and goes straight to the handler.
			if (hashResponseTlvIn.get("DF39") != null)
			{
				// handle change password
				if (hashResponseTlvIn.get("DF39").equals("0000") && inputParameters.get("DF48").equals(RoamPayApiAction.ChangePassword.toString()))
				{
					// After a successful ChangePassword, stored download settings are rewritten
					// with the DF65 value from the request, using the same crypto that sent it.
					roamPayApiDatabase.updateDownloadSetting(crypto, inputParameters.get("DF65"), hashDownloadSetting);
				}
			}
			roamPayApiHandler.onRoamPayApiResponse(hashResponseTlvIn);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
			// The error string is built with a null action and parsed back into a map, so the
			// handler always receives a map. Exceptions of types not listed here propagate out of
			// onPostExecute.
			roamPayApiHandler.onRoamPayApiResponse(UrlConverter.getUrlReturnData(CommonFunction.errorResponseCodeString(null, "4003")));
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			roamPayApiHandler.onRoamPayApiResponse(UrlConverter.getUrlReturnData(CommonFunction.errorResponseCodeString(null, "4003")));
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
			roamPayApiHandler.onRoamPayApiResponse(UrlConverter.getUrlReturnData(CommonFunction.errorResponseCodeString(null, "4003")));
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
			roamPayApiHandler.onRoamPayApiResponse(UrlConverter.getUrlReturnData(CommonFunction.errorResponseCodeString(null, "4003")));
		}
		catch (InvalidAlgorithmParameterException e)
		{
			e.printStackTrace();
			roamPayApiHandler.onRoamPayApiResponse(UrlConverter.getUrlReturnData(CommonFunction.errorResponseCodeString(null, "4003")));
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
			roamPayApiHandler.onRoamPayApiResponse(UrlConverter.getUrlReturnData(CommonFunction.errorResponseCodeString(null, "4003")));
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
			roamPayApiHandler.onRoamPayApiResponse(UrlConverter.getUrlReturnData(CommonFunction.errorResponseCodeString(null, "4003")));
		}		
	};
		
	/**
	 * Saves a sale or refund for later upload: the request map, minus any signature, is encoded
	 * with DF70 and DF72 added, encrypted, and inserted. A signature is stored afterwards as a
	 * separate DF51 attachment under the same DF70.
	 */
	private String setOfflineTransaction(HashMap<String, String> hashInputTlv, String offlineTransactionId) throws Exception
	{
		HashMap<String, String> signatureData = null;
		if (hashInputTlv.get("DF51") != null)
		{
			signatureData = extractSetSignatureImageDataFromOfflineCreditSale(hashInputTlv, offlineTransactionId);
			// Removing DF51, DF7B and DF7C before encoding keeps the signature out of the
			// transaction record. These removals also change the caller's map, which is the task's
			// inputParameters.
			hashInputTlv.remove("DF51");
			hashInputTlv.remove("DF7B");
			hashInputTlv.remove("DF7C");
		}
		UrlConverter urlConverter = new UrlConverter();
		urlConverter.hashUrlData(hashInputTlv);		

		// DF72 is the current date formatted with CommonFunction.dateFormatYymmdd, taken at save
		// time, not at upload time.
		String offlineTransactionDate = CommonFunction.dateFormatYymmdd.format(new Date());
		
		urlConverter.hashUrlData("DF70", offlineTransactionId);
		urlConverter.hashUrlData("DF72", offlineTransactionDate);
		
		String offlineTransaction = urlConverter.getUrlString();
		
		// The whole encoded transaction is encrypted before it reaches the database, so later
		// reads must call decryptAesData before parsing.
		byte[] encryptedOfflineTransaction = crypto.encryptAesData(offlineTransaction.getBytes());
		
		long insertRowId = roamPayApiDatabase.insertOfflineTransaction(offlineTransactionId, hashInputTlv.get("DF13"), encryptedOfflineTransaction);
		
		// A -1 from the insert returns 4401 at once, so no signature attachment is saved for a
		// transaction row that was not written.
		if (insertRowId == -1)
			return CommonFunction.errorResponseCodeString(hashInputTlv.get("DF48"), "4401");
		else
		{
			if (signatureData != null)
				setOfflineUploadImage(signatureData, "DF51");
			UrlConverter returnHandlerString = getInsertResponse(insertRowId);
			returnHandlerString.hashUrlData("DF48", hashInputTlv.get("DF48"));
			returnHandlerString.hashUrlData("DF70", offlineTransactionId);
			
			return returnHandlerString.getUrlString();
		}		
	}
	
	/**
	 * Replays one stored offline transaction (DF70) to the server, then uploads each of its
	 * attachments, and then deletes the local record. The response carries the transaction reply,
	 * DF48 set to UploadOfflineTransaction, DF10 holding the replayed action, and DFB6 when
	 * attachments existed.
	 */
	private String uploadOfflineTransactions(HashMap<String, String> hashInputTlv) throws Exception
	{
		String sActionCode = hashInputTlv.get("DF48");			
		String sTransactionId = hashInputTlv.get("DF70");
		
		String sOfflineTransactionDetilResponse = null;
		HashMap<String, String> hashOfflineTransactionDetilResponse;
		boolean isSuccess = true;

		// Passing true returns the stored fields unfiltered, with the original action moved to
		// DF10. The next lines move it back to DF48 and drop the DF39 "0000" that the detail
		// lookup adds.
		sOfflineTransactionDetilResponse = getOfflineTransactionDetail(sActionCode, sTransactionId, null, true);
		hashOfflineTransactionDetilResponse = UrlConverter.getUrlReturnData(sOfflineTransactionDetilResponse);
		hashOfflineTransactionDetilResponse.put("DF48", hashOfflineTransactionDetilResponse.get("DF10"));
		hashOfflineTransactionDetilResponse.remove("DF10");
		hashOfflineTransactionDetilResponse.remove("DF39");
		
		String sOfflineTransactionResponse = null;
		HashMap<String, String> hashOfflineTransactionResponse;

		// A stored action of None is not sent. Its stored fields become the transaction response,
		// and attachment upload still runs.
		if (hashOfflineTransactionDetilResponse.get("DF48").equals(RoamPayApiAction.None.toString()))
		{
			hashOfflineTransactionResponse = new HashMap<String, String>();
			hashOfflineTransactionResponse.putAll(hashOfflineTransactionDetilResponse);
		}
		else
		{
			// DF76 is set to "1" on the replayed transaction and on each attachment upload, and on
			// no other request in this class.
			hashOfflineTransactionDetilResponse.put("DF76", "1");
			sOfflineTransactionResponse = networkConnection(hashOfflineTransactionDetilResponse);			
			hashOfflineTransactionResponse = UrlConverter.getUrlReturnData(sOfflineTransactionResponse);
			hashOfflineTransactionResponse.remove("HASH");
			hashOfflineTransactionResponse.remove("DF13");
			
			String responseCode = hashOfflineTransactionResponse.get("DF39");
			CommonFunction.log("uploadOfflineTransactions", "" + hashOfflineTransactionResponse);
			
			// On any code other than "0000", the local record is deleted only if the reply carries
			// DF3C. The reply is returned at once with the caller's DF48, so no attachments are
			// sent.
			if (responseCode.compareTo("0000") != 0)
			{
				if (hashOfflineTransactionResponse.get("DF3C") != null)
					removeOfflineTransaction(hashInputTlv.get("DF48"), hashInputTlv.get("DF70"), null);					
				
				UrlConverter urlConverterWithAction = new UrlConverter();
				urlConverterWithAction.hashUrlData(hashOfflineTransactionResponse);
				urlConverterWithAction.hashUrlData("DF48", hashInputTlv.get("DF48"));		
				
				return urlConverterWithAction.getUrlString();
			}					
		}
		
		String sImageResponse = null;
		HashMap<String, String> hashImageResponse;
		HashMap<String, String> hashInputImage = new HashMap<String, String>();
		hashInputImage.putAll(hashInputTlv);
		
		UrlConverter urlConverter = new UrlConverter();
		
		Cursor cursorImage = roamPayApiDatabase.queryOfflineAttachment(hashInputTlv.get("DF70"));
		List<String> attahmentToDeleteList = new ArrayList<String>();
		
		int count = 0;
		// Each attachment row is typed by its type column: DF51 rows are sent as
		// UploadSignatureImage, and every other type as UploadProductInfo. The rest of the
		// caller's input map is copied into each upload.
		if (cursorImage.getCount() != 0)
		{
			do
			{
				count++;
				if (cursorImage.getString(cursorImage.getColumnIndex("type")).equals("DF51"))									
					hashInputImage.put("DF48", RoamPayApiAction.UploadSignatureImage.toString());
				else
					hashInputImage.put("DF48", RoamPayApiAction.UploadProductInfo.toString());
					
				// Stored attachment blobs pass through xorEncryptDecrypt and then decryptAesData
				// before the decrypted bytes are parsed back into fields.
				byte[] allOfflineAttachment = crypto.decryptAesData(CommonFunction.xorEncryptDecrypt(cursorImage.getBlob(cursorImage.getColumnIndex("data"))));
				
				UrlConverter urlConverterWithoutAction = new UrlConverter();
				urlConverterWithoutAction.hashUrlData(hashInputImage);
				urlConverterWithoutAction.hashUrlData(UrlConverter.getUrlReturnData(new String(allOfflineAttachment)));
				// The DF3C value from the replayed transaction's reply is attached to every
				// attachment upload. When the stored action was None, this is whatever DF3C the
				// stored record held, possibly null.
				urlConverterWithoutAction.hashUrlData("DF3C", hashOfflineTransactionResponse.get("DF3C"));
				urlConverterWithoutAction.hashUrlData("DF76", "1");
				// The merged fields are encoded and parsed back into a map because
				// networkConnection takes a map.
				sImageResponse = networkConnection(UrlConverter.getUrlReturnData(urlConverterWithoutAction.getUrlString()));
				hashImageResponse = UrlConverter.getUrlReturnData(sImageResponse);
				
				CommonFunction.log("hashMapImageResponse", "" + hashImageResponse);
			
				// Any failed upload clears isSuccess. Only rows that returned "0000" add their id
				// to the delete list, so failed attachments stay stored.
				if (!hashImageResponse.get("DF39").equals("0000")) 
					isSuccess = false;
				else 
				{
					String cursorIndex = String.valueOf(cursorImage.getInt(cursorImage.getColumnIndex("id")));
					CommonFunction.log("cursorIndex", new StringBuilder(cursorIndex).toString());
					String localId = String.valueOf(cursorImage.getInt(cursorImage.getColumnIndex("id")));
					attahmentToDeleteList.add(new StringBuilder(localId).toString());
				}					
			} while (cursorImage.moveToNext());
		}
		
		roamPayApiDatabase.onDestroy();
		// Attachment removal runs only when at least one row was read. It is limited to the ids
		// collected above.
		if (count != 0)
			roamPayApiDatabase.removeOfflineAttachment(hashInputTlv.get("DF70"), attahmentToDeleteList);
		
		CommonFunction.log("UploadOfflineTransactions", "" + hashInputTlv);		
		// The transaction record is deleted whatever the attachment results were. Attachments that
		// failed are kept under the same DF70.
		removeOfflineTransaction(hashInputTlv.get("DF48"), hashInputTlv.get("DF70"), null);
		
		urlConverter.hashUrlData(hashOfflineTransactionResponse);
		urlConverter.hashUrlData("DF48", RoamPayApiAction.UploadOfflineTransaction.toString());			
		urlConverter.hashUrlData("DF10", hashOfflineTransactionDetilResponse.get("DF48"));			
				
		// DFB6 appears only when there was at least one attachment. For example, with two
		// attachments where one upload fails, count is 2 and isSuccess is false, so DFB6 is "0"
		// and only the successful row is deleted.
		if (count > 0)
		{
			if (isSuccess)
				urlConverter.hashUrlData("DFB6", "1");
			else
				urlConverter.hashUrlData("DFB6", "0");
		}
				
		return urlConverter.getUrlString();
	}

	private String getOfflineTransactions(String sActionCode) throws Exception
	{
		// A null result from the database returns 4402. Otherwise each entry is one encrypted
		// stored transaction.
		byte[][] transaction = roamPayApiDatabase.queryOfflineTransactions();
		if (transaction == null)
			return CommonFunction.errorResponseCodeString(sActionCode, "4402");
		else
		{
			UrlConverter urlconverter = new UrlConverter();
			for (int i = 0; i < transaction.length; i++)
			{
				UrlConverter urlString = new UrlConverter();
				// Each entry is decrypted in place, parsed, has DF48 moved to DF10, and is trimmed
				// by obtainOfflineTransaction. It is then encoded with its index i and merged into
				// one combined converter.
				transaction[i] = crypto.decryptAesData(transaction[i]);
				HashMap<String, String> hashOfflineTransaction = UrlConverter.getUrlReturnData(new String(transaction[i]));
				hashOfflineTransaction.put("DF10", hashOfflineTransaction.get("DF48"));
				hashOfflineTransaction.remove("DF48");
				urlString.hashUrlData(obtainOfflineTransaction(hashOfflineTransaction));
				CommonFunction.log("getOfflineTransactions", "" + urlString.getUrlString(i));
				urlconverter.hashUrlData(UrlConverter.getUrlReturnData(urlString.getUrlString(i)));
			}
			
			HashMap<String, String> hashUrl = UrlConverter.getUrlReturnData(urlconverter.getUrlString());
			UrlConverter returnUrlConverter = new UrlConverter();
			returnUrlConverter.hashUrlData(hashUrl);
			returnUrlConverter.hashUrlData("DF48", sActionCode);
			// DF71 is set to a separate count query on the database, not to transaction.length.
			returnUrlConverter.hashUrlData("DF71", Integer.toString(roamPayApiDatabase.queryOfflineTransactionCount()));
			returnUrlConverter.hashUrlData("DF39", "0000");
			
			return returnUrlConverter.getUrlString();
		}
	}
	
	/**
	 * Reads one stored transaction by offline id and/or client id, decrypts it, and moves its
	 * action from DF48 to DF10. For callers other than uploadOfflineTransactions, the fields are
	 * trimmed by obtainOfflineTransactionDetail. A missing record returns 4402.
	 */
	private String getOfflineTransactionDetail(String sActionCode, String sOfflineTransactionId, String sClientTransactionTd, boolean fromUploadOfflineTransaction) throws Exception
	{
		byte[] offlineTransaction = roamPayApiDatabase.queryOfflineTransactionDetails(sOfflineTransactionId, sClientTransactionTd);
		UrlConverter urlConverterWithAction = new UrlConverter();
		urlConverterWithAction.hashUrlData("DF48", sActionCode);
		
		if (offlineTransaction != null)
		{
			byte[] decryptedOfflineTransaction = crypto.decryptAesData(offlineTransaction);
        					
			HashMap<String, String> hashDetailInputParams = UrlConverter.getUrlReturnData(new String(decryptedOfflineTransaction));			
			hashDetailInputParams.put("DF10", hashDetailInputParams.get("DF48"));
			hashDetailInputParams.remove("DF48");
			
			CommonFunction.log("test", "" + hashDetailInputParams.get("DF10"));
			
			// uploadOfflineTransactions needs the full stored fields to replay the request, so
			// only it bypasses the detail filter.
			if (!fromUploadOfflineTransaction)
				urlConverterWithAction.hashUrlData(obtainOfflineTransactionDetail(hashDetailInputParams));
			else
				urlConverterWithAction.hashUrlData(hashDetailInputParams);
			
			urlConverterWithAction.hashUrlData("DF70", sOfflineTransactionId);
			urlConverterWithAction.hashUrlData("DF39", "0000");					
	
			// Signature (DF51) and product info (DF67) attachments are appended only for
			// GetOfflineTransactionDetails. Each is decrypted and stripped of DF70 and DF48 before
			// its fields are merged into the response.
			if (sActionCode.equals(RoamPayApiAction.GetOfflineTransactionDetails.toString()))
			{
				// Put signature image attachment
				HashMap<String, String> hashSignatureInputParams = null;			
				int offlineAttachmentCount = roamPayApiDatabase.queryTypeCount(sOfflineTransactionId, "DF51");
				if (offlineAttachmentCount > 0)
				{						
					byte[][] allOfflineAttachmentByte = null;
					allOfflineAttachmentByte = roamPayApiDatabase.queryOfflineAttachmentByType(sOfflineTransactionId, "DF51");	
					hashSignatureInputParams = new HashMap<String, String>();			
					for (int i = 0; i < allOfflineAttachmentByte.length; i++)
					{				
						UrlConverter urlConverterWithoutAction = new UrlConverter();					
						byte[] sAttachment = crypto.decryptAesData(allOfflineAttachmentByte[i]);			
						
						HashMap<String, String> hashSignatureImageResponse = UrlConverter.getUrlReturnData(new String(sAttachment));
						hashSignatureImageResponse = offlineTransactionDetailFilter(hashSignatureImageResponse, RoamPayApiAction.UploadSignatureImage);
						urlConverterWithoutAction.hashUrlData(hashSignatureImageResponse);
						urlConverterWithAction.hashUrlData(UrlConverter.getUrlReturnData(urlConverterWithoutAction.getUrlString()));
					}
				}
				
				int offlineAttachmentCount2 = roamPayApiDatabase.queryTypeCount(sOfflineTransactionId, "DF67");
				HashMap<String, String> hashProductInfoInputParams = null;			
				if (offlineAttachmentCount2 > 0)
				{						
					byte[][] productInfoBytes = null;
					productInfoBytes = roamPayApiDatabase.queryOfflineAttachmentByType(sOfflineTransactionId, "DF67");	
					hashProductInfoInputParams = new HashMap<String, String>();			
					for (int i = 0; i < productInfoBytes.length; i++)
					{						
						UrlConverter urlConverterWithoutAction = new UrlConverter();					
						byte[] productInfo = crypto.decryptAesData(productInfoBytes[i]);			
						
						HashMap<String, String> uploadProductInfoResponse = UrlConverter.getUrlReturnData(new String(productInfo));
						uploadProductInfoResponse = offlineTransactionDetailFilter(uploadProductInfoResponse, RoamPayApiAction.UploadProductInfo);
						urlConverterWithoutAction.hashUrlData(uploadProductInfoResponse);
						urlConverterWithAction.hashUrlData(UrlConverter.getUrlReturnData(urlConverterWithoutAction.getUrlString(i)));
					}
				}
			}
		}
		else
			return CommonFunction.errorResponseCodeString(sActionCode, "4402");
		
		return urlConverterWithAction.getUrlString();
	}
	
	/**
	 * Encodes the given map and asks the database to update the stored record for DF70, passing
	 * crypto along. Called from doInBackground with false, which drops DF48 from the encoded
	 * update. The response code comes from getInsertResponse applied to the database's return
	 * value.
	 */
	private String updateTransaction(HashMap<String, String> inputParameters, boolean fromOfflineTransaction) throws Exception
	{
		UrlConverter urlConverter = new UrlConverter();
		urlConverter.hashUrlData(inputParameters);
		
		if (!fromOfflineTransaction)
			urlConverter.removeHashUrlData("DF48");
		
		String updatedOfflineTransaction = urlConverter.getUrlString();		
				
		CommonFunction.log("updateTransaction", "update");
		long updatedTransaction = roamPayApiDatabase.updateOfflineTransaction(inputParameters.get("DF70"), updatedOfflineTransaction, crypto, fromOfflineTransaction);
		
		UrlConverter returnHandlerString = getInsertResponse(updatedTransaction);
		// DF48 is added to the response only when the input has it. The encoded update dropped it,
		// but the input map still holds it.
		if (inputParameters.get("DF48") != null)
			returnHandlerString.hashUrlData("DF48", inputParameters.get("DF48"));
		
		return returnHandlerString.getUrlString();
	}
	
	private String removeOfflineTransaction(String sActionCode, String sOfflineTransactionId, String sClientTransactionId)
	{
		// The database returns the number of removed rows, or -1. That number selects the
		// response: 0 gives 4402, -1 gives 4101, and any other value gives success.
		int removeRow = roamPayApiDatabase.removeOfflineTransactionDetails(sOfflineTransactionId, sClientTransactionId);
		
		UrlConverter urlConverterWithAction = new UrlConverter();
		
		urlConverterWithAction.hashUrlData("DF48", sActionCode);
		// DF70 and DF13 are echoed only when given. uploadOfflineTransactions passes a null client
		// id, so its deletions echo only DF70.
		if (sOfflineTransactionId != null)
			urlConverterWithAction.hashUrlData("DF70", sOfflineTransactionId);
		if (sClientTransactionId != null)
			urlConverterWithAction.hashUrlData("DF13", sClientTransactionId);
		
		if (removeRow == 0)
			return CommonFunction.errorResponseCodeString(sActionCode, "4402");
		else if (removeRow == -1)
			return CommonFunction.errorResponseCodeString(sActionCode, "4101");
		else
		{
			urlConverterWithAction.hashUrlData("DF39", "0000");
			CommonFunction.log("removeOfflineTransaction", "" + UrlConverter.getUrlReturnData(urlConverterWithAction.getUrlString()));
			return urlConverterWithAction.getUrlString();
		}			
	}

	/**
	 * The whole input map, including DF48, DF70 and the attachment data, is encoded, encrypted,
	 * and stored as one attachment row. It is keyed by DF70, DF13 and the given type, which is
	 * either DF51 or DF67.
	 */
	private String setOfflineUploadImage(HashMap<String, String> hashInputTlv, String attachmentType) throws Exception
	{		
		UrlConverter urlConverter = new UrlConverter();
		
		urlConverter.hashUrlData(hashInputTlv);	
		
		String sOfflineUploadImage = urlConverter.getUrlString();
		
		byte[] encryptedOfflineTransaction = crypto.encryptAesData(sOfflineUploadImage.getBytes());
		
		CommonFunction.log("setOfflineUploadImage", hashInputTlv.get("DF70") + " , " + hashInputTlv.get("DF13"));
		
		long insertRowId = roamPayApiDatabase.insertOfflineAttachment(hashInputTlv.get("DF70"), hashInputTlv.get("DF13"), attachmentType, encryptedOfflineTransaction, crypto);
		
		UrlConverter returnHandlerString = getInsertResponse(insertRowId);
		returnHandlerString.hashUrlData("DF48", hashInputTlv.get("DF48"));
		returnHandlerString.hashUrlData("DF70", hashInputTlv.get("DF70"));
		
		return returnHandlerString.getUrlString();
	}

	/**
	 * Maps a database return value to a response code: -1 gives 4404, -2 and -3 both give 4402,
	 * and any other value gives 4410. For example, a row id of 7 gives 4410. Callers add DF48 and
	 * DF70 to the converter this returns.
	 */
	private UrlConverter getInsertResponse(long insertRowId)
	{
		UrlConverter returnResponseHandlerString = new UrlConverter(); 
		
		if (insertRowId == -1)
			returnResponseHandlerString.hashUrlData(UrlConverter.getUrlReturnData(CommonFunction.errorResponseCodeString(null, "4404")));
		else if (insertRowId == -2)
			returnResponseHandlerString.hashUrlData(UrlConverter.getUrlReturnData(CommonFunction.errorResponseCodeString(null, "4402")));						
		else if (insertRowId == -3)
			returnResponseHandlerString.hashUrlData(UrlConverter.getUrlReturnData(CommonFunction.errorResponseCodeString(null, "4402")));						
		else 
			returnResponseHandlerString.hashUrlData(UrlConverter.getUrlReturnData(CommonFunction.errorResponseCodeString(null, "4410")));
		
		return returnResponseHandlerString;
	}
	
	/**
	 * Builds and sends a request that needs login. DF2A, DF3F and DF2B are encrypted one by one
	 * with the DF81 key, settings and metadata fields are added, a HASH of all fields is appended
	 * last, and the whole string is encrypted with the DF80 key. The reply is returned plain if it
	 * contains DF39, and decrypted otherwise.
	 */
	private String networkConnection(HashMap<String, String> hashInputParams) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException
	{
		UrlConverter urlConverter = new UrlConverter();
        for (Map.Entry<String, String> entry : hashInputParams.entrySet())
        {
        	if (entry.getKey().compareTo("DF2A") == 0 
					|| entry.getKey().compareTo("DF3F") == 0 
					|| entry.getKey().compareTo("DF2B") == 0)
			{
        		if (entry.getKey().compareTo("DF2B") == 0)
        		{
           			// DF2B keeps characters 0–1 and 3–4 and drops the one at index 2, so "12/34"
           			// becomes "1234". A value shorter than five characters throws
           			// StringIndexOutOfBoundsException, which doInBackground reports as 4003.
           			String sDevicePin = entry.getValue().substring(0, 2) + entry.getValue().substring(3, 5);
				
        			// The DF81 setting is base64-decoded into the key, and the encrypted field is
        			// base64-encoded so it can sit in the encoded string. A missing DF81 throws
        			// NullPointerException.
        			urlConverter.hashUrlData(entry.getKey(), StringConverter.stringToBase64String(crypto.encryptDesData(sDevicePin.getBytes(), StringConverter.base64StringToByteArray(hashDownloadSetting.get("DF81").getBytes()))));
        		}
        		else
        			urlConverter.hashUrlData(entry.getKey(), StringConverter.stringToBase64String(crypto.encryptDesData(entry.getValue().getBytes(), StringConverter.base64StringToByteArray(hashDownloadSetting.get("DF81").getBytes()))));
			}
			else        		
				urlConverter.hashUrlData(entry.getKey(), entry.getValue());
        }
		
		urlConverter.hashUrlData("DF03", hashDownloadSetting.get("DF03"));
		urlConverter.hashUrlData("DF84", hashDownloadSetting.get("DF84"));
		urlConverter.hashUrlData("DF83", hashDownloadSetting.get("DF83"));
		urlConverter.hashUrlData("DF01", "RP40");
		Calendar c = Calendar.getInstance();
		urlConverter.hashUrlData("DF85", CommonFunction.dateFormatYymmdd.format(c.getTime()));
		urlConverter.hashUrlData("DFC9", c.getTimeZone().getID());
		
		// HASH is computed over the encoding of every field added so far. Any field added after
		// this point would not be covered by the hash.
		String sHashUrlParam = urlConverter.getUrlString();
		urlConverter.hashUrlData("HASH", Crypto.hashString(sHashUrlParam));
		
		CommonFunction.log("queryConverter", urlConverter.getUrlString());	
		// The entire encoded request, HASH included, is encrypted with the base64-decoded DF80
		// setting. The same key decrypts a reply that does not contain DF39.
		byte[] encryptMIDTMID = crypto.encryptDesData(urlConverter.getUrlString().getBytes(), StringConverter.base64StringToByteArray(hashDownloadSetting.get("DF80").getBytes()));
        	
		// do connection and return string
		Network networkObject = new Network(encryptMIDTMID, activationUrl);			
		// DF48 and DF03 are passed to Network separately, outside the encrypted payload.
		networkObject.hashProvisionData("DF48", hashInputParams.get("DF48"));		
		networkObject.hashProvisionData("DF03", hashDownloadSetting.get("DF03"));
				
		byte[] returnedBytes = networkObject.connect();
		// A reply whose raw bytes contain the text DF39 is treated as a plain encoded response.
		// Only replies without it are decrypted with the DF80 key.
		if (new String(returnedBytes).contains("DF39"))
		{
			NetworkConnectivity networkConnectivity = new NetworkConnectivity(context); 
			UrlConverter returnString = new UrlConverter();
			HashMap<String, String> hashResponseParams = UrlConverter.getUrlReturnData(new String(returnedBytes));
			// For a 4900 reply, connectivity is checked again. Offline gives 4907. Online, a
			// credit sale, credit refund or refund against a transaction triggers a CreditVoid,
			// and other actions get DF39 4900 merged with the reply fields.
			if (hashResponseParams.get("DF39").equals("4900"))
			{
				CommonFunction.log("TOR", "LIBRARY_NETWORK_TIMEOUT");			
				if (!networkConnectivity.isConnected())					
				{
					CommonFunction.log("TOR", "!networkConnectivity.isConnected()");			
					return CommonFunction.errorResponseCodeString(hashInputParams.get("DF48"), "4907");
				}
				else
				{
					CommonFunction.log("TOR", "networkConnectivity.isConnected() , " + hashInputParams.get("DF13"));			
					
					// Do CreditVoid
					if (hashInputParams.get("DF48").equals(RoamPayApiAction.CreditSale.toString()) || hashInputParams.get("DF48").equals(RoamPayApiAction.CreditRefund.toString()) || hashInputParams.get("DF48").equals(RoamPayApiAction.CreditRefundAgainstTransaction.toString()))
					{						
						CommonFunction.log("TOR", "START CreditVoid");			
						// The void is keyed by the request's DF13, sent as DF42, so a credit
						// request without DF13 cannot be voided and ends with 4906.
						if (hashInputParams.get("DF13") == null)
						{
							CommonFunction.log("TOR", "inputParameters.get(RoamPayApiParams.CLIENT_TRANSACTION_ID) == null");
							return CommonFunction.errorResponseCodeString(hashInputParams.get("DF48"), "4906");
						}
						else
						{
							HashMap<String, String> hashCreditVoidInputParams = new HashMap<String, String>();
							hashCreditVoidInputParams.put("DF48", RoamPayApiAction.CreditVoid.toString());
							hashCreditVoidInputParams.put("DF42", hashInputParams.get("DF13"));
							// This recursive call sends CreditVoid, which is not one of the three
							// credit actions above. A 4900 on the void itself therefore returns
							// without starting another void.
							HashMap<String, String> hashCreditVoidOutputParams = UrlConverter.getUrlReturnData(networkConnection(hashCreditVoidInputParams));
							
							// The void reply decides the code: "0000" gives 4903, "2108" gives
							// 4905, and anything else gives 4904. A void reply without DF39 throws
							// NullPointerException, which becomes 4003.
							if (hashCreditVoidOutputParams.get("DF39").equals("0000"))
							{
								CommonFunction.log("TOR", "CreditSale ISSUER_APPROVED");
								return CommonFunction.errorResponseCodeString(hashInputParams.get("DF48"), "4903");								
							}
							else if (hashCreditVoidOutputParams.get("DF39").equals("2108"))
							{
								CommonFunction.log("TOR", "CreditSale ROAM_ORIGINAL_CLIENT_TRANSACTION_ID_NOT_FOUND_TO_REVERSE");
								return CommonFunction.errorResponseCodeString(hashInputParams.get("DF48"), "4905");
							}
							else
							{
								CommonFunction.log("TOR", "CreditSale LIBRARY_NETWORK_TIMEOUT_TRANSACTION_REVERSAL_FAIL");
								return CommonFunction.errorResponseCodeString(hashInputParams.get("DF48"), "4904");
							}
						}						
					}										
					else
					{						
						returnString.hashUrlData("DF48", hashInputParams.get("DF48"));
						returnString.hashUrlData("DF39", "4900");
						returnString.hashUrlData(UrlConverter.getUrlReturnData(new String(returnedBytes)));
						return returnString.getUrlString();
					}
				}
			}
			else 
			{
				CommonFunction.log("TOR", "NOT LIBRARY_NETWORK_TIMEOUT");							
				CommonFunction.log("TOR", new String(returnedBytes));							
				
				// For any other plain reply, losing connectivity replaces it with only DF48 and
				// DF39 4902. Otherwise the reply's fields are returned unchanged.
				if (!networkConnectivity.isConnected())
				{
					CommonFunction.log("TOR", "LIBRARY_DEVICE_NOT_ONLINE");				
					returnString.hashUrlData("DF48", hashInputParams.get("DF48"));
					returnString.hashUrlData("DF39", "4902");
					return returnString.getUrlString();
				}
				else
				{					
					returnString.hashUrlData(UrlConverter.getUrlReturnData(new String(returnedBytes)));
					return returnString.getUrlString();
				}
			}
		}
        else
       		return new String(crypto.decryptDesData(returnedBytes, StringConverter.base64StringToByteArray(hashDownloadSetting.get("DF80").getBytes())));
	}
	
	/**
	 * Sends the input fields plus date, timezone, DF01 and HASH, with no per-field encryption and
	 * no settings fields. The whole string is encrypted with CommonFunction.GLOBAL_DES3_KEY. A
	 * reply containing DF39 is returned as is; any other is decrypted with the same key. No
	 * timeout or void handling happens here.
	 */
	private String networkBeforeLoginConnection(HashMap<String, String> hashInputParams) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException
	{
		UrlConverter urlConverter = new UrlConverter();

		urlConverter.hashUrlData(hashInputParams);
        
		Calendar c = Calendar.getInstance();
		urlConverter.hashUrlData("DF85", CommonFunction.dateFormatYymmdd.format(c.getTime()));
		
		urlConverter.hashUrlData("DFC9", c.getTimeZone().getID());
		urlConverter.hashUrlData("DF01", "RP40");
		// As in networkConnection, HASH covers only the fields added before it, so it must stay
		// the last field added.
		String sHashUrlParam = urlConverter.getUrlString();
		urlConverter.hashUrlData("HASH", Crypto.hashString(sHashUrlParam));
			
		byte[] encryptMIDTMID = crypto.encryptDesData(urlConverter.getUrlString().getBytes(), CommonFunction.GLOBAL_DES3_KEY);

		// do connection and return string
		Network networkObject = new Network(encryptMIDTMID, activationUrl);			
		networkObject.hashProvisionData("DF48", hashInputParams.get("DF48"));		
		
		byte[] returnedBytes = networkObject.connect();			
		if (new String(returnedBytes).contains("DF39"))
			return new String(returnedBytes);
		else		
			return new String(crypto.decryptDesData(returnedBytes, CommonFunction.GLOBAL_DES3_KEY));
	}
	
	/**
	 * Follows networkConnection step by step, except that DF03 and DF84 are not added to the
	 * payload and DF83, not DF03, is passed to Network outside the payload. Its void request goes
	 * through networkConnection, not through this method.
	 */
	private String networkOtherConnection(HashMap<String, String> hashInputParams) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException
	{
    	UrlConverter urlConverter = new UrlConverter();
        for (Map.Entry<String, String> entry : hashInputParams.entrySet())
        {
        	if (entry.getKey().compareTo("DF2A") == 0 
					|| entry.getKey().compareTo("DF3F") == 0 
					|| entry.getKey().compareTo("DF2B") == 0)
			{
        		if (entry.getKey().compareTo("DF2B") == 0)
        		{
           			String sDevicePin = entry.getValue().substring(0, 2) + entry.getValue().substring(3, 5);
				
        			urlConverter.hashUrlData(entry.getKey(), StringConverter.stringToBase64String(crypto.encryptDesData(sDevicePin.getBytes(), StringConverter.base64StringToByteArray(hashDownloadSetting.get("DF81").getBytes()))));
        		}
        		else
        			urlConverter.hashUrlData(entry.getKey(), StringConverter.stringToBase64String(crypto.encryptDesData(entry.getValue().getBytes(), StringConverter.base64StringToByteArray(hashDownloadSetting.get("DF81").getBytes()))));
			}
			else        		
				urlConverter.hashUrlData(entry.getKey(), entry.getValue());
        }
			
		urlConverter.hashUrlData("DF83", hashDownloadSetting.get("DF83"));
		urlConverter.hashUrlData("DF01", "RP40");
		Calendar c = Calendar.getInstance();
		urlConverter.hashUrlData("DF85", CommonFunction.dateFormatYymmdd.format(c.getTime()));
		urlConverter.hashUrlData("DFC9", c.getTimeZone().getID());
		
		String sHashUrlParam = urlConverter.getUrlString();
		urlConverter.hashUrlData("HASH", Crypto.hashString(sHashUrlParam));
		
		CommonFunction.log("queryConverter", urlConverter.getUrlString());	
		byte[] encryptMIDTMID = crypto.encryptDesData(urlConverter.getUrlString().getBytes(), StringConverter.base64StringToByteArray(hashDownloadSetting.get("DF80").getBytes()));
        	
		// do connection and return string
		Network networkObject = new Network(encryptMIDTMID, activationUrl);			
		networkObject.hashProvisionData("DF48", hashInputParams.get("DF48"));		
		networkObject.hashProvisionData("DF83", hashDownloadSetting.get("DF83"));
				
		byte[] returnedBytes = networkObject.connect();
		if (new String(returnedBytes).contains("DF39"))
		{
			NetworkConnectivity networkConnectivity = new NetworkConnectivity(context); 
			UrlConverter returnString = new UrlConverter();
			HashMap<String, String> hashResponseParams = UrlConverter.getUrlReturnData(new String(returnedBytes));
			if (hashResponseParams.get("DF39").equals("4900"))
			{
				CommonFunction.log("TOR", "LIBRARY_NETWORK_TIMEOUT");			
				if (!networkConnectivity.isConnected())					
				{
					CommonFunction.log("TOR", "!networkConnectivity.isConnected()");			
					return CommonFunction.errorResponseCodeString(hashInputParams.get("DF48"), "4907");
				}
				else
				{
					CommonFunction.log("TOR", "networkConnectivity.isConnected() , " + hashInputParams.get("DF13"));			
					
					// Do CreditVoid
					if (hashInputParams.get("DF48").equals(RoamPayApiAction.CreditSale.toString()) || hashInputParams.get("DF48").equals(RoamPayApiAction.CreditRefund.toString()) || hashInputParams.get("DF48").equals(RoamPayApiAction.CreditRefundAgainstTransaction.toString()))
					{						
						CommonFunction.log("TOR", "START CreditVoid");			
						if (hashInputParams.get("DF13") == null)
						{
							CommonFunction.log("TOR", "inputParameters.get(RoamPayApiParams.CLIENT_TRANSACTION_ID) == null");
							return CommonFunction.errorResponseCodeString(hashInputParams.get("DF48"), "4906");
						}
						else
						{
							HashMap<String, String> hashCreditVoidInputParams = new HashMap<String, String>();
							hashCreditVoidInputParams.put("DF48", RoamPayApiAction.CreditVoid.toString());
							hashCreditVoidInputParams.put("DF42", hashInputParams.get("DF13"));
							HashMap<String, String> hashCreditVoidOutputParams = UrlConverter.getUrlReturnData(networkConnection(hashCreditVoidInputParams));
							
							if (hashCreditVoidOutputParams.get("DF39").equals("0000"))
							{
								CommonFunction.log("TOR", "CreditSale ISSUER_APPROVED");
								return CommonFunction.errorResponseCodeString(hashInputParams.get("DF48"), "4903");								
							}
							else if (hashCreditVoidOutputParams.get("DF39").equals("2108"))
							{
								CommonFunction.log("TOR", "CreditSale ROAM_ORIGINAL_CLIENT_TRANSACTION_ID_NOT_FOUND_TO_REVERSE");
								return CommonFunction.errorResponseCodeString(hashInputParams.get("DF48"), "4905");
							}
							else
							{
								CommonFunction.log("TOR", "CreditSale LIBRARY_NETWORK_TIMEOUT_TRANSACTION_REVERSAL_FAIL");
								return CommonFunction.errorResponseCodeString(hashInputParams.get("DF48"), "4904");
							}
						}						
					}										
					else
					{						
						returnString.hashUrlData("DF48", hashInputParams.get("DF48"));
						returnString.hashUrlData("DF39", "4900");
						returnString.hashUrlData(UrlConverter.getUrlReturnData(new String(returnedBytes)));
						return returnString.getUrlString();
					}
				}
			}
			else 
			{
				CommonFunction.log("TOR", "NOT LIBRARY_NETWORK_TIMEOUT");					
				
				if (!networkConnectivity.isConnected())
				{
					CommonFunction.log("TOR", "LIBRARY_DEVICE_NOT_ONLINE");				
					returnString.hashUrlData("DF48", hashInputParams.get("DF48"));
					returnString.hashUrlData("DF39", "4902");
					return returnString.getUrlString();
				}
				else
				{					
					returnString.hashUrlData(UrlConverter.getUrlReturnData(new String(returnedBytes)));
					return returnString.getUrlString();
				}
			}
		}
        else
       		return new String(crypto.decryptDesData(returnedBytes, StringConverter.base64StringToByteArray(hashDownloadSetting.get("DF80").getBytes())));
	}
	
	//=======================================================================================================
	//=======================================================================================================
	//		Offline Transaction - Start
	//=======================================================================================================
	//=======================================================================================================

	private boolean isValidLocalOfflineAction(RoamPayApiAction offlineTransactionAction)
	{
		// True only for the three actions that read or cancel stored offline data. doInBackground
		// answers these without any network call when offline storage is allowed.
		switch (offlineTransactionAction)
		{
			case GetOfflineTransactionDetails:
			case GetOfflineTransactions:
			case CancelOfflineTransaction:
				return true;
			default:
				return false;
		}
	}
		
	private HashMap<String, String> offlineTransactionDetailFilter(HashMap<String, String> hashInput, RoamPayApiAction roamPayApiAction)
	{
		// Changes and returns the same map it receives. CreditSale drops the signature fields, the
		// two attachment actions drop DF70 and DF48 before their fields are merged into a parent
		// response, and any other action leaves the map as it was.
		switch (roamPayApiAction)
		{
			case CreditSale:
				hashInput.remove("DF51");
				hashInput.remove("DF7B");
				hashInput.remove("DF7C");
				break;
			case UploadSignatureImage:
			case UploadProductInfo:
				hashInput.remove("DF70");
				hashInput.remove("DF48");
				break;
		}
		return hashInput;
	}

	private HashMap<String, String> extractSetSignatureImageDataFromOfflineCreditSale(HashMap<String, String> params, String sOfflineTransactionId)
	{
		// Builds a map shaped like an UploadSignatureImage request for the new offline id.
		// setOfflineTransaction passes it to setOfflineUploadImage once the transaction row is
		// saved. DF7B and DF7C are copied only when present.
		HashMap<String, String> hashSignatureDataOutput = new HashMap<String, String>();
		hashSignatureDataOutput.put("DF51", params.get("DF51"));
		if (params.get("DF7B") != null)
			hashSignatureDataOutput.put("DF7B", params.get("DF7B"));
		if (params.get("DF7C") != null)
			hashSignatureDataOutput.put("DF7C", params.get("DF7C"));
		hashSignatureDataOutput.put("DF48", RoamPayApiAction.UploadSignatureImage.toString());
		hashSignatureDataOutput.put("DF70", sOfflineTransactionId);
		return hashSignatureDataOutput;
	}
	
	private HashMap<String, String> obtainOfflineTransactionDetail(HashMap<String, String> responseParams)
	{
		// DF10 must hold a name from the action enum, or valueOf throws. The caller's map is
		// copied first, so the removals below change only the returned copy.
		RoamPayApiAction roamPayApiAction = RoamPayApiAction.valueOf(responseParams.get("DF10"));
		HashMap<String, String> hashReturnParams = new HashMap<String, String>();
		hashReturnParams.putAll(responseParams);
		
		switch (roamPayApiAction)
		{			
			case CashSale:
			{
				String sDetailCardHolderName = "";
				// DF2E is built from DF4D, DF4F and DF4E, skipping missing parts. For example,
				// "Ann" and "Lee" with DF4F absent gives "Ann Lee", DF4D alone gives "Ann " with a
				// trailing space, and all three absent gives an empty string.
				sDetailCardHolderName += responseParams.get("DF4D") == null ? "" : responseParams.get("DF4D") + " ";
				sDetailCardHolderName += responseParams.get("DF4F") == null ? "" : responseParams.get("DF4F") + " ";
				sDetailCardHolderName += responseParams.get("DF4E") == null ? "" : responseParams.get("DF4E");
				hashReturnParams.put("DF2E", sDetailCardHolderName);
				hashReturnParams.remove("DF29");
				hashReturnParams.remove("DF4D");
				hashReturnParams.remove("DF4E");
				hashReturnParams.remove("DF4F");
			}
			break;
			case CashRefund:
			{
				String sDetailCardHolderName = "";
				sDetailCardHolderName += responseParams.get("DF4D") == null ? "" : responseParams.get("DF4D") + " ";
				sDetailCardHolderName += responseParams.get("DF4F") == null ? "" : responseParams.get("DF4F") + " ";
				sDetailCardHolderName += responseParams.get("DF4E") == null ? "" : responseParams.get("DF4E");
				hashReturnParams.put("DF2E", sDetailCardHolderName);
				hashReturnParams.remove("DF4D");
				hashReturnParams.remove("DF4E");
				hashReturnParams.remove("DF4F");
			}
			break;
			case CreditSale:
			{
				hashReturnParams.remove("DF29");
				
				String sDetailCardHolderName = "";
				sDetailCardHolderName += responseParams.get("DF4D") == null ? "" : responseParams.get("DF4D") + " ";
				sDetailCardHolderName += responseParams.get("DF4F") == null ? "" : responseParams.get("DF4F") + " ";
				sDetailCardHolderName += responseParams.get("DF4E") == null ? "" : responseParams.get("DF4E");
				hashReturnParams.put("DF2E", sDetailCardHolderName);
				hashReturnParams.remove("DF4D");
				hashReturnParams.remove("DF4E");
				hashReturnParams.remove("DF4F");
				
				hashReturnParams.remove("DF20");
				hashReturnParams.remove("DF23");
				hashReturnParams.remove("DF2A");
				hashReturnParams.remove("DF2B");
				hashReturnParams.remove("DF3F");
				hashReturnParams.remove("DF7B");
			}
			break;				
			case CreditRefund:
				String sDetailCardHolderName = "";
				sDetailCardHolderName += responseParams.get("DF4D") == null ? "" : responseParams.get("DF4D") + " ";
				sDetailCardHolderName += responseParams.get("DF4F") == null ? "" : responseParams.get("DF4F") + " ";
				sDetailCardHolderName += responseParams.get("DF4E") == null ? "" : responseParams.get("DF4E");
				hashReturnParams.put("DF2E", sDetailCardHolderName);
				hashReturnParams.remove("DF4D");
				hashReturnParams.remove("DF4E");
				hashReturnParams.remove("DF4F");
				
				hashReturnParams.remove("DF20");
				hashReturnParams.remove("DF23");
				hashReturnParams.remove("DF2A");
				hashReturnParams.remove("DF2B");
				hashReturnParams.remove("DF3F");
				break;				
		}			
		// Actions other than the four sales and refunds come back as an unchanged copy. DF29 is
		// removed only for CashSale and CreditSale.
		return hashReturnParams;
	}
	
	private HashMap<String, String> obtainOfflineTransaction(HashMap<String, String> responseParams)
	{
		// Used for the list response, so it removes more keys per action than
		// obtainOfflineTransactionDetail. It also fills DF2E with the same name join from DF4D,
		// DF4F and DF4E.
		RoamPayApiAction roamPayApiAction = RoamPayApiAction.valueOf(responseParams.get("DF10"));
		HashMap<String, String> hashReturnParams = new HashMap<String, String>();
		hashReturnParams.putAll(responseParams);
		
		switch (roamPayApiAction)
		{ 
			case CashSale:
			{
				hashReturnParams.remove("DFA7");
				hashReturnParams.remove("DF26");
				hashReturnParams.remove("DF27");
				hashReturnParams.remove("DF49");
				hashReturnParams.remove("DF87");
				hashReturnParams.remove("DF4A");
				hashReturnParams.remove("DF4B");
				hashReturnParams.remove("DF88");
				hashReturnParams.remove("DF29");
				hashReturnParams.remove("DF36");
				
				String sDetailCardHolderName = "";
				sDetailCardHolderName += responseParams.get("DF4D") == null ? "" : responseParams.get("DF4D") + " ";
				sDetailCardHolderName += responseParams.get("DF4F") == null ? "" : responseParams.get("DF4F") + " ";
				sDetailCardHolderName += responseParams.get("DF4E") == null ? "" : responseParams.get("DF4E");
				hashReturnParams.put("DF2E", sDetailCardHolderName);
								
				hashReturnParams.remove("DF32");
				hashReturnParams.remove("DF2F");
				hashReturnParams.remove("DF30");
				hashReturnParams.remove("DF33");
				hashReturnParams.remove("DF34");
				hashReturnParams.remove("DF35");
				hashReturnParams.remove("DF52");
				hashReturnParams.remove("DF53");
				hashReturnParams.remove("DF54");
				hashReturnParams.remove("DF55");
				hashReturnParams.remove("DF56");
				hashReturnParams.remove("DF57");
				hashReturnParams.remove("DF58");
				hashReturnParams.remove("DF59");
				hashReturnParams.remove("DF5A");
			}
			break;
			case CashRefund:
			{
				hashReturnParams.remove("DF36");
				
				String sDetailCardHolderName = "";
				sDetailCardHolderName += responseParams.get("DF4D") == null ? "" : responseParams.get("DF4D") + " ";
				sDetailCardHolderName += responseParams.get("DF4F") == null ? "" : responseParams.get("DF4F") + " ";
				sDetailCardHolderName += responseParams.get("DF4E") == null ? "" : responseParams.get("DF4E");
				hashReturnParams.put("DF2E", sDetailCardHolderName);
				
				hashReturnParams.remove("DF32");
				hashReturnParams.remove("DF2F");
				hashReturnParams.remove("DF30");
				hashReturnParams.remove("DF33");
				hashReturnParams.remove("DF34");
				hashReturnParams.remove("DF35");
				hashReturnParams.remove("DF52");
				hashReturnParams.remove("DF53");
				hashReturnParams.remove("DF54");
				hashReturnParams.remove("DF55");
				hashReturnParams.remove("DF56");
				hashReturnParams.remove("DF57");
				hashReturnParams.remove("DF58");
				hashReturnParams.remove("DF59");
				hashReturnParams.remove("DF5A");
			}
			break;
			case CreditSale:
			{
				// CreditSale also removes the signature fields DF51, DF7B and DF7C, which the
				// CreditRefund case below keeps.
				hashReturnParams.remove("DFA7");
				hashReturnParams.remove("DF26");
				hashReturnParams.remove("DF27");
				hashReturnParams.remove("DF49");
				hashReturnParams.remove("DF87");
				hashReturnParams.remove("DF4A");
				hashReturnParams.remove("DF4B");
				hashReturnParams.remove("DF88");
				hashReturnParams.remove("DF29");
				hashReturnParams.remove("DF28");
				hashReturnParams.remove("DF36");
				
				String sDetailCardHolderName = "";
				sDetailCardHolderName += responseParams.get("DF4D") == null ? "" : responseParams.get("DF4D") + " ";
				sDetailCardHolderName += responseParams.get("DF4F") == null ? "" : responseParams.get("DF4F") + " ";
				sDetailCardHolderName += responseParams.get("DF4E") == null ? "" : responseParams.get("DF4E");
				hashReturnParams.put("DF2E", sDetailCardHolderName);
								
				hashReturnParams.remove("DF32");
				hashReturnParams.remove("DF2F");
				hashReturnParams.remove("DF30");
				hashReturnParams.remove("DF33");
				hashReturnParams.remove("DF34");
				hashReturnParams.remove("DF35");
				hashReturnParams.remove("DF20");
				hashReturnParams.remove("DF23");
				hashReturnParams.remove("DF2A");
				hashReturnParams.remove("DF50");
				hashReturnParams.remove("DF2B");
				hashReturnParams.remove("DF3F");
				hashReturnParams.remove("DF51");
				hashReturnParams.remove("DF7B");
				hashReturnParams.remove("DF7C");
				hashReturnParams.remove("DF52");
				hashReturnParams.remove("DF53");
				hashReturnParams.remove("DF54");
				hashReturnParams.remove("DF55");
				hashReturnParams.remove("DF56");
				hashReturnParams.remove("DF57");
				hashReturnParams.remove("DF58");
				hashReturnParams.remove("DF59");
				hashReturnParams.remove("DF5A");
			}
			break;				
			case CreditRefund:
			{
				hashReturnParams.remove("DF36");
				
				String sDetailCardHolderName = "";
				sDetailCardHolderName += responseParams.get("DF4D") == null ? "" : responseParams.get("DF4D") + " ";
				sDetailCardHolderName += responseParams.get("DF4F") == null ? "" : responseParams.get("DF4F") + " ";
				sDetailCardHolderName += responseParams.get("DF4E") == null ? "" : responseParams.get("DF4E");
				hashReturnParams.put("DF2E", sDetailCardHolderName);
								
				hashReturnParams.remove("DF32");
				hashReturnParams.remove("DF2F");
				hashReturnParams.remove("DF30");
				hashReturnParams.remove("DF33");
				hashReturnParams.remove("DF34");
				hashReturnParams.remove("DF35");
				hashReturnParams.remove("DF20");
				hashReturnParams.remove("DF23");
				hashReturnParams.remove("DF2A");
				hashReturnParams.remove("DF50");
				hashReturnParams.remove("DF2B");
				hashReturnParams.remove("DF3F");
				hashReturnParams.remove("DF52");
				hashReturnParams.remove("DF53");
				hashReturnParams.remove("DF54");
				hashReturnParams.remove("DF55");
				hashReturnParams.remove("DF56");
				hashReturnParams.remove("DF57");
				hashReturnParams.remove("DF58");
				hashReturnParams.remove("DF59");
				hashReturnParams.remove("DF5A");
			}
			break;
		}			
		// Any other action is returned as an unchanged copy of the input.
		return hashReturnParams;
	}

	protected static boolean isValidActionBeforeLogin(RoamPayApiAction action)
	{
		// With only a default case, this returns false for every action. Every caller therefore
		// treats each action as needing login and its settings.
		switch (action)
		{
			default:
				return false;
		}
	}
	
	
	private boolean isAllowedActionWithoutLogin(RoamPayApiAction action)
	{
		// Only ForgotPassword returns true. That case also sets activationUrl, so each call
		// changes the task's state; doInBackground calls this once in the gate and again before
		// the online switch.
		switch (action)
		{
			case ForgotPassword:
				CommonFunction.log("isAllowedActionWithoutLogin", action.toString());
				activationUrl = CommonFunction.getActivationUrl();
				return true;
			default:
				return false;
		}
		
	}

	
}
