/*
 * Provides the province list from entries hard-coded in LoadData, kept in one static list that the
 * first Load call of any kind fills. Load() and Load(StateID) fill the list in LoadData's order.
 * Load4Menu adds ID 8 first and then the full list, so ID 8 appears twice. Whichever method runs
 * first decides the list's content for the rest of the process, since every method fills it only
 * while it is empty.
 */
package com.dravivik.www.Classes;

import java.util.ArrayList;
import java.util.List;

public class IranState {
    /**
     * Shared by all Load methods and returned directly, so callers receive this live list, not a
     * copy.
     */
    static List<IranState> iranStateList = new ArrayList<>();
    public int ID = 0;
    public String Name = "";

    /**
     * Appends without checking for duplicates, so the same ID can appear more than once.
     */
    private static void AddState(int ID, String Name) {
        IranState iranState = new IranState();
        iranState.ID = ID;
        iranState.Name = Name;
        iranStateList.add(iranState);
    }

    /**
     * Returns the first entry with a matching ID, or a fresh object with ID 0 and an empty name.
     * After Load4Menu, ID 8 matches the front entry, which carries the same name string as the
     * later one.
     */
    public static IranState Load(int StateID) {
        IranState returnValue = new IranState();
        if (iranStateList.size() < 1) {
            LoadData();
        }
        for (IranState iranState : iranStateList) {
            if (iranState.ID == StateID) {
                returnValue = iranState;
                break;
            }
        }
        return returnValue;
    }

    /**
     * If Load4Menu ran first, this returns its list with the extra ID 8 entry at the front.
     */
    public static List<IranState> Load() {
        if (iranStateList.size() < 1) {
            LoadData();
        }
        return iranStateList;
    }

    public static List<IranState> Load4Menu() {
        if (iranStateList.size() < 1) {
            iranStateList.clear();
            // Tehran is put first for the menu, then the full list follows
            AddState(8, "\u062a\u0647\u0631\u0627\u0646");
            LoadData();
        }
        return iranStateList;
    }

    /**
     * IDs 1 to 31 each appear once, but not in numeric order: 24 to 30 come before 20 to 23, so a
     * list position is not ID minus one, and entries must be looked up by ID.
     */
    private static void LoadData() {
        AddState(1, "\u0622\u0630\u0631\u0628\u0627\u06cc\u062c\u0627\u0646 \u0634\u0631\u0642\u06cc");
        AddState(2, "\u0622\u0630\u0631\u0628\u0627\u06cc\u062c\u0627\u0646 \u063a\u0631\u0628\u06cc");
        AddState(3, "\u0627\u0631\u062f\u0628\u06cc\u0644");
        AddState(4, "\u0627\u0635\u0641\u0647\u0627\u0646");
        AddState(5, "\u0627\u0644\u0628\u0631\u0632");
        AddState(6, "\u0627\u06cc\u0644\u0627\u0645");
        AddState(7, "\u0628\u0648\u0634\u0647\u0631");
        AddState(8, "\u062a\u0647\u0631\u0627\u0646");
        AddState(9, "\u0686\u0647\u0627\u0631 \u0645\u062d\u0627\u0644 \u0648 \u0628\u062e\u062a\u06cc\u0627\u0631\u06cc");
        AddState(10, "\u062e\u0631\u0627\u0633\u0627\u0646 \u062c\u0646\u0648\u0628\u06cc");
        AddState(11, "\u062e\u0631\u0627\u0633\u0627\u0646 \u0631\u0636\u0648\u06cc");
        AddState(12, "\u062e\u0631\u0627\u0633\u0627\u0646 \u0634\u0645\u0627\u0644\u06cc");
        AddState(13, "\u062e\u0648\u0632\u0633\u062a\u0627\u0646");
        AddState(14, "\u0632\u0646\u062c\u0627\u0646");
        AddState(15, "\u0633\u0645\u0646\u0627\u0646");
        AddState(16, "\u0633\u06cc\u0633\u062a\u0627\u0646 \u0648 \u0628\u0644\u0648\u0686\u0633\u062a\u0627\u0646");
        AddState(17, "\u0641\u0627\u0631\u0633");
        AddState(18, "\u0642\u0632\u0648\u06cc\u0646");
        AddState(19, "\u0642\u0645");
        AddState(24, "\u06af\u0644\u0633\u062a\u0627\u0646");
        AddState(25, "\u06af\u06cc\u0644\u0627\u0646");
        AddState(26, "\u0644\u0631\u0633\u062a\u0627\u0646");
        AddState(27, "\u0645\u0627\u0632\u0646\u062f\u0631\u0627\u0646");
        AddState(28, "\u0645\u0631\u06a9\u0632\u06cc");
        AddState(29, "\u0647\u0631\u0645\u0632\u06af\u0627\u0646");
        AddState(30, "\u0647\u0645\u062f\u0627\u0646");
        AddState(20, "\u06a9\u0631\u062f\u0633\u062a\u0627\u0646");
        AddState(21, "\u06a9\u0631\u0645\u0627\u0646");
        AddState(22, "\u06a9\u0631\u0645\u0627\u0646\u0634\u0627\u0647");
        AddState(23, "\u06a9\u0647\u06af\u06cc\u0644\u0648\u06cc\u0647 \u0648 \u0628\u0648\u06cc\u0631 \u0627\u062d\u0645\u062f");
        AddState(31, "\u06cc\u0632\u062f");
    }

    /**
     * Returns the name, so toString-based adapters display it.
     */
    @Override
    public String toString() {
        return Name;
    }
}
