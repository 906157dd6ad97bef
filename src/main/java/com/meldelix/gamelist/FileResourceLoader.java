package com.meldelix.gamelist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Loads resources from the file system.
 */
public class FileResourceLoader implements ResourceLoader {

	/**
	 * Opens an input stream on the given file.
	 */
	public InputStream openFile(final File file) throws FileNotFoundException {
		// The caller owns the returned stream and must close it. A missing or unreadable file
		// throws FileNotFoundException.
		return new FileInputStream(file);
	}

	@Override
	public InputStream getResource(final String path) throws FileNotFoundException {
		// A relative path resolves against the process working directory.
		return openFile(new File(path));
	}

	@Override
	public Reader getReader(final File file) throws FileNotFoundException {
		// No charset is given, so the platform default charset decodes the file.
		return new InputStreamReader(openFile(file));
	}
}
