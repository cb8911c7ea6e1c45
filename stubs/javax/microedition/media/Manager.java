// Stand-in for the phone's speaker: the build puts this Manager ahead of MicroEmulator's, whose players
// hand out no controls. Its player plays nothing: it prints a line when it starts, with what it was
// asked to play, and one when it stops.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

import org.microemu.midp.media.BasicPlayer;

public final class Manager {

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (stream == null) throw new MediaException("no stream to play");
		int size = 0;
		byte[] buffer = new byte[4096];
		for (int n; (n = stream.read(buffer)) > 0;) size += n;
		stream.close();
		return new Speaker(type, size);
	}

	private static final class Speaker extends BasicPlayer implements VolumeControl {

		private final String type;
		private final int size;
		private int level = 100;
		private boolean muted;

		Speaker(String type, int size) {
			this.type = type;
			this.size = size;
		}

		public synchronized void start() throws MediaException {
			super.start();
			System.out.println("speaker: playing " + type + ", " + size + " bytes, loop count " + getLoopCount()
					+ ", volume " + (muted ? 0 : level));
		}

		public synchronized void stop() throws MediaException {
			super.stop();
			System.out.println("speaker: stopped");
		}

		public void close() {
			setState(CLOSED);
		}

		public String getContentType() {
			return type;
		}

		public Control[] getControls() {
			return new Control[] { this };
		}

		public Control getControl(String controlType) {
			return controlType.endsWith("VolumeControl") ? this : null;
		}

		public void setMute(boolean muted) {
			this.muted = muted;
		}

		public boolean isMuted() {
			return muted;
		}

		public int setLevel(int level) {
			this.level = Math.max(0, Math.min(100, level));
			return this.level;
		}

		public int getLevel() {
			return level;
		}
	}
}
