/*
 * Plain Argument implementation holding only the four interface properties in fields, each getter
 * returning exactly what its setter stored; unlike ArgumentBean it has no id, value, index or
 * toString override.
 */
package com.meldelix.gamelist;

public class SimpleArgument implements Argument {

	private Bean bean;
	private String label;
	private String typeName;
	private String expression;
	
	@Override
	public String getExpression() {
		return expression;
	}

	@Override
	public void setExpression(String expression) {
		this.expression = expression;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public Bean getBean() {
		return bean;
	}

	@Override
	public void setBean(Bean bean) {
		this.bean = bean;
	}

	@Override
	public String getTypeName() {
		return this.typeName;
	}

	@Override
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
}
