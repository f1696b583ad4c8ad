/*
 * Posts through ServerReporter to GatewayServer, which the host started at the http.proxyPort
 * setting. A success must return RESULT_OK and print the X-Online-Host header along with the
 * command. Pointing the port at a closed socket must give RESULT_USER_CANCELLED.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;

public class ServerReporterTest {

	@Before
	public void startHost() throws Exception {
		GameMIDletTest.host();
	}

	@Test
	public void postCommandReachesTheServerThroughTheGateway() {
		String printed = GameMIDletTest.printed(() ->
				assertEquals(ServerReporter.RESULT_OK, ServerReporter.postCommand("a", "b", "c")));
		assertTrue(printed, printed.contains("gateway for pay.example/: commend a b c\n"));
	}

	@Test
	public void postCommandWithNoGatewayListeningIsCancelled() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// A loopback port that was free a moment ago: nothing listens there.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		free.close();
		try {
			assertEquals(ServerReporter.RESULT_USER_CANCELLED, ServerReporter.postCommand("a", "b", "c"));
		} finally {
			// Restoring the port lets later tests reach the gateway again.
			System.setProperty("http.proxyPort", port);
		}
	}
}
