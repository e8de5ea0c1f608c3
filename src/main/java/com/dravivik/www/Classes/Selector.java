/*
 * Plain data holder for one pop-up selector entry, which is typed as normal or as a parent or
 * child category entry and carries a Parent value and colour strings; its string form is the
 * title.
 */
package com.dravivik.www.Classes;

public class Selector {
    public enum PopUpSelectorItemType {
        Normal, KalacategoryParent, KalacategoryChild
    }

    public PopUpSelectorItemType MenuItemType = PopUpSelectorItemType.Normal;
    public int ItemID = 0;
    public int Parent = 0;
    public String Title = "";
    public String TextColor = "";
    public String BackGroundColor = "";

    @Override
    public String toString() {
        return Title;
    }
}
