/*
 * Loads classpath resources through the current thread's context class loader, as a stream, as
 * whole text, or as the file part of their URL. A missing resource raises FileNotFoundException.
 * The String overload of loadResourceAsString wraps that exception in a RuntimeException.
 */
package com.bin.android.shared;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class ResourceUtils {
	
	public static InputStream locateResourceAsStream(String path) throws FileNotFoundException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		InputStream in = cl.getResourceAsStream(path);
		if (in == null) throw new FileNotFoundException("Unable to find requested resource: " + path);
		return in;
	}	
	
	public static String loadResourceAsString(String resourceName) {
		try {
			return loadResourceAsString(locateResourceAsStream(resourceName));
		} catch (FileNotFoundException ex) {
			throw new RuntimeException(ex);
		}		
	}
	
	/**
	 * Reads with the platform default charset and appends the line separator after every line,
	 * including the last. So "a", newline, "b" becomes a, separator, b, separator. An empty stream
	 * gives an empty string.
	 */
	public static String loadResourceAsString(InputStream is) {

		StringBuilder result = new StringBuilder();
		BufferedReader reader = null;
		
    	try {
	    	reader = new BufferedReader(new InputStreamReader(is));
	
	    	String line = null;
	    	String newLine = System.getProperty("line.separator");
	    	while((line = reader.readLine()) != null) { 
	    		result.append(line).append(newLine); 
	    	}
	    
    	} catch (IOException ex) {
			throw new RuntimeException(ex);
    	} finally {
    		try {
    			// Closing the reader also closes the given stream. A failure here is rethrown even
    			// if reading succeeded.
    			reader.close();
    		} catch (Exception ex) {
    			throw new RuntimeException(ex);
    		}
    	}
    	
		return result.toString();

	}
	
	public static String locateResourceFileName(String path) throws FileNotFoundException {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		URL url = cl.getResource(path);
		if (url == null) throw new FileNotFoundException("Unable to find requested resource: " + path);
		// getFile returns the URL path without decoding it, so a space, for example, stays as %20.
		return url.getFile();
	}	

}
