/*
 * Read-write contract for one argument tied to a Bean, carrying expression, label and type name.
 */
package com.meldelix.gamelist;

public interface Argument {

	String getExpression();

	void setExpression(String expression);

	Bean getBean();

	void setBean(Bean bean);

	String getLabel();

	void setLabel(String label);

	String getTypeName();

	void setTypeName(String typeName);
}
