// Stand-in for JSR-256's DataListener (no registry serves it): receives a sensor's samples.
package javax.microedition.sensor;

public interface DataListener {

	void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
