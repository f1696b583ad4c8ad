// Stand-in for the operator's gateway and the game's server behind it, which are not rebuilt here:
// a loopback HTTP server at the http.proxyPort setting, so that ServerReporter's requests reach it as
// their proxy. It prints the X-Online-Host header and the command of each POST, and answers 200.
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class GatewayServer implements HttpHandler {

	public static void start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
				Integer.getInteger("http.proxyPort").intValue()), 0);
		server.createContext("/", new GatewayServer());
		server.start();
	}

	public void handle(HttpExchange exchange) throws IOException {
		String command = new DataInputStream(exchange.getRequestBody()).readUTF();
		System.out.println("gateway for " + exchange.getRequestHeaders().getFirst("X-Online-Host")
				+ ": " + command);
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	/** Starts the server, then MicroEmulator's phone window with these arguments. */
	public static void main(String[] args) throws IOException {
		start();
		org.microemu.app.Main.main(args);
	}
}
