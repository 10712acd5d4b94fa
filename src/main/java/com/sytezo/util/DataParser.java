/*
 * Fills a bean from a JSONObject by reflection. For each non-static, non-final field on the bean's
 * class and its superclasses, the JSON value with the same name is converted to the field's type
 * and written in. Nested beans and list elements go through the same conversion recursively. A
 * conversion error is thrown to the caller.
 */
package com.sytezo.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 把JSON对象按同名字段填进bean(包括父类的字段). 内部bean须是有无参构造的静态内部类,
 * List 的元素类型取自泛型. JSON里没有的字段保持原值, 类型对不上时抛异常.
 */
public class DataParser {

	public static <T> T parseJSONObject(JSONObject json, T bean) throws Exception {
		Class<?> c = bean.getClass();
		// Walks up the superclasses so inherited fields are filled too, such as ResponseBaseBean's
		// r and msg.
		while (c != null && c != Object.class) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				// Skips static and final fields, such as serialVersionUID. isNull is true for both
				// a missing key and a JSON null, so either one leaves the field's default.
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || json.isNull(f.getName())) {
					continue;
				}
				// Needed because the bean fields are private.
				f.setAccessible(true);
				f.set(bean, toValue(json.get(f.getName()), f.getType(), f.getGenericType()));
			}
			c = c.getSuperclass();
		}
		return bean;
	}

	private static Object toValue(Object v, Class<?> type, Type genericType) throws Exception {
		if (type == String.class) {
			// Any JSON value becomes text; the number 12 becomes "12".
			return String.valueOf(v);
		}
		if (type == int.class || type == Integer.class) {
			// Goes through toNumber, so "3.0" and 3 both give 3; fractions are cut, so 3.9 gives
			// 3.
			return toNumber(v).intValue();
		}
		if (type == long.class || type == Long.class) {
			return toNumber(v).longValue();
		}
		if (type == float.class || type == Float.class) {
			return toNumber(v).floatValue();
		}
		if (type == double.class || type == Double.class) {
			return toNumber(v).doubleValue();
		}
		if (type == boolean.class || type == Boolean.class) {
			if (v instanceof Boolean) {
				return v;
			}
			String s = String.valueOf(v).trim();
			// Only these exact strings are accepted after trimming; "yes" or "2" throws.
			if (s.equals("true") || s.equals("1")) {
				return true;
			}
			if (s.equals("false") || s.equals("0")) {
				return false;
			}
			throw new IllegalArgumentException("not a boolean: " + v);
		}
		if (List.class.isAssignableFrom(type)) {
			JSONArray array = (JSONArray) v;
			// Reads the element type from the field's declared generic type; a raw List field
			// would fail this cast.
			Type t = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			Class<?> itemType = (Class<?>) (t instanceof ParameterizedType ? ((ParameterizedType) t).getRawType() : t);
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// Passes t as the element's generic type, so a List of Lists is unwrapped the same
				// way.
				list.add(toValue(array.get(i), itemType, t));
			}
			return list;
		}
		// 内部bean
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return parseJSONObject((JSONObject) v, constructor.newInstance());
	}

	/** 数字或数字字符串, "abc" 抛 NumberFormatException */
	private static Number toNumber(Object v) {
		if (v instanceof Number) {
			return (Number) v;
		}
		// BigDecimal takes both "12" and "12.50", so numeric strings from the server convert the
		// same way as JSON numbers.
		return new BigDecimal(String.valueOf(v).trim());
	}
}
