/*
 * Runs itself through JUnit under AppTestRunner. main runs the single test and exits with 0 or 1.
 * launch reads the launch.* system properties, starts the app, then applies each step in turn and
 * prints the screen along with a numbered PNG.
 */
package launcher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start of either app under Robolectric: mvn -q -pl <module> test-compile exec:exec@launch -Dsteps="..."
 * Starts the stand-in server (unless one answers), launches the MAIN/LAUNCHER activity, runs the steps
 * (see Screen.step) and after each prints the screen and saves a PNG in target/launch/.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	public static void main(String[] args) {
		Result r = new JUnitCore().run(Launcher.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		String qualifiers = System.getProperty("launch.qualifiers", "");
		// A blank value keeps Robolectric's default device configuration.
		if (!qualifiers.isBlank()) RuntimeEnvironment.setQualifiers(qualifiers);
		File out = new File(System.getProperty("launch.out", "target/launch"));
		out.mkdirs();
		Screen s = Screen.launch();
		int n = 0;
		// step-0.png is the screen right after launch, and each applied step takes the next
		// number. For example, "click:a;back" gives step-1.png and step-2.png.
		System.out.println(s.show(new File(out, "step-" + n + ".png")));
		// Blank pieces, such as the one after a trailing semicolon, are skipped without using up a
		// number.
		for (String step : System.getProperty("launch.steps", "").split(";")) {
			if (step.isBlank()) continue;
			System.out.println("\n>>> " + step.trim());
			try {
				s.step(step.trim());
			} catch (IllegalArgumentException | IllegalStateException e) {
				System.out.println("step failed: " + e.getMessage());
				// A step that fails with one of these two exceptions ends the remaining steps
				// without failing the test, and no PNG is saved for it. Any other exception
				// propagates and fails the test.
				break;
			}
			System.out.println(s.show(new File(out, "step-" + ++n + ".png")));
		}
	}
}
