/*
 * Runs DownloadFile against an HTTP server on a loopback port and pumps Robolectric's main looper
 * between short sleeps. This lets the background download and AsyncTask's main-thread completion
 * both happen inside the test. One test serves a full package and expects an install intent of the
 * package MIME type. It also expects a file under the activity's files directory holding exactly
 * the served bytes. The other test breaks the response partway through the body and expects the
 * task to finish without starting any activity.
 */
package ralleren.driver.classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's update: the package is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {

    @Test
    public void theDownloadedPackageIsKeptInTheAppsOwnStorage() throws Exception {
        // The served body, with its length declared in the response headers, so the last assertion
        // can compare the saved file to it byte for byte.
        byte[] apk = "package bytes".getBytes();
        // Port 0 makes the OS choose a free port, which is read back through getAddress when
        // building the URL, so no fixed port has to be free.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The error callback ignores every failure; the outcome is judged only by the started
        // intent and the saved file.
        DownloadFile download = new DownloadFile(activity, (exception, showToUser) -> { });
        download.execute("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
        Intent install = null;
        // Up to 500 rounds of 20 ms, about ten seconds; each round runs queued main-looper work,
        // where AsyncTask delivers its result, and then looks for a started activity.
        for (int i = 0; i < 500 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        server.stop(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // no other app can write there between the download and the install
        assertTrue(download.file.getCanonicalPath().startsWith(activity.getFilesDir().getCanonicalPath() + "/"));
        // Reads back the very file the task kept, so a truncated or padded write would fail here.
        assertArrayEquals(apk, Files.readAllBytes(download.file.toPath()));
    }

    @Test
    public void aDownloadCutOffPartWayIsNotInstalled() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // the connection drops after the first part of the package
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[2048]);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadFile download = new DownloadFile(activity, (exception, showToUser) -> { });
        download.execute("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
        // Polls the task status instead of an intent, because a failed download is expected to
        // start nothing; the loop stops as soon as the status is FINISHED.
        for (int i = 0; i < 500 && download.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop(0);
        assertEquals(AsyncTask.Status.FINISHED, download.getStatus());
        // Null means the partly received file was never handed to the installer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
