package ralleren.driver.common;

import android.content.Context;
import android.util.Log;

import ralleren.driver.services.MiniAVLService;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A single consumer thread that drains a static queue, shared by every instance, into per-name
 * files. It runs until MiniAVLService.stopThreads is set.
 */
public class FileWriter_ITC extends Thread
{
	private static ArrayList<String> msgs_to_log = new ArrayList<String>();

	private Context context ;

	/**
	 * Constructor, declared public, to be able to call it from an external
	 * class
	 *
	 */

	public FileWriter_ITC(Context context)
	{
		super();
		this.context = context;

	}

	public void WriteinLogFile(String str, String Typeofmsg)
	{
		synchronized (msgs_to_log)
		{
			// run splits at the first '^'. The text before it names the file and the rest is
			// written, so str selects the file and must not contain '^'.
			msgs_to_log.add(str + "^" + Typeofmsg);

			// Wakes the writer thread if it is waiting on the empty queue.
			msgs_to_log.notifyAll();
		}
	}

	/**
	 * Writes queued messages to their log files, waiting while the queue is empty
	 *
	 */
	public void run()
	{
		while (!MiniAVLService.stopThreads)
		{
			String fullmsg;

			synchronized (msgs_to_log)
			{
				if (!msgs_to_log.isEmpty())
				{
					try
					{
						Iterator iterator = msgs_to_log.iterator();

						while (iterator.hasNext())
						{
							fullmsg = (String) iterator.next();

							writeLogFile(fullmsg.split("\\" + AppConstants.COL_SEPARATOR, 2)[0], fullmsg.split("\\" + AppConstants.COL_SEPARATOR, 2)[1]);

						}

						msgs_to_log.clear();

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{

					try
					{
						msgs_to_log.notifyAll();

						// wait() releases the lock. stopThreads is rechecked only after a new
						// message or an interrupt wakes the thread.
						msgs_to_log.wait();
					}
					catch (InterruptedException ie)
					{
						Log.w("FileWriter", "wait on msgs_to_log interrupted");
					}

				}
				super.run();
			}
		}
	}

	private void writeLogFile(String prependedfname, String str)
	{
		FileWriter logfile;
		char[] chardata;

		// Android may delete cache-directory files when storage runs low, so these logs are not
		// kept permanently.
		File dir = new File(context.getCacheDir() + "/" + "minidriverlogs/");

		if (!dir.exists() || !dir.isDirectory())
			dir.mkdir();

		String fname;
		fname = prependedfname + "_" + "Logs" + ".txt";

		File file = new File(context.getCacheDir() + "/" + "minidriverlogs/", fname);

		try
		{
			if (file.exists())
			{
				// Truncate the log file once it grows too large
				if (file.length() < 1000000L)
				{
					logfile = new FileWriter(file, true);
				}
				else
				{
					// At 1,000,000 or more bytes, up to the first 1,000,000 chars are read and the
					// chars from 300,000 onward are rewritten. This drops the oldest 300,000 and
					// keeps at most 700,000 before appending.
					chardata = new char[1000000];
					FileReader reader = new FileReader(file);
					int total = 0, n;
					while (total < 1000000 && (n = reader.read(chardata, total, 1000000 - total)) != -1)
						total += n;
					reader.close();

					logfile = new FileWriter(file, false);
					if (total > 300000)
						logfile.write(chardata, 300000, total - 300000);
				}

			}
			else
				logfile = new FileWriter(file, false);

			// Each entry is preceded by a blank line.
			logfile.write("\n\n" + str);
			logfile.flush();
			logfile.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
