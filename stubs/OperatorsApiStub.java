package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

// A stand-in for the operators API that the app asks for its check balance code.
// It serves GET /api/check_balance_code.php from stubs/operators.csv
// (operator name, operator ID as MCC+MNC, check balance code), matching the
// request's operator_ID or operator_name. Run from the project root:
//   java stubs/OperatorsApiStub.java PORT
public class OperatorsApiStub {

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
	}

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/check_balance_code.php", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			String answer = "{\"success\":0,\"message\":\"No operator found\"}";
			for (String line : Files.readAllLines(Paths.get("stubs/operators.csv"))) {
				String[] row = line.split(",");
				if (row[1].equals(query.get("operator_ID")) || row[0].equals(query.get("operator_name"))) {
					answer = String.format("{\"success\":1,\"operator\":[{\"operator_name\":\"%s\","
							+ "\"operator_ID\":\"%s\",\"check_balance_code\":\"%s\"}]}", row[0], row[1], row[2]);
					break;
				}
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
