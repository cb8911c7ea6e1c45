/*
 * Runs as the MIDlet that shows the motion-watch canvas and owns an optional text log file on the
 * device's file system. The constructor publishes the instance through a static field so the
 * canvas can reach the display and the log methods. openLog must run before writeLog has any
 * effect, and destroyApp flushes and closes whatever log is open.
 */
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
	
	/**
	 * Set by the constructor and read by the canvas to reach the display and the log methods.
	 */
	public static Main instance;
	
	private FileConnection logConnection;
	private OutputStream logStream;
	
	public Display display;
	private static byte sessionCount = 0;
	
	public Main() {
		instance = this;
		display = Display.getDisplay(this);
	}

	public void startApp() {
		display.setCurrent(new SignalCanvas());
	}

	public void pauseApp() {}

	public void destroyApp(boolean unconditional) {
		if (logConnection != null) {
			try{
				if (logStream != null) {
					logStream.flush();
					logStream.close();
				}
				logConnection.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		notifyDestroyed();
	}
	
	public final void openLog(String time) {
		try {
			// The previous session's log, if still open, is flushed and closed first.
			if (logStream != null) {
				logStream.flush();
				logStream.close();
				logStream = null;
			}
			if (logConnection != null) {
				logConnection.close();
				logConnection = null;
			}
			// Colons in the time are replaced, so "09:05:07" gives a file named
			// aSignalization09_05_07.txt.
			logConnection =  (FileConnection) Connector.open("file:///c:/other/aSignalization" + time.replace(':', '_') + ".txt");
			// A file already at that path is deleted first so the new log starts empty.
			if (logConnection.exists()) logConnection.delete();
			logConnection.create();
			// Counts each log file successfully created.
			sessionCount++;
			logStream = logConnection.openOutputStream();
			writeString(logStream, "aSignalization Log File\nby Example Author\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void writeLog(String line) {
		try {
			// Nothing is written when the log could not be opened.
			if (logStream != null) writeString(logStream, line);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void writeString(OutputStream out, String text) throws IOException {
		// OutputStream.write(int) keeps only the low eight bits of each char.
		for (int i = 0; i < text.length(); i++) out.write(text.charAt(i));
	}
}
