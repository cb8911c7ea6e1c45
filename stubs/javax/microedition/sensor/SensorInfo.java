// Stand-in for JSR-256's SensorInfo (no registry serves it): a sensor's URL and channels.
package javax.microedition.sensor;

public class SensorInfo {

	private final String url;
	private final ChannelInfo[] channelInfos;

	SensorInfo(String url, ChannelInfo[] channelInfos) {
		this.url = url;
		this.channelInfos = channelInfos;
	}

	public String getUrl() {
		return url;
	}

	public ChannelInfo[] getChannelInfos() {
		return channelInfos;
	}
}
