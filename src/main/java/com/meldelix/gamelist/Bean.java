/*
 * Mutable description of a bean: naming fields, descriptive text, properties, constructor
 * arguments, a binding scope and, once made, its instance and class. BeanRegistry reads
 * getBeanClass, getInstance and resolveName when registering one. A new object starts with every
 * field null except parameters.
 */
package com.meldelix.gamelist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Bean {

	private String name;

	@Override
	public String toString() {
		// Example: name "a", alias null, qualifier "q" gives "Bean: a null q".
		return String.format("Bean: %s %s %s", getName(), getAlias(), getQualifier());
	}

	private String alias;
	private String qualifier;
	private String label;
	private String description;
	private String key;
	private Boolean singleton;

	private Map<String, String> properties;
	private BindingType scope;

	private Collection<Argument> arguments;
	private Object instance;
	private Class<?> beanClass;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(final String alias) {
		this.alias = alias;
	}

	public String getQualifier() {
		return qualifier;
	}

	public void setQualifier(final String qualifier) {
		this.qualifier = qualifier;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public void setSingleton(final Boolean singleton) {
		this.singleton = singleton;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(final Map<String, String> properties) {
		this.properties = properties;
	}

	public void setScope(final BindingType scope) {
		this.scope = scope;
	}

	public Collection<Argument> getArguments() {
		return arguments;
	}

	public void setArguments(final Collection<Argument> arguments) {
		this.arguments = arguments;
	}

	public Object getInstance() {
		return instance;
	}

	public void setInstance(final Object instance) {
		this.instance = instance;
	}

	public Class<?> getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(final Class<?> beanClass) {
		this.beanClass = beanClass;
	}

	/**
	 * Name wins over alias: name "a" and alias "b" give "a"; name null and alias "b" give "b";
	 * both null give null, which BeanRegistry treats as no name entry.
	 */
	public String resolveName() {
		if (getName() != null)
			return getName();
		if (getAlias() != null)
			return getAlias();
		return null;
	}

	private String title;

	private String summary;

	private String note;

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(final String summary) {
		this.summary = summary;
	}

	public String getNote() {
		return note;
	}

	public void setNote(final String note) {
		this.note = note;
	}

	/**
	 * Starts as an empty ArrayList and has no setter, so it is never null; the getter returns this
	 * list itself, so callers add to it directly.
	 */
	private List<ArgumentBean> parameters = new ArrayList<ArgumentBean>();

	public List<ArgumentBean> getParameters() {
		return parameters;
	}
}
