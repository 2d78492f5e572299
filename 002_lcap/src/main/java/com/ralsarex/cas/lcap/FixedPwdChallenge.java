/*
 * Subclass adding no members; it inherits authNumber and minPwdSize from Challenge unchanged.
 */
package com.ralsarex.cas.lcap;

public class FixedPwdChallenge extends Challenge {
}
