package com.meldelix.gamelist;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;

/**
 * Minimal BeanFactory that keeps bean instances in maps keyed by bean class
 * and by resolved bean name.
 */
@SuppressWarnings("rawtypes")
public class BeanRegistry implements BeanFactory {

	/**
	 * Registered instances by bean class and by name. Registering a bean
	 * under an existing key replaces the earlier instance.
	 */
	private Map<Class<?>, Object> beansByType = new HashMap<Class<?>, Object>();
	private Map<String, Object> beansByName = new HashMap<String, Object>();

	/**
	 * Registers the bean's instance by its class and, if it has one, by its name.
	 * 
	 * @param bean
	 */
	public void register(final Bean bean) {
		// A null bean class is accepted as a HashMap key. A second bean of the same class replaces
		// the first in this map.
		getBeansByType().put(bean.getBeanClass(), bean.getInstance());
		if (bean.resolveName() != null) {
			// When the name is null, the alias becomes the key. A bean with neither is reachable
			// only by class.
			getBeansByName().put(bean.resolveName(), bean.getInstance());
		}
	}

	/**
	 * Looks up a bean by name.
	 */
	@Override
	public Object getBean(final String name) {
		return getBeansByName().get(name);
	}

	/**
	 * Looks up a bean by name; the type is not checked.
	 */
	@Override
	public <T> T getBean(final String name, final Class<T> type) {
		// Unchecked cast. A wrong type fails with ClassCastException where the caller uses the
		// result, not here.
		return (T) getBeansByName().get(name);
	}

	/**
	 * Looks up a bean by its registered class.
	 */
	@Override
	public <T> T getBean(final Class<T> type) {
		// Needs the exact registered class. Asking for a supertype or interface returns null.
		return (T) getBeansByType().get(type);
	}

	/**
	 * Not implemented; always returns null.
	 */
	@Override
	public Object getBean(final String name, final Object... args) {
		return null;
	}

	/**
	 * Not implemented; always returns false.
	 */
	@Override
	public boolean containsBean(final String name) {
		return false;
	}

	/**
	 * Not implemented; always returns false.
	 */
	@Override
	public boolean isSingleton(final String name) {
		return false;
	}

	/**
	 * Not implemented; always returns false.
	 */
	@Override
	public boolean isPrototype(final String name) {
		return false;
	}

	/**
	 * Not implemented; always returns false.
	 */
	@Override
	public boolean isTypeMatch(final String name, final Class type) {
		return false;
	}

	/**
	 * Not implemented; always returns null.
	 */
	@Override
	public Class<?> getType(final String name) {
		return null;
	}

	/**
	 * Not implemented; always returns null.
	 */
	@Override
	public String[] getAliases(final String name) {
		return null;
	}

	/**
	 * Returns the live map, so changes made through it affect later lookups.
	 */
	public Map<Class<?>, Object> getBeansByType() {
		return beansByType;
	}

	/**
	 * Returns the live map, so changes made through it affect later lookups.
	 */
	public Map<String, Object> getBeansByName() {
		return beansByName;
	}
}
