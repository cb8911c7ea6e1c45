import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void startShowsSettingsAndSensitivityStaysAtLeast100() throws Exception {
		Phone phone = new Phone();
		assertTrue(phone.showsSettings());
		for (int i = 0; i < 3; i++) phone.gameAction(Canvas.LEFT); // 300, 200, 100 and no lower
		phone.gameAction(Canvas.FIRE);
		assertTrue(Phone.waitUntil(phone::showsClock, 2000));
		int mark = phone.mark();
		phone.sample(0, 0, 0);
		phone.sample(100, 0, -100); // a difference of 100 is not more than the sensitivity
		Thread.sleep(500);
		assertEquals("", phone.printed(mark));
		phone.sample(100, 0, 1); // 101 from the previous sample, though not from the start
		assertTrue(Phone.waitUntil(() -> phone.printed(mark).contains("speaker: playing"), 2000));
	}
}
