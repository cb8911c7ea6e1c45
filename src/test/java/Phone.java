import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the MIDlet in MicroEmulator headless, with the README's arguments, in a home folder of its
 * own, and works it as a user would: keys, accelerometer lines on standard input, what it prints, its
 * screen and its log folder.
 */
class Phone {

	final File logFolder;
	private final PrintStream accelerometer;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	Phone() throws IOException, InterruptedException {
		File home = Files.createTempDirectory("phone").toFile();
		System.setProperty("user.home", home.getPath());
		logFolder = new File(home, ".microemulator/filesystem/c:/other");
		logFolder.mkdirs();
		PipedOutputStream samples = new PipedOutputStream();
		System.setIn(new PipedInputStream(samples));
		accelerometer = new PrintStream(samples, true);
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}
		}, true));
		Headless.main(new String[] { "--device", "VibratorDevice", "--impl", "org.microemu.cldc.file.FileSystem", "Main" });
		waitUntil(() -> litRows() > 0, 5000);
	}

	DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	void press(int... keys) throws InterruptedException {
		for (int key : keys) {
			display().keyPressed(key);
			display().keyReleased(key);
		}
		Thread.sleep(200);
	}

	void gameAction(int action) throws InterruptedException {
		press(((Canvas) display().getCurrent()).getKeyCode(action));
	}

	/** Holds a key: the emulator sends it pressed, repeated and released. */
	void hold(int key) throws InterruptedException {
		display().keyPressed(key);
		display().keyRepeated(key);
		display().keyReleased(key);
		Thread.sleep(200);
	}

	void sample(int x, int y, int z) throws InterruptedException {
		accelerometer.println(x + " " + y + " " + z);
		Thread.sleep(100);
	}

	/** What the program printed after the first mark characters. */
	String printed(int mark) {
		return printed.toString().substring(mark);
	}

	int mark() {
		return printed(0).length();
	}

	/** The settings screen has four lines of text or more, the alarm's clock one. */
	boolean showsSettings() {
		return litRows() > 2 * Font.getFont(0, 1, 0).getHeight();
	}

	boolean showsClock() {
		return litRows() > 0 && litRows() < Font.getFont(0, 1, 0).getHeight();
	}

	/** How many of the screen's rows hold a lit pixel. */
	int litRows() {
		J2SEMutableImage image = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
		if (image == null) return 0; // before the first paint
		BufferedImage screen = (BufferedImage) image.getImage();
		int rows = 0;
		for (int y = 0; y < screen.getHeight(); y++) {
			for (int x = 0; x < screen.getWidth(); x++) {
				if ((screen.getRGB(x, y) & 0xFFFFFF) != 0) {
					rows++;
					break;
				}
			}
		}
		return rows;
	}

	static boolean waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(50);
		}
		return true;
	}
}
