/*
 * Draws a full-screen settings menu and then watches the accelerometer for sudden movement. The
 * constructor finds the sensor, registers this canvas as its data listener and starts a background
 * thread. dataReceived compares each sample with the previous one, and a jump beyond the
 * sensitivity either records a motion time (alarm mode) or appends a timestamp to the log (log
 * mode). While running, paint repaints itself continuously and starts the sound once the delay
 * since the last motion has passed, and the thread vibrates under the same condition.
 * lastMotionTime is shared state: 0 means idle, 1 means the unlock is armed, and larger values are
 * motion times in milliseconds.
 */
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public final class SignalCanvas extends Canvas implements Runnable, DataListener {
	
	private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private int width, height;
	private Image buffer;
	private Graphics bufferGraphics;
	private Thread thread;

	private Player player;
	private VolumeControl volumeControl;
	
	private boolean running, logMode;
	/**
	 * The previous sample rather than a fixed start point, because it is replaced after every
	 * running callback.
	 */
	private int baseX, baseY, baseZ;
	/**
	 * alertMode cycles 0 (sound and vibration), 1 (sound only), 2 (vibration only); delaySeconds
	 * stays within 0 to 500.
	 */
	private int alertMode, delaySeconds;
	/**
	 * Written by the sensor callback and key handling and read by the thread and paint, hence
	 * volatile.
	 */
	private volatile long lastMotionTime;
	/**
	 * Per-axis change threshold, stepped by 100 between 100 and 1000.
	 */
	private int sensitivity;
	
	private int[] readings = new int[3];
	private String[] channelNames = new String[3];
	private SensorConnection sensorConnection;
	private String sensorUrl;
	/**
	 * Holds the last logged second so at most one log line is written per second.
	 */
	private String lastLogLine;
	
	public SignalCanvas() {
		setFullScreenMode(true);
		running = false;
		logMode = false;
		alertMode = 0;
		delaySeconds = 0;
		lastMotionTime = 0;
		lastLogLine = timestamp(1);
		sensitivity = 300;
		thread = new Thread(this);
		width = getWidth();
		height = getHeight();
		buffer = Image.createImage(width, height);
		bufferGraphics = buffer.getGraphics();
		findAccelerometer();
		thread.start();
	}
	
	protected final void paint(Graphics g) {
		//------Double Buffer------
		Graphics b = bufferGraphics;
		b.setColor(0x000000);
		b.fillRect(0, 0, width, height);
		b.setFont(font);
		b.setColor(0x227A6F);
		String msg = "";
		if (running) {
			b.drawString(timestamp(1) , width / 2, 5, Graphics.HCENTER | Graphics.TOP);
			// Only values above 1 are motion times; with delaySeconds 5 and motion at time t, the
			// first paint after t+5000 ms starts the sound.
			if (lastMotionTime > 1 && System.currentTimeMillis() - lastMotionTime > (delaySeconds * 1000)) {
				startAlarm();
			}
			// Requesting a repaint from paint keeps the clock and the alarm check updating while
			// running.
			repaint();
		} else {
			int shift = font.getHeight() + 3;
			int x = width / 2;
			b.drawString("Чувствительность", x, 5, Graphics.HCENTER | Graphics.TOP);
			b.drawString("4 - | " + sensitivity + " | 6 +", x, 5 + shift, Graphics.HCENTER | Graphics.TOP);
			msg = (logMode) ? "Лог в файл" : "Сигнализация";
			b.drawString("2 - Режим: " + msg, x, 8 + (shift * 2), Graphics.HCENTER | Graphics.TOP);
			b.drawString("5 - Старт", x, 8 + (shift * 3), Graphics.HCENTER | Graphics.TOP);
			if (!logMode) {
				switch (alertMode) {
				case 0:
					msg = "Звук и вибро"; break;
				case 1:
					msg = "Звук"; break;
				case 2:
					msg = "Вибро"; break;
				}
				b.drawString("8 - " + msg, x, 8 + (shift * 4), Graphics.HCENTER | Graphics.TOP);
				b.drawString("Сработать через (сек)", x, 8 + (shift * 5), Graphics.HCENTER | Graphics.TOP);
				b.drawString("7 - | " + delaySeconds + " | 9 +", x, 4 + (shift * 6), Graphics.HCENTER | Graphics.TOP);
			}
		}
		//-----Draw Double Buffer------
		g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
	}
	
	public final void keyPressed(int keyCode) {
		if (running) return;
		// The menu labels these game actions with keys 5, 8, 2, 4 and 6.
		switch (getGameAction(keyCode)) {
		case Canvas.FIRE:
			running = true;
			// The latest readings become the reference for the first comparison.
			baseX = readings[0];
			baseY = readings[1];
			baseZ = readings[2];
			if(logMode) Main.instance.openLog(timestamp(1));
			break;
		case Canvas.DOWN:
			if (!logMode) {
				alertMode++;
				if (alertMode > 2) alertMode = 0;
			}
			break;
		case Canvas.UP:
			logMode = !logMode;
			break;
		case Canvas.LEFT:
			if (sensitivity > 100) sensitivity -= 100;
			break;
		case Canvas.RIGHT:
			if (sensitivity < 1000) sensitivity += 100;
			break;
		default:
			// 7 and 9 are matched on raw key codes, and only in alarm mode.
			if (!logMode) {
				if (keyCode == KEY_NUM7) {
					delaySeconds--;
					if (delaySeconds < 0) delaySeconds = 0;
				} else if (keyCode == KEY_NUM9) {
					delaySeconds++;
					if (delaySeconds > 500) delaySeconds = 500; 
				}
			}
		}
		repaint();
	}
	
	// Holding * arms the unlock; holding # afterwards stops the alarm
	public final void keyRepeated(int keyCode) {
		// # stops only when * was held first, because holding * sets lastMotionTime to 1; this
		// also halts vibration and the alarm check, which both need a value above 1.
		if (keyCode == KEY_POUND && lastMotionTime == 1) {
			running = false;
			lastMotionTime = 0;
			if (player != null) {
				try {
					player.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
				player = null;
			}
			repaint();
		} else if (keyCode == KEY_STAR) {
			lastMotionTime = 1;
			repaint();
		} else {
			// Other held keys act as repeated presses, so holding 4 or 6 keeps stepping the value.
			keyPressed(keyCode);
		}
	}
	
	private void startAlarm() {
		// paint calls this on every frame, so the null check keeps it to one player per alarm.
		if (player == null) {
			if (alertMode != 2) {
				try {
					player = Manager.createPlayer(getClass().getResourceAsStream("/1.mp3"), "audio/mpeg");
					player.realize();
					player.prefetch();
					volumeControl = (VolumeControl) player.getControl("VolumeControl");
					volumeControl.setLevel(100);
					// A loop count of -1 plays until stopped.
					player.setLoopCount(-1);
					player.start();
				} catch (Exception e) {
					// Leaving the player null lets the next paint try again.
					player = null;
				}
			}
		}
	}
	
	public final void run() {
		while (true) {
			// continue skips the sleep, so vibration requests repeat back to back while triggered;
			// otherwise the check runs about once a second.
			if (lastMotionTime > 1 && System.currentTimeMillis() - lastMotionTime > (delaySeconds * 1000)) {
				if (running) {
					if (alertMode != 1)Main.instance.display.vibrate(100);
				}
				continue;
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void dataReceived(SensorConnection conn, Data[] data, boolean isDataLost) {
		for (int i = 0; i < data.length; i++) {
			// Samples are matched to axes by channel name, and only the first value of each Data
			// is used.
			if (data[i].getChannelInfo().getName().compareTo(channelNames[0]) == 0) {
				readings[0] = data[i].getIntValues()[0];
			} else if (data[i].getChannelInfo().getName().compareTo(channelNames[1]) == 0) {
				readings[1] = data[i].getIntValues()[0];
			} else if (data[i].getChannelInfo().getName().compareTo(channelNames[2]) == 0) {
				readings[2] = data[i].getIntValues()[0];
			}
		}
		int x = readings[0];
		int y = readings[1];
		int z = readings[2];
		if (running) {
			// Example with sensitivity 300: x moving from 100 to 450 gives dx 350, which triggers;
			// slow drift below the threshold between samples never does.
			int dx = Math.abs(baseX - x);
			int dy = Math.abs(baseY - y);
			int dz = Math.abs(baseZ - z);
			if (dx > sensitivity || dy > sensitivity || dz > sensitivity) {
				if(!logMode) {
					// Each new motion restarts the delay countdown.
					lastMotionTime = System.currentTimeMillis();
				} else {
					String timestamp = timestamp(1);
					if(!lastLogLine.equals(timestamp)) {
						Main.instance.writeLog(timestamp + "\n");
						lastLogLine = timestamp;
					}
				}
			}
			baseX = x;
			baseY = y;
			baseZ = z;
			repaint();
		}		
	}
	
	private void findAccelerometer() {
		// If several sensors match, the URL and channel names of the last one are kept.
		SensorInfo[] infos = SensorManager.findSensors("acceleration", null);
		for (int i = 0; i < infos.length; i++) {
			SensorInfo info = infos[i];
			sensorUrl = info.getUrl();
			ChannelInfo[] channelInfos = info.getChannelInfos();
			for (int j = 0; j < channelInfos.length; j++) {
				channelNames[j] = channelInfos[j].getName();
			}
		}
		try {
			sensorConnection = (SensorConnection) Connector.open(sensorUrl);
			// A buffer size of 1 delivers each sample to dataReceived as it arrives.
			sensorConnection.setDataListener(this, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the current time as zero-padded HH:MM:SS; 9:05:07 becomes "09:05:07".
	 */
	private static String timestamp(int opt) {
		final Calendar c = Calendar.getInstance();
		String sh = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		if(sh.length()==1)sh = "0" + sh;
		String smi = String.valueOf(c.get(Calendar.MINUTE));
		if(smi.length()==1)smi = "0" + smi;
		String ss = String.valueOf(c.get(Calendar.SECOND));
		if(ss.length()==1)ss = "0" + ss;
		return sh + ":" + smi + ":" + ss;
	}

}
