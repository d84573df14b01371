// Stand-in for the GIDS web service, which can't be had here: a small server on this machine that
// answers GET /GIDSServices/GIDSService.svc/GetEvents/<day>PAGE<n> with a JSON array of the events
// n*5 to n*5+4 of that day, read from a data file of tab-separated lines
// (EventID, Day, StartTime as h.mm, Duration in minutes, EventName, Author, HallName).
// Run: java stubs/GIDSService.java stubs/events.tsv 8080
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class GIDSService {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args[0], Integer.parseInt(args[1]));
		System.out.println("GIDS stand-in serving " + args[0] + " on port " + server.getAddress().getPort());
	}

	// the data file is read again for each request
	public static HttpServer start(final String dataFile, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/GIDSServices/GIDSService.svc/GetEvents/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				String[] dayAndPage = path.substring(path.lastIndexOf('/') + 1).split("PAGE");
				int day = Integer.parseInt(dayAndPage[0]);
				int first = Integer.parseInt(dayAndPage[1]) * 5;
				int index = 0;
				StringBuilder json = new StringBuilder("[");
				for (String line : Files.readAllLines(Paths.get(dataFile))) {
					String[] f = line.split("\t");
					if (f.length < 7 || Integer.parseInt(f[1]) != day) {
						continue;
					}
					if (index >= first && index < first + 5) {
						json.append(json.length() > 1 ? "," : "")
								.append("{\"EventID\":").append(f[0])
								.append(",\"EventName\":").append(quote(f[4]))
								.append(",\"Author\":").append(quote(f[5]))
								.append(",\"HallName\":").append(quote(f[6]))
								.append(",\"Day\":").append(f[1])
								.append(",\"Duration\":").append(f[3])
								.append(",\"StartTime\":").append(f[2]).append("}");
					}
					index++;
				}
				byte[] body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
