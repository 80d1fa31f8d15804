/*
 * Wraps a Class as the Type that JsonUtility.createStrongObjectFromJSON takes.
 */
package com.eltator.gamesdk.net.utilss.reflection;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ReflectionUtils {

	public static Type discoverType(Class<?> clazz) {
		return TypeToken.get(clazz).getType();
	}
}
