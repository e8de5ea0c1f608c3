/*
 * Plain action hook: one method, invoke, taking and returning nothing.
 */
package com.dravivik.www;

public interface Callback {
    void invoke();
}
