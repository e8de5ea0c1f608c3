/*
 * Plain data holder for one auction game and the item on offer. Each price is kept both as a
 * number and as a display title, times are preformatted strings, and the string form is the game
 * title.
 */
package com.dravivik.www.Classes;

public class Game {
    public enum GameStatusList {
        NotStarted, Started, Ended
    }

    public int ID = 0;
    public String Title = "";
    public String Description = "";
    public String KalaDescription = "";
    public int KalaID = 0;
    public String KalaTitle = "";
    public int InitialPrice = 0;
    public String InitialPriceTitle = "";
    public int CurrentPrice = 0;
    public String CurrentPriceTitle = "";
    public int KalaPrice = 0;
    public String KalaPriceTitle = "";
    public int MaxAutoBid = 0;
    /**
     * New games default to NotStarted until a status is assigned.
     */
    public GameStatusList Status = GameStatusList.NotStarted;
    public String FarsiStartDateTime = "";
    public String FarsiEndDateTime = "";
    public String FarsiExtendedEndDateTime = "";
    public String FarsiInsertDateTime = "";
    /**
     * Holds three empty image slots by default, so indexes 0 to 2 exist unless deserialised data
     * replaces the array.
     */
    public String[] ImageList = new String[] {"", "", ""};
    public String LastBidderTitle = "";
    public int RemainedTime = 0;
    public String FreePriceTitle = "";
    public String FreePriceTitleBig = "";

    @Override
    public String toString()
    {
        return Title;
    }
}
