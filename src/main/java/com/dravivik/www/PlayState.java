/*
 * Play permission state; PlayCheckResponseHandler sets Yes or No, and Undetermined is neither.
 */
package com.dravivik.www;

enum PlayState {
    Undetermined,
    Yes,
    No,
}
