package ralleren.driver.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app under Robolectric (its host here) from a main().
 *   Start [launcher|ACTIVITY_CLASS] [STEPS]
 * STEPS are ';'-separated: click:ID_NAME | type:ID_NAME=text | wait:MS | back | shot:FILE.png | dump:FILE.txt.
 * After every step a screenshot and a dump of the visible views go to target/run/ (step-NN.png, step-NN.txt).
 * The arguments travel as system properties: the Robolectric sandbox reloads the script's class.
 */
public final class Start {
    public static void main(String[] args) {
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
