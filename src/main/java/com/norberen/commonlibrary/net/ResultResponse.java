/*
 * Plain model of a server reply holding message, statusCode and a String data field, with
 * read-only accessors for code and message.
 */
package com.norberen.commonlibrary.net;

public class ResultResponse {

    protected String message;
    protected int statusCode;
    public String data;

    public int getResultCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }


}
