/*
 * Checked exception that carries only a message, declared by plist value accessors such as
 * getReal.
 */
package com.quateren.libremoteconfig.plistparser;

public class PListException extends Exception {

    /**
     * Version ID for serialization.
     */
    private static final long serialVersionUID = -25654181693929101L;

    public PListException(String message) {
        super(message);
    }
}
