/*
 * An empty final class: it declares no fields, constructors or methods.
 */
package com.meldelix.gamelist;

public final class ReservedHolder {
}
