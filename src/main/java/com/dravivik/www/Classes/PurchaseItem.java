/*
 * Plain data holder for one store item, with its price as a number and a title, a handling type,
 * display texts for before and after purchase, and optional link and store identifiers.
 */
package com.dravivik.www.Classes;

public class PurchaseItem {
    public enum PurchaseItemType {
        Undefined, From3rdParty, HandleLocally, PayCash
    }

    public int ID = 0;
    public String Title = "";
    public int Price = 0;
    public String PriceTitle = "";
    public int Gilip = 0;
    public boolean UnLimitedQuantityInStore = false;
    public int MinPointAfterPurchase = 0;
    /**
     * Starts as Undefined until a type is assigned.
     */
    public PurchaseItemType Type = PurchaseItemType.Undefined;
    public boolean Visible = true;
    public String DescriptionSmall = "";
    public String Description = "";
    public String DescriptionBeforePurchase = "";
    public String DescriptionAfterPurchase = "";
    public String URL = "";
    public String BazaarID = "";
    /**
     * Holds three empty image slots by default, so indexes 0 to 2 exist unless replaced.
     */
    public String[] ImageList = new String[] {"", "", ""};
}
