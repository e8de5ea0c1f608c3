/*
 * Single-action interface: call takes no arguments and returns nothing.
 */
package com.dravivik.www;

public interface Trigger {
    public void call();
}
