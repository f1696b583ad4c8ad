import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameMIDletTest {

	private static GameMIDlet midlet;

	/** Starts the gateway stand-in and GameMIDlet in headless MicroEmulator, once for all tests. */
	static synchronized GameMIDlet host() throws Exception {
		// The static midlet and synchronized keep the emulator from being started twice by several
		// test classes.
		if (midlet == null) {
			GatewayServer.start();
			Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
			midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	/** What the host and the stand-ins print while the job runs. */
	static String printed(Runnable job) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer before it is read.
		System.setOut(new PrintStream(bytes, true));
		try {
			job.run();
		} finally {
			// Restoring in finally keeps later output on the console even when an assertion inside
			// the job fails.
			System.setOut(out);
		}
		return bytes.toString();
	}

	/** Waits for the Displayable with this title (null: the Canvas) to be made current. */
	private static Displayable await(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Displayable d = Display.getDisplay(midlet).getCurrent();
			// A null title accepts any Canvas, which here is the one startApp made current.
			if (title == null ? d instanceof Canvas : d != null && title.equals(d.getTitle())) {
				return d;
			}
			Thread.sleep(50);
		}
		fail("not shown: " + title);
		// This is never reached, because fail throws first.
		return null;
	}

	@Test
	public void startsOnTheCanvasAndShowsTheFailureWhenPayIsUnpaid() throws Exception {
		GameMIDlet m = host();
		m.commandAction(m.payCommand, await(null));
		m.commandAction(m.okCommand, await("Pay"));
		Form failure = (Form) await("Failed");
		// Item 0 holds the first reason, so item 1 holds reasons[1], and the last item is the help
		// text with '^' turned into newlines.
		assertEquals(SmsPayment.failureReasons[1] + "\n", ((StringItem) failure.get(1)).getText());
		assertEquals(SmsPayment.helpMessage.replace('^', '\n'),
				((StringItem) failure.get(failure.size() - 1)).getText());
	}
}
