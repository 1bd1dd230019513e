/*
 * Immutable event holding an int code and an optional text, both fixed at construction.
 */
package com.synelio.word.event;

/**
 * EventBus message identified by a code (80xxx), with an optional text.
 */
public class EventMessage {
    private final int code;
    private final String message;

    /**
     * Code-only events leave message null, so readers of getMessage must handle null.
     */
    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
