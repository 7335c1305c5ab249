/*
 * Wraps Gson for three conversions: an object to a JSON string, a JSON string to one object of a
 * given class, and a JSON array string to a typed list. Each call builds a fresh Gson with default
 * settings, and a primitive target class is mapped to its wrapper type before the result is cast.
 */
package com.dt.h5toolbox.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Json工具类(使用google-gson)
 */
public class JsonUtils {

	/** object to json  */
	public static String toJson(Object obj) {
		String json = new Gson().toJson(obj);
		return json;
	}

	/** json to object  */
	public static <T> Object toObject(String str, Class<T> elementType) {
		if (str != null) {
			Gson gson = new Gson();
			Object obj = gson.fromJson(str, (Type) elementType);
			// Primitives.wrap turns int.class into Integer.class, so toObject("5", int.class)
			// returns the Integer 5 instead of failing the cast.
			return Primitives.wrap(elementType).cast(obj);
		} else {
			return null;
		}
	}

	/** json to list */
	public static <T> List<T> fromJsonArray(String json, Class<T> clazz) throws Exception {
		List<T> arrayList = new ArrayList<T>();

		// A null json makes the StringReader constructor throw NullPointerException before any
		// parsing.
		StringReader reader = new StringReader(json);
		JsonElement element = null;
		try {
			JsonReader jsonReader = new JsonReader(reader);
			element = JsonParser.parseReader(jsonReader);
			// Content left after the parsed value is rejected unless the value is JSON null.
			if (!element.isJsonNull() && jsonReader.peek() != JsonToken.END_DOCUMENT) {
				throw new JsonSyntaxException("Did not consume the entire document.");
			}
		} catch (MalformedJsonException e) {
			throw new JsonSyntaxException(e);
		} catch (IOException e) {
			throw new JsonIOException(e);
		} catch (NumberFormatException e) {
			throw new JsonSyntaxException(e);
		}

		// getAsJsonArray throws IllegalStateException when the document is an object, a primitive
		// or JSON null, so only a top-level array yields a list; "[]" gives an empty one.
		for (JsonElement jsonElement : element.getAsJsonArray()) {
			Gson gson = new Gson();
			Object obj = jsonElement == null ? null : gson.fromJson(new JsonTreeReader(jsonElement), clazz);
			arrayList.add(Primitives.wrap(clazz).cast(obj));
		}
		return arrayList;
	}

}
