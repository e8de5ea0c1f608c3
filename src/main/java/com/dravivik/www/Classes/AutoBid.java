/*
 * Plain data holder for one user's automatic bidding allowance on a game, whose string form shows
 * the bids left over the total.
 */
package com.dravivik.www.Classes;

import java.sql.Date;

public class AutoBid {
    public enum AutoBidStatus {
        Stopped, Running, Ended, Canceled
    }

    public int ID = 0;
    public int GameID = 0;
    public int UserID = 0;
    public int TotalBid = 0;
    public int UsedBid = 0;
    public AutoBidStatus Status = AutoBidStatus.Running;
    /**
     * Date(0) is the zero-millisecond instant, used as the default instead of null.
     */
    public Date InsertDateTime = new Date(0);

    @Override
    public String toString()
    {
        // The remainder is derived here: TotalBid 10 and UsedBid 3 give "(7/10)"; if UsedBid
        // exceeds TotalBid the first number prints negative.
        return "(" + (TotalBid - UsedBid) + "/" + TotalBid + ")";
    }
}
