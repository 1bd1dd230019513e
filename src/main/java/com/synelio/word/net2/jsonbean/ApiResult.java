/*
 * Gson fills the public fields; which codes mean success is up to each caller.
 */
package com.synelio.word.net2.jsonbean;

/**
 * Envelope of the backend's answers: a status code, the data and a message.
 */
public class ApiResult<T> {
    public int code;
    public T data;
    public String msg;
}
