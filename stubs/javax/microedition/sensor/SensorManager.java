// Stand-in for JSR-256's SensorManager, which no registry serves: the phone has one sensor, the
// accelerometer of org.microemu.cldc.sensor.Connection, with the channels axis_x, axis_y and axis_z.
package javax.microedition.sensor;

public class SensorManager {

	private static final SensorInfo ACCELEROMETER = new SensorInfo("sensor:acceleration",
			new ChannelInfo[] { new ChannelInfo("axis_x"), new ChannelInfo("axis_y"), new ChannelInfo("axis_z") });

	/** A null contextType matches any. */
	public static SensorInfo[] findSensors(String quantity, String contextType) {
		boolean found = "acceleration".equals(quantity) && (contextType == null || "device".equals(contextType));
		return found ? new SensorInfo[] { ACCELEROMETER } : new SensorInfo[0];
	}
}
