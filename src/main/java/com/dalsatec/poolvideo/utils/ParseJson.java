package com.dalsatec.poolvideo.utils;

import com.dalsatec.poolvideo.entity.Status;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson parsing of server bodies, mainly the Status body of a server error.
 */
public class ParseJson {

	/**
	 * The status's errorMessage, else its status, else the body itself ("" for null); never null.
	 */
	public static String getStatusAsString(String body) {
		Status status = getStatusAsModel(body);
		if (status != null) {
			if (status.getErrorMessage() != null && !"".equals(status.getErrorMessage())) {
				return status.getErrorMessage();
			}
			if (status.getStatus() != null) {
				return status.getStatus();
			}
		}
		return body == null ? "" : body;
	}

	/**
	 * The body as a Status, or null when it is not one.
	 */
	public static Status getStatusAsModel(String body) {
		try {
			return parse(body, Status.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static <T> T parse(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, clazz);
	}
}
