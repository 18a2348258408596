package com.norberen.commonlibrary.permissions;

/**
 * Result of a permission lookup; NOT_FOUND is kept apart from the granted and denied outcomes.
 */
public enum Permissions {
    // Permission access
    GRANTED,    // user has allowed this permission
    DENIED,     // user has denied this permission

    // Found flag
    NOT_FOUND   // permission is not found in your application
}
