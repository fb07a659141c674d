// Stand-in for the push relay: it prints each push as the registered phone would get it.
package relay;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Usage: PushRelay <port> <account> ... Takes version 0.01's form at /alert and version 1.6's at
 * /alarm, and pushes to the accounts whose phones are registered.
 */
public class PushRelay {

	public static void main(final String[] args) throws IOException {
		final HttpServer server = start(Integer.parseInt(args[0]), Arrays.asList(args).subList(1, args.length));
		System.out.println("Push relay on port " + server.getAddress().getPort());
	}

	public static HttpServer start(final int port, final List<String> registered) throws IOException {
		final AtomicInteger pushes = new AtomicInteger();
		final HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/alert", relay(registered, pushes, "text", "c2dm-response"));
		server.createContext("/alarm", relay(registered, pushes, "message", "c2dm_response"));
		server.start();
		return server;
	}

	private static HttpHandler relay(final List<String> registered, final AtomicInteger pushes,
			final String messageField, final String replyKey) {
		return (final HttpExchange exchange) -> {
			final Map<String, String> form = new HashMap<>();
			final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (final String pair : body.split("&")) {
				final String[] nameValue = pair.split("=", 2);
				form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
			final String email = form.get("email");
			String reply = "Error=NotRegistered";
			if (registered.contains(email)) {
				reply = "id=" + pushes.incrementAndGet();
				System.out.println("push to " + email + " from " + form.get("group") + ": " + form.get(messageField)
						+ (form.containsKey("extra") ? " extra " + form.get("extra") : ""));
			}
			final byte[] answer = ("{\"status\":\"Succesfully sent to C2DM\",\"" + replyKey + "\":\"" + reply + "\"}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		};
	}
}
