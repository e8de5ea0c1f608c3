/*
 * Serves city records from a process-wide cache that is filled once, from JSON stored under the
 * CityList key of the app's "Preferences" shared preferences. Both lookups call LoadData, which
 * parses only while the cache is empty, so later calls reuse the same objects. A parse failure
 * zeroes the stored CityVersion and shows a dialog whose exit opens StartUpActivity. The lookup
 * that triggered loading then works on the empty cache.
 */
package com.dravivik.www.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dravivik.www.AppUtils;
import com.dravivik.www.DialogExitCallback;
import com.dravivik.www.StartUpActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class City {
    /**
     * Holds the result of the latest LoadCities4IranState call; each call assigns a new list, so
     * earlier returned lists are not affected.
     */
    static List<City> cityList = new ArrayList<>();
    /**
     * Cache of every city; it is parsed again whenever it is empty, including when the stored
     * array has no entries.
     */
    static List<City> allCityList = new ArrayList<>();
    public int ID = 0;
    public int StateID = 0;
    public String Name = "";

    /**
     * Returns the first cached city with the given ID, or a fresh City with ID 0 and an empty name
     * when none matches.
     */
    public static City Load(final Activity activity, int CityID) {

        LoadData(activity);

        for (City city : allCityList) {
            if (city.ID == CityID) {
                return city;
            }
        }
        return new City();
    }

    /**
     * Filters by StateID and keeps the stored order: cities with StateID 4, 8, 4, asked for state
     * 4, give the first and third.
     */
    public static List<City> LoadCities4IranState(final Activity activity, int StateID) {
        cityList = new ArrayList<>();
        LoadData(activity);

        for (City city : allCityList) {
            if (city.StateID == StateID) {
                cityList.add(city);
            }
        }
        return cityList;
    }

    private static void LoadData(final Activity activity) {
        // A failed parse leaves the cache empty, so each later call parses again and shows the
        // dialog again.
        if (allCityList.size() < 1) {
            final SharedPreferences sharedPreferences = activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
            String listJson = sharedPreferences.getString("CityList", "");
            Gson converter = new Gson();

            try {
                // A null parse result throws when its length is read and is handled by the same
                // catch block.
                City[] CityListArray = converter.fromJson(listJson, City[].class);
                for (int i = 0; i < CityListArray.length; i++) {
                    allCityList.add(CityListArray[i]);
                }
            } catch (Exception ex) {
                // Stored list is unreadable: force a refresh and send the user back to start-up
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // Only CityVersion is zeroed here, separate from the ChatMessageVersion key that
                // the chat classes share.
                editor.putInt("CityVersion", 0);
                editor.commit();

                String Message = "\u0644\u06cc\u0633\u062a \u0634\u0647\u0631\u0647\u0627 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0645\u06cc\u200c\u0634\u0648\u062f." + System.getProperty("line.separator") + "\u0644\u0637\u0641\u0627 \u067e\u0633 \u0627\u0632 \u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc \u0645\u062c\u062f\u062f\u0627 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f." ;
                // When the dialog is requested, LoadData returns and the calling lookup gives a
                // default City or an empty list.
                AppUtils.showDialogWithCallback(activity, Message, true, new DialogExitCallback() {
                    @Override
                    public void onExitClicked() {
                        Intent i;

                        // No intent flags are set and the current activity is not finished, so
                        // StartUpActivity opens on top of it.
                        i = new Intent(activity, StartUpActivity.class);
                        activity.startActivity(i);
                    }
                });
            }
        }

    }

    @Override
    public String toString() {
        // Returns the city name, so toString-based adapters display it.
        return Name;
    }
}
