/*
 * Parses JSON into a requested type with one shared Gson instance, and turns Gson's null result
 * into an exception.
 */
package com.eltator.gamesdk.net.utilss.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtility {

	private static final Gson GSON = new Gson();

	/**
	 * JSON 文本转为指定类型的对象；没有内容时抛出异常
	 */
	public static Object createStrongObjectFromJSON(Type type, String json) {
		Object object = GSON.fromJson(json, type);
		// Gson returns null for null, empty or literal-null input, so an empty reply body fails
		// here rather than later.
		if (object == null) {
			throw new JsonParseException("no JSON object: " + json);
		}
		return object;
	}
}
