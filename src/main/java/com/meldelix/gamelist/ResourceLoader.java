package com.meldelix.gamelist;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Source of streams and readers. Callers close whatever they receive.
 */
public interface ResourceLoader {
	/**
	 * @return An InputStream on the resource at the given path.
	 */
	InputStream getResource(String path) throws IOException;

	/**
	 * @return A Reader on the given file.
	 */
	Reader getReader(File file) throws IOException;
}
