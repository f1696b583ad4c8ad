// Stand-in for the WMA API (JSR 120), which no registry serves: only the members SmsPayment calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {

	void setPayloadText(String data);
}
