/*
 * Contract for rendering an object as XML text in a StringBuffer, allowed to throw
 * MalformedRequestException.
 */
package com.ralsarex.cas.lcap;

public interface XMLMessage {
	public StringBuffer toXMLString() throws MalformedRequestException;
}
