/*
 * Adds an Object-typed data field that hides the inherited String data field.
 */
package com.norberen.commonlibrary.net;

public class GsonResultResponse extends ResultResponse {
    public Object data;
}
