/*
 * Checks the motion log. With the log folder gone, the alarm still arms and unlocks. With the
 * folder back, a session creates one file named by the time and logs one time line per second with
 * motion. The file stays open until the next session or the MIDlet's exit, and it starts with a
 * two-line header.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LogTest {

	@Test
	public void motionTimesGoToTheLogOnceASecondAndExitClosesIt() throws Exception {
		Phone phone = new Phone();
		phone.gameAction(Canvas.UP);
		phone.logFolder.delete();
		phone.gameAction(Canvas.FIRE); // the log cannot be created
		phone.sample(0, 0, 500);
		phone.hold('*');
		phone.hold('#');
		phone.logFolder.mkdir();
		phone.gameAction(Canvas.FIRE);
		File[] logs = phone.logFolder.listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().matches("aSignalization\\d\\d_\\d\\d_\\d\\d\\.txt"));
		for (int second = 0; second < 2; second++) {
			// Sleeps to 50 ms past the next whole second; at 340 ms into a second it sleeps 710
			// ms. This puts all three samples, 300 ms in all, inside one second.
			Thread.sleep(1050 - System.currentTimeMillis() % 1000);
			phone.sample(0, 0, 0);
			phone.sample(0, 0, 500);
			phone.sample(0, 0, 0); // motion again within the same second
		}
		phone.hold('*');
		phone.hold('#');
		assertTrue(Phone.waitUntil(phone::showsSettings, 2000));
		assertTrue(isOpen(logs[0]));
		Thread.sleep(1000);
		phone.gameAction(Canvas.FIRE); // the next session, in a new file, closes the last one's
		assertFalse(isOpen(logs[0]));
		// The only other file in the folder is the second session's log.
		File next = phone.logFolder.listFiles((folder, name) -> !name.equals(logs[0].getName()))[0];
		assertTrue(isOpen(next));

		MIDletBridge.getMIDletAccess().destroyApp(true);
		assertFalse(isOpen(next));
		String log = new String(Files.readAllBytes(logs[0].toPath()), "ISO-8859-1");
		// The two seconds with motion give exactly two time lines, so repeated motion within a
		// second adds none.
		assertTrue(log, log.matches("aSignalization Log File\nby Example Author\n(\\d\\d:\\d\\d:\\d\\d\n){2}"));
	}

	private static boolean isOpen(File file) throws Exception {
		// Lists the process's open descriptors through the Linux /proc file system, so this check
		// works only there.
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			if (descriptor.exists() && descriptor.getCanonicalFile().equals(file.getCanonicalFile())) return true;
		}
		return false;
	}
}
