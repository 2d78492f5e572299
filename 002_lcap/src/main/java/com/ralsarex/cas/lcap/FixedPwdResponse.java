/*
 * Subclass adding no members; it inherits authNumber and password from Response unchanged.
 */
package com.ralsarex.cas.lcap;

public class FixedPwdResponse extends Response {
}
