// Stand-in for the phone's accelerometer (a device). MicroEmulator's Connector opens a "sensor:" URL
// through this class. Once a listener is set, each line "x y z" (three integers) on standard input is
// one sample, handed to the listener as one Data per channel.
package org.microemu.cldc.sensor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, SensorConnection, Runnable {

	private ChannelInfo[] channels;
	private volatile DataListener listener;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		SensorInfo accelerometer = SensorManager.findSensors("acceleration", null)[0];
		if (!accelerometer.getUrl().equals(name)) throw new ConnectionNotFoundException(name);
		channels = accelerometer.getChannelInfos();
		return this;
	}

	/**
	 * bufferSize is ignored here, unlike JSR-256, where it sets how many samples each callback
	 * carries; this stub delivers each line at once as one-value Data and never reports data as
	 * lost.
	 */
	public synchronized void setDataListener(DataListener listener, int bufferSize) {
		if (this.listener == null && listener != null) new Thread(this, "accelerometer").start();
		this.listener = listener;
	}

	public void run() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		try {
			for (String line; (line = in.readLine()) != null && listener != null;) {
				StringTokenizer values = new StringTokenizer(line);
				Data[] sample = new Data[channels.length];
				try {
					if (values.countTokens() != sample.length) throw new NumberFormatException();
					for (int i = 0; i < sample.length; i++) {
						sample[i] = new Data(channels[i], new int[] { Integer.parseInt(values.nextToken()) });
					}
				} catch (NumberFormatException e) {
					System.out.println("accelerometer: a sample is three integers \"x y z\", not \"" + line + "\"");
					continue;
				}
				listener.dataReceived(this, sample, false);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void close() {
		listener = null;
	}
}
