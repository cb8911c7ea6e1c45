/*
 * Runs the alarm through each of its three alert modes in turn. For each mode it arms the alarm
 * with Fire and feeds a motion of 1000 on the y axis. It checks that nothing plays before the 2 s
 * delay, and that the mode's speaker and vibrator lines appear afterwards. It then unlocks with *
 * then # and steps to the next mode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class AlarmTest {

	private static final String SPEAKER = "speaker: playing audio/mpeg, 648 bytes, loop count -1, volume 100";
	private static final String VIBRATOR = "vibrator: vibrating";

	@Test
	public void motionSoundsAndVibratesAfterTheDelayAsTheAlertModeSaysUntilUnlocked() throws Exception {
		Phone phone = new Phone();
		phone.press('9', '9', '9', '7'); // a delay of 2 s
		// The alert modes in the order key 8 (down) steps through them.
		String[][] alerts = { { SPEAKER, VIBRATOR }, { SPEAKER }, { VIBRATOR } };
		for (String[] alert : alerts) {
			phone.gameAction(Canvas.FIRE);
			int mark = phone.mark();
			phone.sample(0, 0, 0);
			phone.sample(0, 1000, 0);
			assertTrue(phone.showsClock());
			Thread.sleep(1500);
			// About 1.6 s have passed since the moving sample (its 100 ms pause plus this sleep),
			// which is short of the 2 s delay, so nothing may have been printed yet.
			assertEquals("", phone.printed(mark));
			assertTrue(Phone.waitUntil(() -> phone.printed(mark).contains(alert[0]), 2500));
			Thread.sleep(1100); // the phone checks each second whether to vibrate
			List<String> lines = new ArrayList<>(Arrays.asList(phone.printed(mark).split("\n")));
			lines.retainAll(Arrays.asList(SPEAKER, VIBRATOR));
			// retainAll keeps the printed order, so the speaker line must come before the vibrator
			// line, and a second line of either kind would fail the comparison.
			assertEquals(Arrays.asList(alert), lines);

			phone.hold('#'); // # alone does not unlock
			assertTrue(phone.showsClock());
			phone.hold('*');
			phone.hold('#');
			assertTrue(Phone.waitUntil(phone::showsSettings, 2000));
			// Only the modes that played sound must stop the speaker when unlocked.
			assertEquals(alert[0] == SPEAKER, phone.printed(mark).contains("speaker: stopped"));
			phone.gameAction(Canvas.DOWN);
		}
	}
}
