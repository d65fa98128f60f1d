package com.galnorex.bts_korean.activity;

import android.support.v7.app.AppCompatActivity;

import com.galnorex.bts_korean.database.SQLiteConnector;

/**
 * Base of the phrase screens. MY_PREFS_NAME is the preferences file that SettingsActivity writes,
 * so every setting chosen there reaches the screens.
 */
public class CommonActivity extends AppCompatActivity {

    public static final String MY_PREFS_NAME = "settings";

    protected SQLiteConnector db;
    /** "Recording" or "Text to Speech". */
    protected String radioSpeech;
}
