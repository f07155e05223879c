/*
 * Stand-in for the inventory's SOAP web service, for runs and tests here: serves getElementDetail on
 * 127.0.0.1 from a CSV inventory (COLUMNS below) and checks no password. Run: java THIS PORT INVENTORY
 */
package standin;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

import com.sun.net.httpserver.HttpServer;

public class InventoryService {

	static final String PATH = "/EndevorService/services/EndevorService";
	static final String[] COLUMNS = { "env_name", "stg_num", "stg_id", "sys_name", "sbs_name", "type_name", "full_element_name", "signout_id" };
	static final Pattern STATEMENT = Pattern.compile("<(?:\\w+:)?statement>([^<]*)<");
	static final Pattern LIST = Pattern.compile("\\s*LIST\\s+ELEMENT\\s+(\\S+)\\s+FROM\\s+ENV\\s+(\\S+)\\s+SYS\\s+(\\S+)"
			+ "\\s+SUB\\s+(\\S+)\\s+TYP\\s+(\\S+)\\s+STA\\s+(?:NUM\\s+(\\d+)|(\\S+))\\s+DATA\\s+ALL\\s+OPTIONS"
			+ "\\s+(SEARCH|NOSEARCH)(\\s+RETURN\\s+ALL)?\\s*\\.\\s*");

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}

	public static HttpServer start(int port, Path inventory) throws IOException {
		List<String[]> rows = Files.readAllLines(inventory).stream().map(line -> line.split(",", -1)).toList();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, exchange -> {
			Matcher m = STATEMENT.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = answer(rows, m.find() ? m.group(1) : "").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	static String answer(List<String[]> rows, String statement) {
		Matcher m = LIST.matcher(statement);
		if (!m.matches()) {
			return response("0012", "Request failed", "APIMSGS", "LIST ELEMENT statement does not parse: " + statement, "");
		}
		boolean search = m.group(8).equals("SEARCH");
		List<String[]> found = new ArrayList<>();
		for (String[] row : rows) {
			String stage = m.group(6) != null ? m.group(6) : rows.stream()
					.filter(other -> other[0].equals(row[0]) && other[2].equals(m.group(7))).map(other -> other[1]).findFirst().orElse(null);
			if (stage != null && matches(m.group(1), row[6]) && matches(m.group(2), row[0]) && matches(m.group(3), row[3])
					&& matches(m.group(4), row[4]) && matches(m.group(5), row[5])) {
				int from = Integer.compare(Integer.parseInt(row[1]), Integer.parseInt(stage));
				if (search ? from >= 0 : from == 0) {
					found.add(row);
				}
			}
		}
		found.sort(Comparator.comparingInt(row -> Integer.parseInt(row[1])));
		if (search && m.group(9) == null) {
			Set<List<String>> seen = new HashSet<>();
			found.removeIf(row -> !seen.add(Arrays.asList(row).subList(3, 7)));
		}
		StringBuilder details = new StringBuilder();
		for (String[] row : found) {
			details.append("<ns:elementDetail>");
			for (int i = 0; i < COLUMNS.length; i++) {
				details.append(el(COLUMNS[i], row[i]));
			}
			details.append("</ns:elementDetail>");
		}
		return response(found.isEmpty() ? "0004" : "0000", "Request processed", "C1MSGSA",
				found.size() + " element(s) listed", details);
	}

	/** "*" alone matches all, a trailing "*" matches a prefix. */
	static boolean matches(String pattern, String value) {
		return pattern.endsWith("*") ? value.startsWith(pattern.substring(0, pattern.length() - 1)) : value.equals(pattern);
	}

	static String response(String returnCode, String message, String ddName, String text, CharSequence details) {
		return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ns:getElementDetailResponse xmlns:ns=\"http://service.endevor.ca.com\"><ns:result>"
				+ el("returnCode", returnCode) + el("reasonCode", "0000") + el("message", message) + "<ns:attachments>"
				+ el("DDName", ddName) + el("DD", Base64.getEncoder().encodeToString((text + "\n").getBytes(StandardCharsets.UTF_8)))
				+ "</ns:attachments></ns:result>" + details + "</ns:getElementDetailResponse></soapenv:Body></soapenv:Envelope>";
	}

	static String el(String name, String value) {
		return "<ns:" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</ns:" + name + ">";
	}
}
