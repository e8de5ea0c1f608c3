/*
 * Plain data holder for a single bid on a game, either manual or automatic, whose string form is
 * only the bidder's user name.
 */
package com.dravivik.www.Classes;

import java.sql.Date;

public class Bid {
    public enum BidType {
        Manual, Auto
    }

    public int ID = 0;
    public int GameID = 0;
    public int UserID = 0;
    public BidType Type = BidType.Manual ;
    /**
     * Date(0) is the zero-millisecond instant, used as the default instead of null.
     */
    public Date InsertDateTime = new Date(0);
    public String UserName = "";
    public String FarsiInsertDateTime = "";

    @Override
    public String toString()
    {
        return UserName;
    }
}
