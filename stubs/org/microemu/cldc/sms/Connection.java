// Stand-in for the phone's SMS and the operator's billing behind it, which are not rebuilt here.
// MicroEmulator opens sms:// URLs through this class. It prints each message it is asked to send,
// then answers unpaid with an IOException: only the tests switch it to paid.
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

	/** Set by the tests alone. */
	public static boolean paid = false;

	public javax.microedition.io.Connection open(String name) {
		return this;
	}

	public Message newMessage(String type) {
		return new Text();
	}

	public void send(Message msg) throws IOException {
		Text text = (Text) msg;
		System.out.println("sms to " + text.address + ": " + text.payload);
		if (!paid) {
			throw new IOException("unpaid");
		}
	}

	public void close() {
	}

	private static final class Text implements TextMessage {

		private String address, payload;

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String data) {
			payload = data;
		}
	}
}
