package com.dalsatec.poolvideo.api;

/**
 * Gives the Server for the base URL in system property "poolvideo.server". PRODUCTION_MODEL
 * false keeps the analytics calls on.
 */
public class AndroidServerFactory {

	public static boolean PRODUCTION_MODEL = false;

	private static Server server;
	private static String serverUrl;

	public static synchronized Server getServer() {
		String url = System.getProperty("poolvideo.server", "http://api.poolvideo.example");
		if (server == null || !url.equals(serverUrl)) {
			server = new RestServer(url);
			serverUrl = url;
		}
		return server;
	}
}
