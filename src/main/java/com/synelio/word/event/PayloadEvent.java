/*
 * Immutable event pairing an int code with a typed payload, which may be null; the code is a
 * public field and the payload is read through getPayload.
 */
package com.synelio.word.event;

/**
 * EventBus message with a code and a value of any type.
 */
public class PayloadEvent<T> {
    public final int code;
    private final T payload;

    public PayloadEvent(int code, T payload) {
        this.code = code;
        this.payload = payload;
    }

    public T getPayload() {
        return payload;
    }
}
