package com.ibm.common.services.icalendar;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves feeds on 127.0.0.1 for the tests: every request gets the current status and body, and
 * each request's If-Modified-Since header is kept.
 */
class FeedServer implements AutoCloseable {

	final List<String> _modifiedSince = new ArrayList<String>();
	volatile int _status = 200;
	volatile String _body = "";
	private final HttpServer _server;

	FeedServer() throws IOException {
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_server.createContext("/", exchange -> {
			_modifiedSince.add(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
			byte[] body = _body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(_status, _status == 304 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		_server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + _server.getAddress().getPort() + path;
	}

	/**
	 * Answers a calendar holding the given lines.
	 */
	static String calendar(String... lines) {
		return "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n" + String.join("\r\n", lines) + "\r\nEND:VCALENDAR\r\n";
	}

	/**
	 * Answers an event with the given uid, summary and extra lines.
	 */
	static String event(String uid, String summary, String... lines) {
		return "BEGIN:VEVENT\r\nUID:" + uid + "\r\nDTSTAMP:20261101T000000Z\r\nSUMMARY:" + summary + "\r\n" + String.join("\r\n", lines) + "\r\nEND:VEVENT";
	}

	public void close() {
		_server.stop(0);
	}
}
