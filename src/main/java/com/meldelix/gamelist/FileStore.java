/*
 * Interface to look up a File by string key and store one under it.
 */
package com.meldelix.gamelist;

import java.io.File;

public interface FileStore {

	File getFile(String string);

	public void putFile(String string, File file);

}
