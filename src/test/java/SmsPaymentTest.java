import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class SmsPaymentTest {

	private SmsPayment payment;

	@Before
	public void startHost() throws Exception {
		GameMIDletTest.host();
		payment = new SmsPayment();
	}

	@Test
	public void paidSmsTextsThePayCodeToBothNumbers() {
		assertEquals("1234", payment.getFileId());
		// The flag is static and shared with GameMIDletTest, which expects unpaid, so it is reset
		// in finally.
		org.microemu.cldc.sms.Connection.paid = true;
		String printed;
		try {
			printed = GameMIDletTest.printed(() -> {
				assertEquals(SmsPayment.RESULT_SUCCESS, payment.sendPrimarySms(SmsPayment.JL_3));
				assertEquals(SmsPayment.RESULT_SUCCESS, payment.sendSecondarySms(SmsPayment.JL_3));
			});
		} finally {
			org.microemu.cldc.sms.Connection.paid = false;
		}
		// Both sends carry the same text but go to different numbers, in the order they were
		// called.
		assertEquals("sms to sms://66550: YXG1234W56PM12\nsms to sms://6655328: YXG1234W56PM12\n", printed);
	}

	@Test
	public void unpaidSmsFails() {
		assertEquals(SmsPayment.RESULT_FAILED, payment.sendPrimarySms(SmsPayment.JL_3));
	}

	@Test
	public void theRecordStoreKeepsOneValue() {
		// This only holds while nothing has been saved yet in this run.
		assertFalse(payment.hasRecords());
		payment.saveValue(7);
		assertEquals(7, payment.loadSavedValue());
		payment.saveValue(9);
		// A fresh instance reads 9, so the value persists in the record store and the second save
		// replaces the first.
		assertEquals(9, new SmsPayment().loadSavedValue());
		assertTrue(payment.hasRecords());
	}
}
