package com.galnorex.bts_korean.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a list of strings in SharedPreferences, stored as one JSON array under FAVORITES.
 */
public class DrawerList {

    public final static String PREFS_NAME = "DRAWER_LIST";            // NAME OF THE LOCAL STORE
    public final static String FAVORITES = "d_list";                 // NAME OF THE DATA TO STORE

    // LOAD THE SETTINGS
    public static ArrayList<String> loadLists(Context context){
        SharedPreferences settings;
        List<String> lists;
        // Stays null when nothing has been stored yet, so callers get null rather than an empty
        // list.
        ArrayList<String> dLists = null;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if(settings.contains(FAVORITES)){
            String jsonFavorites = settings.getString(FAVORITES, null);

            // These field rules do nothing for a String array. Its elements are read as plain JSON
            // strings.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .excludeFieldsWithoutExposeAnnotation() //If you want to only use fields that are marked with the @Exposed annotation, you need to instruct the Gson instance to use this policy
                    .create();

            // A stored JSON null gives a null array, and Arrays.asList then throws.
            String[] favoriteItems = gson.fromJson(jsonFavorites, String[].class);
            // Arrays.asList is fixed-size. Copying it into an ArrayList lets callers add and
            // remove items.
            lists = Arrays.asList(favoriteItems);
            dLists = new ArrayList<String>(lists);

        }
        return(dLists);
    }
    public static void removeLIst(Context context){

        ArrayList<String> projectData = loadLists(context);

        if (projectData != null) {
            Log.d("Robin", "before remove" + projectData.size());

            // iterate backwards so that removing an item does not skip the next one
            for (int i = projectData.size() - 1; i >= 0; i--) {
                projectData.remove(projectData.get(i));
                Log.d("Robin", "after remove" + projectData.size());

            }
            // Writes back the now-empty list, so later loads return an empty list instead of null.
            storeDrawerLists(context, projectData);
        }
    }

    public static void storeDrawerLists(Context context, List<String> favorites){
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        String jsonFavorites = gson.toJson(favorites);
        editor.putString(FAVORITES, jsonFavorites);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }
}
