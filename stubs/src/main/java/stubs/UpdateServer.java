// Stand-in for the SpigotMC update check (not the real service): answers
// GET /legacy/update.php?resource=<id> on 127.0.0.1 with the version given for that id, in plain text.
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	/**
	 * java -cp stubs-server.jar stubs.UpdateServer port resourceId=version ...
	 */
	public static void main(String[] args) throws IOException {
		Map<String, String> versions = new HashMap<>();
		for (int i = 1; i < args.length; i++)
			versions.put(args[i].split("=")[0], args[i].split("=")[1]);
		start(Integer.parseInt(args[0]), versions);
		System.out.println("Update check stand-in on http://127.0.0.1:" + args[0] + "/legacy/update.php?resource= serving " + versions);
	}

	public static HttpServer start(int port, Map<String, String> versions) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/legacy/update.php", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			String version = query != null && query.startsWith("resource=") ? versions.get(query.substring(9)) : null;
			byte[] body = (version != null ? version : "Invalid resource").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(version != null ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
