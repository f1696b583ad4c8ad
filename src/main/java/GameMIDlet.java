/*
 * Shows a canvas with one sprite drawn at both facings, plus the file id, the saved value and the
 * last result. Its commands open a Pay Form or a Report Form. Pressing OK on either hands the work
 * to a background thread. run reads the payIndex and form that commandAction set, then either
 * posts the report fields through ServerReporter or sends an SMS through SmsPayment, saving the
 * index on success. It then returns to the canvas or shows a failure Form. startApp must run
 * first, since it creates payment, sheet and canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the payment, draws a sprite from the sheet and sets paying and reporting going.
 */
public class GameMIDlet extends MIDlet implements CommandListener, Runnable {

	/**
	 * commandAction matches commands by identity, so the tests pass these same instances rather
	 * than new ones.
	 */
	final Command payCommand = new Command("Pay", Command.SCREEN, 1),
		pay2Command = new Command("Pay 2", Command.SCREEN, 2),
		reportCommand = new Command("Report", Command.SCREEN, 3),
		exitCommand = new Command("Exit", Command.EXIT, 4),
		okCommand = new Command("OK", Command.OK, 1),
		backCommand = new Command("Back", Command.BACK, 2);

	// Two parts in drawSprites' layout: source x, y, width, height, an x offset for each facing, a y offset.
	private static final short[] SPRITE = {
		0, 0, 16, 16, 0, 16, 0,
		16, 0, 16, 16, 16, 0, 0
	};

	private SmsPayment payment;
	private Image sheet;
	private Canvas canvas;
	// The Form whose OK was pressed, and the index it pays (0 for the report Form).
	private Form form;
	private byte payIndex;
	private String lastResult = "-";

	protected void startApp() {
		// startApp can run again after a pause, and this guard keeps the existing payment, sheet
		// and canvas.
		if (canvas != null) {
			return;
		}
		payment = new SmsPayment();
		sheet = ImageUtil.loadImage("sprite");
		canvas = new Canvas() {
			protected void paint(Graphics g) {
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, getWidth(), getHeight());
				ImageUtil.drawSprites(g, sheet, 20, 40, SPRITE, false);
				ImageUtil.drawSprites(g, sheet, 100, 40, SPRITE, true);
				g.setColor(0);
				g.drawString("File id: " + payment.getFileId(), 4, 60, Graphics.TOP | Graphics.LEFT);
				// loadSavedValue is only called once hasRecords is true; otherwise the canvas
				// shows "-".
				g.drawString("Saved: " + (payment.hasRecords() ? String.valueOf(payment.loadSavedValue()) : "-"),
						4, 80, Graphics.TOP | Graphics.LEFT);
				g.drawString("Result: " + lastResult, 4, 100, Graphics.TOP | Graphics.LEFT);
			}
		};
		canvas.addCommand(payCommand);
		canvas.addCommand(pay2Command);
		canvas.addCommand(reportCommand);
		canvas.addCommand(exitCommand);
		canvas.setCommandListener(this);
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			notifyDestroyed();
		} else if (c == payCommand || c == pay2Command) {
			// payIndex picks the send method in run, and it is also the value saved on success.
			payIndex = c == payCommand ? SmsPayment.JL_1 : SmsPayment.JL_2;
			showForm("Pay", true).append(c == payCommand ? SmsPayment.promptContinueRedPacket
					: SmsPayment.promptRetryRedPacket);
		} else if (c == reportCommand) {
			// run treats 0 as the report, so a pay index equal to 0 would be taken for a report.
			payIndex = 0;
			Form report = showForm("Report", true);
			// The fields go in the order text(0), text(1) and text(2) read them for postCommand,
			// so reordering them changes what is posted.
			report.append(new TextField("Chiled", "", 32, TextField.ANY));
			report.append(new TextField("User name", "", 32, TextField.ANY));
			report.append(new TextField("Situation", "", 32, TextField.ANY));
		} else if (c == okCommand) {
			// Sending waits for the phone's permission prompt, which needs the UI thread free.
			form = (Form) d;
			// run reads form and payIndex later, so pressing a command again before it finishes
			// changes what it sends.
			new Thread(this).start();
		} else {
			// This covers Back on every Form, including the Failed Form, which has no OK.
			Display.getDisplay(this).setCurrent(canvas);
		}
	}

	public void run() {
		byte result;
		boolean ok;
		if (payIndex == 0) {
			result = ServerReporter.postCommand(text(0), text(1), text(2));
			ok = result == ServerReporter.RESULT_OK;
		} else {
			// JL_1 uses the primary SMS; any other non-zero index uses the secondary one.
			result = payIndex == SmsPayment.JL_1 ? payment.sendPrimarySms(payIndex)
					: payment.sendSecondarySms(payIndex);
			ok = result == SmsPayment.RESULT_SUCCESS;
			if (ok) {
				// The value is saved only on success, and the canvas shows it as Saved the next
				// time it paints.
				payment.saveValue(payIndex);
			}
		}
		// The raw byte code is kept, so a success and a failure both appear on the canvas as a
		// number.
		lastResult = String.valueOf(result);
		if (ok) {
			Display.getDisplay(this).setCurrent(canvas);
		} else {
			// A report failure uses ServerReporter's texts and a pay failure uses SmsPayment's.
			showFailure(payIndex == 0 ? ServerReporter.failureReasons : SmsPayment.failureReasons,
					payIndex == 0 ? ServerReporter.helpText : SmsPayment.helpMessage);
		}
	}

	private String text(int index) {
		// This only works on the Report Form, whose items 0 to 2 are TextFields; run calls it only
		// when payIndex is 0.
		return ((TextField) form.get(index)).getString();
	}

	private void showFailure(String[] reasons, String help) {
		Form failure = showForm("Failed", false);
		for (int i = 0; i < reasons.length; i++) {
			// Each reason is appended as its own item, with a newline, after the title.
			failure.append(reasons[i] + "\n");
		}
		// '^' marks a line break in the help texts.
		failure.append(help.replace('^', '\n'));
	}

	private Form showForm(String title, boolean withOk) {
		Form f = new Form(title);
		if (withOk) {
			f.addCommand(okCommand);
		}
		f.addCommand(backCommand);
		f.setCommandListener(this);
		Display.getDisplay(this).setCurrent(f);
		return f;
	}
}
