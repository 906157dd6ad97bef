package com.meldelix.gamelist;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection helpers for finding setters and constructors.
 */
public final class ReflectionUtils {

	public static final String[] PREFIXES = { "get", "set", "is", "add", "has" };

	/**
	 * Capitalizes the first letter of the given string.
	 */
	public static String capitalize(final String name) {
		if (name == null)
			return null;
		// An empty name throws StringIndexOutOfBoundsException. Example: "title" becomes "Title".
		return name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	/**
	 * Find a setter method for a given class.
	 */
	public static Method findSetterMethod(final Class<?> clz, final String name, final Class<?> type) {
		String setterName = capitalize(name);
		Method method = null;
		try {
			// getMethod finds only public methods, inherited ones included, and needs an exact
			// parameter type. A setter taking int is not found for Integer.class, and the result
			// is then null.
			method = clz.getMethod("set" + setterName, type);
		} catch (final SecurityException e) {
			/* Don't care about this exception */
		} catch (final NoSuchMethodException e) {
			/* Don't care about this exception */
		}
		return method;
	}

	/**
	 * Returns the first public one-argument method named "set" plus the capitalized name. Which
	 * overload comes first is not specified by getMethods. Returns null when there is none.
	 */
	public static Method findSetter(final Class<?> clz, final String name) {
		String setterName = "set" + capitalize(name);
		Class<?> currentClass = clz;
		String currentName;

		while (currentClass != null) {
			try {
				for (final Method method : clz.getMethods()) {
					currentName = method.getName();
					if (setterName.equals(currentName) && method.getParameterTypes().length == 1) {
						return method;
					}
				}
				currentClass = currentClass.getSuperclass();
			} catch (final SecurityException e) {
				/* Don't care about this exception */
				break;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> Constructor<T> findConstructor(final Class<T> clz, final Integer argc) {
		// Only public constructors are checked. A null argc throws NullPointerException on
		// unboxing. Among constructors with the same arity, the one returned depends on an order
		// getConstructors does not specify.
		for (final Constructor<?> _constructor : ((Class<?>) clz).getConstructors()) {
			if (_constructor.getParameterTypes().length == argc) {
				return (Constructor<T>) _constructor;
			}
		}
		return null;
	}
}
