/*
 * Envelope of a header with code, message and count plus a data string; the getters read header
 * and throw NullPointerException if it is null.
 */
package com.dorvobex.very.oremolla.api;

public class Response {
    public header header;
    public String data;

    @Override
    public String toString() {
        return "Response{" +
                "header=" + header +
                ", data='" + data + '\'' +
                '}';
    }

    public String getCode() {
        return header.code;
    }

    public String getMessage() {
        return header.message;
    }

    public int getCount() {
        return header.count;
    }
}
