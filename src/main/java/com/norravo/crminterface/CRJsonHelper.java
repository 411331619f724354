package com.norravo.crminterface;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * Turns the maps and lists of the Java API into the JSON text the native library takes; null
 * gives "".
 */
final class CRJsonHelper {
	/**
	 * Gson instances are thread-safe, so one shared instance serves every call.
	 */
	private static final Gson mGson = new Gson();

	private CRJsonHelper() {}

	static String stringMapToJsonStr(HashMap<String, String> map) {
		return map == null ? "" : mGson.toJson(map);
	}

	static String objectMapToJsonStr(HashMap<String, Object> map) {
		return map == null ? "" : mGson.toJson(map);
	}

	static String stringListToJsonStr(List<String> list) {
		return list == null ? "" : mGson.toJson(list);
	}
}
