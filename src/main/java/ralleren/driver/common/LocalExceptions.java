package ralleren.driver.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import ralleren.driver.utils.network.HttpVolleyRequests;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LocalExceptions
{
    Context mcontext;
    FileWriter_ITC fileWriterItc;

    public static CoordinatorLayout _coordinatorLayout;

    /**
     * Get all log-files
     * @param context context whose cache directory holds the logs
     * @return the log files, or null if there are none
     */
    public static File[] getAllFiles(Context context)
    {
        File theLogPath;

        theLogPath = new File(context.getCacheDir() + "/minidriverlogs/");

        // An empty or missing directory both give null, never an empty array.
        if (theLogPath.list() != null && theLogPath.list().length > 0)
        {
            return theLogPath.listFiles();
        }

        return null;
    }

    /**
     * In case of exception write the message to the log file, show it in a Toast or Snackbar
     * and, if allowed, send it to the server.
     * @param context context used for the log file, the Toast and the request
     * @param ExceptionDetails the exception message
     * @param allowDetails send to the server even if detailed logging is off
     */
    public void LogException(final Context context, String ExceptionDetails, boolean allowDetails) {
        try {
            this.mcontext = context;

            if (ExceptionDetails != null) {

                // Messages containing "WriteinLogFile" are kept out of the log file, but they are
                // still shown and may still be sent to the server.
                if (!ExceptionDetails.contains("WriteinLogFile")) {
                    if (context != null) {
                        WriteinLogFile(context, "Exception", StaticFunctions.get_HHMMSSsss() + " - " + ExceptionDetails);
                    }
                }

                // Falls back to a Toast when no layout is registered for a Snackbar.
                if (_coordinatorLayout == null) {
                    if (context != null) {
                        StaticFunctions.showToast(context, ExceptionDetails, Toast.LENGTH_LONG);
                    }
                }
                else {
                    StaticFunctions.createSnackBar(_coordinatorLayout, ExceptionDetails, "DISMISS", Snackbar.LENGTH_INDEFINITE, true);
                }

                // Nothing is sent until the handshake settings exist, even when allowDetails is
                // true.
                if (StaticDeclarations.handShakeResponse != null && StaticDeclarations.handShakeResponse.getSDGeneralSettings() != null) {
                    if (allowDetails || StaticDeclarations.handShakeResponse.getSDGeneralSettings().isAllowDetailedLogInFileAndSQL()) {
                        if (StaticDeclarations.globalCallBack != null) {
                            HttpVolleyRequests request = new HttpVolleyRequests(context, StaticDeclarations.globalCallBack, null);

                            Map<String, String> map = new HashMap<>();
                            map.put("MsgTag", StaticFunctions.getDateTime());
                            map.put("DeviceNum", StaticFunctions.getDeviceID(context));
                            map.put("ExceptionDetail", ExceptionDetails);
                            // request code 15: exception message
                            request.postHttp(StaticClasses.APIs.POST_LOG_EXCEPTION_FROM_DEVICE, map, false, 0);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            Log.w("LogException", ex.toString());
            ex.printStackTrace();
        }
    }

    public void WriteinLogFile(Context context, String Title, String details)
    {
        // Restart the writer thread if it has not been created or has finished
        if(fileWriterItc==null || fileWriterItc.getState() == Thread.State.TERMINATED)
        {
            // A Thread can be started only once, so a finished writer is replaced by a new
            // instance rather than started again.
            fileWriterItc = new FileWriter_ITC(context);
            fileWriterItc.start();
        }
        fileWriterItc.WriteinLogFile(Title,details);
    }
}
