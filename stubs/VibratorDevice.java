// Stand-in for the phone's vibrator: MicroEmulator's default device, whose vibrate does nothing, with a
// vibrate that reports when vibration begins. Calls that come while it still vibrates extend the
// vibration and print nothing, as SignalCanvas.run calls it in a tight loop while the alarm is due.
import org.microemu.device.j2se.J2SEDevice;

public class VibratorDevice extends J2SEDevice {

	private long vibratingUntil;

	public synchronized boolean vibrate(int duration) {
		long now = System.currentTimeMillis();
		if (duration > 0 && now > vibratingUntil) System.out.println("vibrator: vibrating");
		vibratingUntil = duration > 0 ? now + duration : 0;
		return true;
	}
}
