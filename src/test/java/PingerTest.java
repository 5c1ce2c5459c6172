/*
 * Drives Pinger end to end. Each test writes settings.dat, runs Pinger.main on a daemon thread and
 * waits for the new Pinger window to show. It then checks the window's text fields, bounds,
 * progress bars and title. All tests share settings.dat in the working directory, so each start
 * deletes and rewrites it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PingerTest {
	/**
	 * Ten text-field values in name and host pairs, then width, height, x and y, which the bounds
	 * check reads back as Rectangle(10, 20, 600, 200).
	 */
	static final String[] SETTINGS = {"Home", "localhost", "Nowhere", "nosuch.invalid", "Empty", "",
		"d", "", "e", "", "600", "200", "10", "20"};

	// Writes settings.dat (none when no lines are given), starts Pinger's main and returns its window.
	static Pinger start(String... lines) throws Exception {
		File settings = new File("settings.dat");
		settings.delete();
		if (lines.length > 0) Files.write(settings.toPath(), Arrays.asList(lines));
		// Frames already open, such as windows from earlier start calls in the same run, are
		// excluded so that the poll returns only the new window.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		Thread t = new Thread(() -> {
			try { Pinger.main(new String[0]); } catch (Exception e) { }
		});
		t.setDaemon(true);
		t.start();
		// Polls up to 200 times at 50 ms, about ten seconds, before failing.
		for (int i = 0; i < 200; i++, Thread.sleep(50))
			for (Frame f : Frame.getFrames())
				if (f instanceof Pinger && f.isShowing() && !before.contains(f)) return (Pinger)f;
		throw new AssertionError("no window");
	}

	@Test
	public void startsWithFiveRowsAtDefaultPlace() throws Exception {
		Pinger f = start();
		assertEquals(15, f.getContentPane().getComponentCount());
		assertEquals(new Rectangle(109, 306, 512, 132), f.getBounds());
	}

	@Test
	public void restoresFieldsSizeAndPlaceAndFallsBackOnShortFile() throws Exception {
		Pinger f = start(SETTINGS);
		for (int i = 0; i < 10; i++) assertEquals(SETTINGS[i], f.textFields[i].getText());
		assertEquals(new Rectangle(10, 20, 600, 200), f.getBounds());
		// With only eleven lines the text fields are still read, but the size and place are
		// missing, so the default bounds are expected.
		f = start(Arrays.copyOf(SETTINGS, 11));
		assertEquals("localhost", f.textFields[1].getText());
		assertEquals(new Rectangle(109, 306, 512, 132), f.getBounds());
	}

	@Test
	public void pingsEachRowAndTitlesRowOne() throws Exception {
		Pinger f = start(SETTINGS);
		// Waits up to 600 × 100 ms, one minute, for pinging to set a title.
		for (int i = 0; i < 600 && f.getTitle().isEmpty(); i++) Thread.sleep(100);
		String average = f.progressBars[0].getString();
		assertTrue(average, average.matches("\\d+ms"));
		assertEquals("Cannot resolve host", f.progressBars[1].getString());
		assertEquals("-N/A-", f.progressBars[2].getString());
		assertEquals("Home - " + average, f.getTitle());
	}

	@Test
	public void savesSettingsOnClose() throws Exception {
		Pinger f = start(SETTINGS);
		f.textFields[0].setText("Changed");
		// checkExit throws, so the exit on close surfaces here instead of ending the JVM.
		// checkPermission allows everything else, including removing the manager in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) { }
			public void checkExit(int status) { throw new SecurityException(); }
		});
		try {
			f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
			fail("no exit");
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(null);
		}
		String[] expected = SETTINGS.clone();
		expected[0] = "Changed";
		assertEquals(Arrays.asList(expected), Files.readAllLines(new File("settings.dat").toPath()));
	}
}
