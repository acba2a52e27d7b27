/*
 * Status part of Response holding code, message and a count; toString wraps both strings in single
 * quotes.
 */
package com.dorvobex.very.oremolla.api;

class header {
    public String code;
    public String message;
    public int count;

    @Override
    public String toString() {
        return "header{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", count=" + count +
                '}';
    }
}
