/*
 * Unchecked exception for HTTP connection failures, so callers need not declare it; its
 * constructors pass message and cause straight to RuntimeException.
 */
package com.bin.android.shared;

/**
 * Exception that handles exceptions related to Http connections. 
 */
public class HttpException extends RuntimeException {
    
	private static final long serialVersionUID = 7725818537407037251L;
	
	public HttpException() {
		super();
	}
	
    public HttpException(String s) {
        super(s);
    }
    
    public HttpException(Throwable t) {
        super(t);
    }
    
    public HttpException(String s, Throwable t) {
    	super(s, t);
    }
}
