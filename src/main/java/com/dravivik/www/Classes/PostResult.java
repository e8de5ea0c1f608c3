/*
 * Plain data holder for a server reply's status and message text; both are null until assigned.
 */
package com.dravivik.www.Classes;

public class PostResult {
    public String Status;
    public String Message;
}
