/*
 * Declares an empty class with no fields or methods.
 */
package com.norberen.commonlibrary.multi_download.demo;

public class TaskListAdapter {
}
