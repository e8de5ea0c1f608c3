/*
 * Plain data holder pairing a chat message with its sender's name and display time.
 */
package com.dravivik.www.Classes;

public class ChatMessageUser {
    public String FarsiInsertDateTime = "";
    public String UserName = "";
    public String Message = "";
}
