/*
 * Plain data holder for app-wide settings and per-list version numbers; ChatMessageVersion has no
 * initializer, so it starts at 0.
 */
package com.dravivik.www.Classes;

public class Info4App {
    public int ID = 0;
    public int AppVersion = 0;
    public String AppVersionText = "";
    public int KalaCategoryVersion = 0;
    /**
     * Holds three empty path slots by default, so indexes 0 to 2 exist unless replaced.
     */
    public String[] AppDownloadPath = new String[] {"", "", ""};
    public int CityVersion = 0;
    public int MahdodehVersion = 0;
    public int ChatMessageVersion;
    public int SpecialKalaInsertInterval = 15;
    public boolean CafeBazaar = true;

}
