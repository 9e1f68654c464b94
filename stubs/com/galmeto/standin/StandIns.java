/*
 * Stand-in for the app's servers, which can't be had here: starts, on this machine, the backend
 * (Backend: the entrance API on port 8080 and the CDN lists on port 80), the room servers
 * (RoomServer: the room-info host on port 80 and the room WebSocket server), the file host
 * (UploadHost, on port 80 under its bucket), the web pages (WebPages, on port 80 under /m/,
 * /extra/ and /registerFromRoom) and the gift pictures (RoomGifts, on port 80 under /gift/).
 * stubs/hosts, given to the JVM as -Djdk.net.hosts.file, points the code's host names at 127.0.0.1.
 */
package com.galmeto.standin;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public final class StandIns {

	private static HttpServer api;
	private static HttpServer web;
	private static EntranceRelay relay;
	/**
	 * Robolectric runs the tests of another graphics mode in a sandbox of its own, with its own copy
	 * of these classes; the copy that starts last takes the ports over, stopping the other's servers
	 * through this stopper, kept in the JVM's properties.
	 */
	private static final String OWNER = "standins.owner";
	private static final Runnable STOPPER = StandIns::stop;

	private StandIns() {
	}

	public static synchronized void start() throws IOException {
		Object owner = System.getProperties().get(OWNER);
		if (api != null && owner == STOPPER) {
			return;
		}
		if (owner instanceof Runnable && owner != STOPPER) {
			((Runnable) owner).run();
		}
		// Port 8080 is EntranceRelay's: the app's raw JSON queries are not valid URIs for HttpServer.
		api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		api.createContext("/", Backend::handle);
		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		web.createContext("/CDN/", Backend::handle);
		web.createContext("/" + UploadHost.BUCKET + "/", UploadHost::handle);
		web.createContext("/m/", WebPages::handle);
		web.createContext("/extra/", WebPages::handle);
		web.createContext("/registerFromRoom", WebPages::handle);
		web.createContext("/gift/", RoomGifts::picture);
		web.createContext("/", RoomServer::handleInfo);
		api.start();
		relay = EntranceRelay.start(8080, api.getAddress().getPort());
		web.start();
		RoomServer.startSocket();
		System.getProperties().put(OWNER, STOPPER);
	}

	public static synchronized void stop() {
		if (api == null) {
			return;
		}
		relay.stop();
		api.stop(0);
		web.stop(0);
		RoomServer.stopSocket();
		api = null;
		web = null;
	}
}
