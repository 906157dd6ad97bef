/*
 * Argument implementation that adds an id, a value and a settable index to the interface's
 * properties; toString combines expression, id and label.
 */
package com.meldelix.gamelist;

public class ArgumentBean implements Argument {

	@Override
	public String toString() {
		// Example: expression "x", id null, label "L" formats as "Arg: x null L", since %s prints
		// null as the word null.
		return String.format("Arg: %s %s %s", getExpression(), getId(), getLabel());
	}

	private String label;
	private String expression;
	private Object value;
	private String id;
	@SuppressWarnings("unused")
	private Integer index;
	private String typeName;
	private Bean bean;

	public void setIndex(final Integer index) {
		this.index = index;
	}

	@Override
	public String getExpression() {
		return expression;
	}

	@Override
	public void setExpression(final String expression) {
		this.expression = expression;
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(final String label) {
		this.label = label;
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public void setTypeName(final String typeName) {
		this.typeName = typeName;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(final Object value) {
		this.value = value;
	}

	@Override
	public Bean getBean() {
		return bean;
	}

	@Override
	public void setBean(final Bean bean) {
		this.bean = bean;
	}
}
