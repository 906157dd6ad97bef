/*
 * Declares an empty final class with no fields or methods.
 */
package com.meldelix.gamelist;

public final class ResourceIds2 
{
}
