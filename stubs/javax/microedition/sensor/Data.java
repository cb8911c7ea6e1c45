// Stand-in for JSR-256's Data (no registry serves it): the values one channel measured.
package javax.microedition.sensor;

public class Data {

	private final ChannelInfo channelInfo;
	private final int[] values;

	public Data(ChannelInfo channelInfo, int[] values) {
		this.channelInfo = channelInfo;
		this.values = values;
	}

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public int[] getIntValues() {
		return values;
	}
}
