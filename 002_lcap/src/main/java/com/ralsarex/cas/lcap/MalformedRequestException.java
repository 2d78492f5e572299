/*
 * Checked exception that carries only a message, so callers must catch it or declare it.
 */
package com.ralsarex.cas.lcap;

/**
 * LCAP报文不合法：toXMLString与AuthMessageParser抛出
 */
public class MalformedRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public MalformedRequestException(String message) {
		super(message);
	}
}
