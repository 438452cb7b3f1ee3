package com.dalsatec.poolvideo.api;

/**
 * Gives the one Server of the app. PRODUCTION_MODEL false keeps the analytics calls on.
 */
public class AndroidServerFactory {

	public static boolean PRODUCTION_MODEL = false;

	private static Server server;

	public static synchronized Server getServer() {
		if (server == null) {
			server = new RestServer(System.getProperty("poolvideo.server",
					"http://api.poolvideo.example"));
		}
		return server;
	}
}
