package ralleren.driver.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app under Robolectric (its host here) from a main().
 *   Start [launcher|ACTIVITY_CLASS] [STEPS]
 * STEPS are ';'-separated: click:ID_NAME | click:ID_NAME#N (the N-th) | click:text=TEXT | longclick:ID_NAME | type:ID_NAME=text | wait:MS | back |
 * server:COMMAND | shot:FILE.png | dump:FILE.txt.
 * After every step a screenshot and a dump of the windows shown go to target/run/ (step-NN.png, step-NN.txt).
 * The arguments travel as system properties: the Robolectric sandbox reloads the script's class.
 * With -Dstart.host=NAME the dispatch address is NAME, which this JVM resolves to 127.0.0.1 (jdk.net.hosts.file,
 * read when the JDK first resolves a name, so it is set here first).
 */
public final class Start {
    public static void main(String[] args) throws java.io.IOException {
        String host = System.getProperty("start.host", "");
        if (!host.isEmpty()) {
            java.io.File hosts = new java.io.File(System.getProperty("start.out", "target/run"), "hosts");
            hosts.getParentFile().mkdirs();
            java.nio.file.Files.writeString(hosts.toPath(), "127.0.0.1 localhost " + host + "\n::1 localhost\n");
            System.setProperty("jdk.net.hosts.file", hosts.getAbsolutePath());
        }
        if (args.length > 0) System.setProperty("start.activity", args[0]);
        if (args.length > 1) System.setProperty("start.steps", args[1]);
        Result r = new JUnitCore().run(StartScript.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
