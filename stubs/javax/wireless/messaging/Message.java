// Stand-in for the WMA API (JSR 120), which no registry serves: only the members SmsPayment calls.
package javax.wireless.messaging;

public interface Message {

	void setAddress(String address);
}
