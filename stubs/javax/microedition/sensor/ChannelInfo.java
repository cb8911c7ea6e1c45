// Stand-in for JSR-256's ChannelInfo (no registry serves it): a sensor channel's name.
package javax.microedition.sensor;

public class ChannelInfo {

	private final String name;

	ChannelInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
