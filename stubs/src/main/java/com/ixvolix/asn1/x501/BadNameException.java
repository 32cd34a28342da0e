/*
 * Stand-in for com.ixvolix.asn1.x501.BadNameException of the maker's ambasn library, which cannot
 * be had. Only the members the project calls.
 */
package com.ixvolix.asn1.x501;

/** A distinguished name string that cannot be parsed. */
public class BadNameException extends Exception {

    private static final long serialVersionUID = 1L;

    public BadNameException(String message) {
        super(message);
    }
}
