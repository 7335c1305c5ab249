package com.dt.h5toolbox.utils;

import com.zenvivel.utils.g;
import com.google.gson.internal.bind.e;
import com.google.gson.j;
import com.google.gson.o;
import com.google.gson.p;
import com.google.gson.stream.a;
import com.google.gson.stream.b;
import com.google.gson.stream.d;
import com.google.gson.t;
import com.google.gson.x;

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
		String json = new j().a(obj);
		return json;
	}

	/** json to object  */
	public static <T> Object toObject(String str, Class<T> elementType) {
		// A null string yields null without parsing.
		if (str != null) {
			j gson = new j();
			Object obj = gson.a(str, (Type) elementType);
			return g.a(elementType).cast(obj);
		} else {
			return null;
		}
	}

	/** json to list */
	public static <T> List<T> fromJsonArray(String json, Class<T> clazz) throws Exception {
		List<T> arrayList = new ArrayList<T>();

		StringReader reader = new StringReader(json);
		o element = null;
		try {
			a jsonReader = new a(reader);
			element = t.a(jsonReader);
			// Content left after the parsed value is rejected unless element.d() holds.
			if (!element.d() && jsonReader.r() != b.END_DOCUMENT) {
				throw new x("Did not consume the entire document.");
			}
		} catch (d e) {
			throw new x(e);
		} catch (IOException e) {
			throw new p(e);
		} catch (NumberFormatException e) {
			throw new x(e);
		}

		for (o jsonElement : element.a()) {
			j gson = new j();
			// A null element skips parsing and passes null to the cast.
			Object obj = jsonElement == null ? null : gson.a(new e(jsonElement), clazz);
			arrayList.add(g.a(clazz).cast(obj));
		}
		return arrayList;
	}

}
