package ixdavo.capcup.app;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The run command: mvn -q test -Dtest=Play -Dplay=FILE_OR_STEPS. Starts the game and plays the
 * steps, one a line in the file or separated by ';': "tap X Y", "drag X1 Y1 X2 Y2", "wait MS",
 * "pause", "resume" (the activity), "shot". After each step the screen goes to
 * target/play/step-NN.png (step-00.png right after the start).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		String play = System.getProperty("play", "wait 3000");
		File file = new File(play);
		// A value that names a file is read one step per line; any other value is split on ';'.
		List<String> steps = file.isFile() ? Files.readAllLines(file.toPath()) : Arrays.asList(play.split(";"));
		ActivityController<CapcupActivity> app = Host.start();
		Host.shot(new File("target/play/step-00.png"));
		int n = 0;
		for (String step : steps) {
			String[] w = step.trim().split("\\s+");
			// Blank lines and lines starting with # are skipped and do not count toward step
			// numbers.
			if (w[0].isEmpty() || w[0].startsWith("#")) continue;
			System.out.println("step " + ++n + ": " + step.trim());
			switch (w[0]) {
			case "tap": Host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "drag": Host.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
			case "wait": Host.waitFor(Long.parseLong(w[1])); break;
			case "pause": app.pause(); break;
			case "resume": app.resume(); break;
			// A shot step does nothing more than the screenshot every step takes.
			case "shot": break;
			default: throw new IllegalArgumentException("unknown step: " + step);
			}
			// Two-digit padding: step 7 writes step-07.png, and from step 100 the names have three
			// digits.
			Host.shot(new File(String.format("target/play/step-%02d.png", n)));
		}
		Host.stop();
	}
}
