/*
 * Downloads an install package into app storage on a background thread behind a horizontal
 * progress dialog, then asks the system to install it. onPreExecute shows the dialog,
 * doInBackground writes the file and publishes percentages, and onPostExecute starts the installer
 * only if the file is still there. Errors go to the supplied ExceptionListener and are not
 * rethrown.
 */
package ralleren.driver.classes;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import ralleren.driver.R;
import ralleren.driver.interfaces.ExceptionListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile extends AsyncTask <String, Integer, String> {

	ExceptionListener exceptionListener;
	Context context;
	ProgressDialog progress;
	/**
	 * The background step writes this file and onPostExecute reads it, so a failed download
	 * deletes it and the install is skipped.
	 */
	File file;
	
	public DownloadFile(Context context, ExceptionListener exceptionListener) {
		this.context = context;
		this.exceptionListener = exceptionListener; 
	}
	
	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(context);
		progress.setTitle(context.getString(R.string.downloading));
		progress.setMessage(context.getString(R.string.downloadingFile));
		progress.setIndeterminate(false);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.show();
		super.onPreExecute();
		
	}
	
	@Override
	protected String doInBackground(String... sUrl) {
		try {
			// The file has a fixed name in the app's private files directory, and any copy already
			// there is removed so each download starts from an empty file.
			File state = context.getFilesDir();
			file = new File(state, "MiniCabDispatch.apk");
			
			if (file.exists()) {
				file.delete();
			}
			URL url = new URL(sUrl[0]);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.connect();
				   
			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();
			Log.w("DownloadFilesTask", "Length of file: " +  fileLength/1000+"Kbytes");
			
			// download the file
			InputStream input = new BufferedInputStream(url.openStream());
			FileOutputStream output = new FileOutputStream(file);
			
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				// publishing the progress....
				publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
			
		} catch (IOException e) {
			// a partial package must not reach the installer
			file.delete();
			StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
			String exception = "[Exception in " + stackTraceElement[0].getFileName() + ":" + stackTraceElement[0].getMethodName() + "]\n[" + e.getLocalizedMessage()+"]";
			exceptionListener.callBackExceptionListener(exception, false);
			e.printStackTrace();
		}
		// The result is always null; success is judged afterwards only by whether the file exists.
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progress.setProgress(values[0]);	
	}
	
	@Override
	protected void onPostExecute(String result) {
		try{
		progress.dismiss();
		if (file != null && file.exists()) {
			try {
				Uri uri;
				// Above API 23 the URI comes from the FileProvider, and the intent flags grant the
				// installer access to it; on older versions a plain file URI is passed.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
					uri = FileProvider.getUriForFile(context, "ralleren.driver.orange.provider",file);
				}else{
					// the installer reads the file itself: readable by all, writable by this app only
					file.setReadable(true, false);
					uri = Uri.fromFile(file);
				}

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				// NEW_TASK lets startActivity run even when the given context is not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				
				Toast.makeText(context, R.string.installing_new_app, Toast.LENGTH_SHORT).show();
				context.startActivity(intent);
			}catch (ActivityNotFoundException e) {
				String exception = "[Exception in DownloadFile:onPostExecute(ActivityNotFoundException)] \n["+ e.getLocalizedMessage() + "]";
				exceptionListener.callBackExceptionListener(exception , false);
				e.printStackTrace();
			}			 
		}
		} catch (Exception e) {
			// This catches any other failure here, such as dismissing the dialog or building the
			// URI, and reports it the same way.
			String exception = "[Exception in DownloadFile:onPostExecute] \n["+ e.getLocalizedMessage() + "]";
			exceptionListener.callBackExceptionListener(exception , false);
			e.printStackTrace();
		}
	}
}
