/*
 * Empty package-private class with no fields or methods.
 */
package com.meldelix.gamelist;

class ContactPlaceholder
{
}
