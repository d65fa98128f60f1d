/*
 * Shows and saves the user's settings in the shared-preferences file named by
 * CommonActivity.MY_PREFS_NAME. These cover the language being learned, the language for meanings,
 * the audio source, two on/off switches and a wallpaper choice. onCreate fills the labels from
 * saved text keys, falling back to defaults, then calls loadSwitchstate to set the switches and
 * the wallpaper label and to cache the saved wallpaper in currentWallpaper. Each chooser dialog
 * preselects from saved boolean flags, saves on a single tap, updates its label and closes itself
 * through the shared dialog field. The inner ViewDialog shares selectedWallpaper and
 * currentWallpaper with the activity. Leaving by back or up restarts MainActivity with an extra.
 */
package com.galnorex.bts_korean.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorex.bts_korean.R;

import java.util.Arrays;

public class SettingsActivity extends AppCompatActivity {
    LinearLayout meaningLayout, learningLayout, speechLayout, wallpaperLayout;
    TextView learningText, meaningText, speechText, wallpaperName;
    /**
     * Every read and write in this class uses this one file name, so the keys written by the
     * dialogs and switches are the same ones read back in onCreate and loadSwitchstate.
     */
    String prefsName = CommonActivity.MY_PREFS_NAME;
    /**
     * Holds the saved "wallpaper" value as loadSwitchstate last read it, or as the OK button last
     * stored it. showDialog calls equals on it, so loadSwitchstate must have run first; onCreate
     * makes sure of that before any click can open the dialog.
     */
    String currentWallpaper;
    /**
     * Reassigned by most methods; the dialog and switch handlers declare locals with the same name
     * that hide it inside their blocks.
     */
    SharedPreferences prefs;
    SwitchCompat lockScreenSwitch, playNextSwitch;
    /**
     * Index 0 to 5 of the wallpaper tile picked in the open dialog; the OK handler maps 0 to "one"
     * through 5 to "six".
     */
    int selectedWallpaper = 0;
    /**
     * Each Create method assigns its new dialog here before showing it, so the list listeners,
     * which dismiss through this field, close the dialog that is on screen.
     */
    AlertDialog dialog;

    /**
     * Opens a single-choice list of four learning languages, preselects the saved one and, on a
     * tap, saves the choice, updates learningText and closes.
     */
    public void CreateLearning() {
        int whichOne = 0;
        CharSequence[] arr =
                {getResources().getString(R.string.english),
                        getResources().getString(R.string.korean),
                        getResources().getString(R.string.chinese),
                        getResources().getString(R.string.spanish)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // The English flag is tested first and only its absence leads to the others. With no flags
        // saved, whichOne stays 0 and English is preselected, the same as the default label in
        // onCreate. Example: only "radioLearningChinese" true gives whichOne 2.
        if (!prefs.getBoolean("radioLearningEnglish", false)) {
            if (prefs.getBoolean("radioLearningKorean", false)) {
                whichOne = 1;
            } else if (prefs.getBoolean("radioLearningChinese", false)) {
                whichOne = 2;
            }else if (prefs.getBoolean("radioLearningSpanish", false)) {
                whichOne = 3;
            }
        }
        builder.setTitle(getResources().getString(R.string.select_learning));
        // A tap on an item both saves and closes; the list has no OK or Cancel button, so a back
        // press or outside tap closes it without writing anything.
        builder.setSingleChoiceItems(arr, whichOne, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Each case writes all four flags so that exactly one is true for the next
                // preselection. It also writes an English word to "radioLearningText", which
                // onCreate puts into the label as is on the next start.
                switch (which) {
                    case 0:
                        learningText.setText(getResources().getString(R.string.english));
                        editor.putBoolean("radioLearningEnglish", true);
                        editor.putBoolean("radioLearningKorean", false);
                        editor.putBoolean("radioLearningChinese", false);
                        editor.putBoolean("radioLearningSpanish", false);
                        editor.putString("radioLearningText", "English");
                        break;
                    case 1:
                        learningText.setText(getResources().getString(R.string.korean));
                        editor.putBoolean("radioLearningKorean", true);
                        editor.putBoolean("radioLearningEnglish", false);
                        editor.putBoolean("radioLearningChinese", false);
                        editor.putBoolean("radioLearningSpanish", false);
                        editor.putString("radioLearningText", "Korean");
                        break;
                    case 2:
                        learningText.setText(getResources().getString(R.string.chinese));
                        editor.putBoolean("radioLearningChinese", true);
                        editor.putBoolean("radioLearningKorean", false);
                        editor.putBoolean("radioLearningEnglish", false);
                        editor.putBoolean("radioLearningSpanish", false);
                        editor.putString("radioLearningText", "Chinese");
                        break;
                    case 3:
                        learningText.setText(getResources().getString(R.string.spanish));
                        editor.putBoolean("radioLearningChinese", false);
                        editor.putBoolean("radioLearningKorean", false);
                        editor.putBoolean("radioLearningEnglish", false);
                        editor.putBoolean("radioLearningSpanish", true);
                        editor.putString("radioLearningText", "Spanish");
                    default:
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so reopening the dialog right away already sees the new flags.
                editor.apply();
                SettingsActivity.this.dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Works like CreateLearning for the meaning language, but the list order is Korean, English,
     * Chinese, Spanish, so index 0 here means Korean, not English.
     */
    public void CreateMeaning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        int which = 0;

        // With no flag saved, which stays 0 and Korean is preselected, matching the
        // "radioMeaningText" default in onCreate. Example: only "radioMeaningSpanish" true gives
        // 3.
        if (prefs.getBoolean("radioMeaningKorean", false)) {
            which = 0;
        } else if (prefs.getBoolean("radioMeaningEnglish", false)) {
            which = 1;
        }
        else if (prefs.getBoolean("radioMeaningChinese", false)) {
            which = 2;
        }
        else if (prefs.getBoolean("radioMeaningSpanish", false)) {
            which = 3;
        }
        builder.setTitle(getResources().getString(R.string.select_meaning));
        builder.setSingleChoiceItems(new CharSequence[]{getResources().getString(R.string.korean),
                getResources().getString(R.string.english),
                getResources().getString(R.string.chinese),
                getResources().getString(R.string.spanish)
        }, which, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.apply();
                // which is the index tapped in the four-item list built above, so it runs from 0
                // to 3.
                switch (which) {
                    case 0:
                        meaningText.setText(getResources().getString(R.string.korean));
                        // As with the learning list, all four flags are written so that only the
                        // chosen one is true, and the English word saved in "radioMeaningText" is
                        // what onCreate later displays.
                        editor.putBoolean("radioMeaningKorean", true);
                        editor.putBoolean("radioMeaningChinese", false);
                        editor.putBoolean("radioMeaningEnglish", false);
                        editor.putBoolean("radioMeaningSpanish", false);
                        editor.putString("radioMeaningText", "Korean");
                        break;

                    case 1:
                        meaningText.setText(getResources().getString(R.string.english));
                        editor.putBoolean("radioMeaningKorean", false);
                        editor.putBoolean("radioMeaningChinese", false);
                        editor.putBoolean("radioMeaningEnglish", true);
                        editor.putBoolean("radioMeaningSpanish", false);
                        editor.putString("radioMeaningText", "English");
                        break;

                    case 2:
                        meaningText.setText(getResources().getString(R.string.chinese));
                        editor.putBoolean("radioMeaningKorean", false);
                        editor.putBoolean("radioMeaningChinese", true);
                        editor.putBoolean("radioMeaningEnglish", false);
                        editor.putBoolean("radioMeaningSpanish", false);
                        editor.putString("radioMeaningText", "Chinese");
                        break;
                    case 3:
                        meaningText.setText(getResources().getString(R.string.spanish));
                        editor.putBoolean("radioMeaningKorean", false);
                        editor.putBoolean("radioMeaningChinese", false);
                        editor.putBoolean("radioMeaningEnglish", false);
                        editor.putBoolean("radioMeaningSpanish", true);
                        editor.putString("radioMeaningText", "Spanish");
                        break;
                    default:
                }
                editor.apply();
                SettingsActivity.this.dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Same pattern with two choices: index 0 is recording and index 1 is text to speech. If
     * neither flag is saved, recording is preselected, as in the onCreate default.
     */
    public void CreateSpeech() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int which = 0;
        if (prefs.getBoolean("radioRecording", false)) {
            which = 0;
        } else if (prefs.getBoolean("radiotexttoSpeech", false)) {
            which = 1;
        }
        builder.setTitle(getResources().getString(R.string.select_audio));
        builder.setSingleChoiceItems(new CharSequence[]{getResources().getString(R.string.recording),
                getResources().getString(R.string.tts), }, which
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Both flags are written each time so they never are both true. The
                        // "radioSpeechText" string is the label onCreate restores.
                        switch (which) {
                            case 0:
                                speechText.setText(getResources().getString(R.string.recording));
                                editor.putBoolean("radioRecording", true);
                                editor.putBoolean("radiotexttoSpeech", false);
                                editor.putString("radioSpeechText", "Recording");
                                break;
                            case 1:
                                speechText.setText(getResources().getString(R.string.tts));
                                editor.putBoolean("radioRecording", false);
                                editor.putBoolean("radiotexttoSpeech", true);
                                editor.putString("radioSpeechText", "Text to Speech");
                                break;
                            default:
                        }
                        editor.apply();
                        SettingsActivity.this.dialog.dismiss();
                    }
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Needs lockScreenSwitch, playNextSwitch and wallpaperName already found, because it writes to
     * all three. Both switches read false when their keys were never saved.
     */
    public void loadSwitchstate() {
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Boolean playNextOn = prefs.getBoolean("playnext", false);
        Boolean lockScreenOn = prefs.getBoolean("lockscreen", false);
        // An empty string is the default, so currentWallpaper is never null once this has run, and
        // showDialog can call equals on it.
        currentWallpaper = prefs.getString("wallpaper", "");
        // An empty value and "one" both show the first wallpaper name. A value other than these
        // seven strings leaves the label as the layout set it.
        if(currentWallpaper.equals(""))
            wallpaperName.setText(getResources().getString(R.string.wallpaper1));
        else if(currentWallpaper.equals("one"))
            wallpaperName.setText(getResources().getString(R.string.wallpaper1));
        else if(currentWallpaper.equals("two"))
            wallpaperName.setText(getResources().getString(R.string.wallpaper2));
        else if(currentWallpaper.equals("three"))
            wallpaperName.setText(getResources().getString(R.string.wallpaper3));
        else if(currentWallpaper.equals("four"))
            wallpaperName.setText(getResources().getString(R.string.wallpaper4));
        else if(currentWallpaper.equals("five"))
            wallpaperName.setText(getResources().getString(R.string.wallpaper5));
        else if(currentWallpaper.equals("six"))
            wallpaperName.setText(getResources().getString(R.string.wallpaper6));
        // setChecked does not fire the click listeners set in onCreate, so loading the state here
        // writes nothing back.
        playNextSwitch.setChecked(playNextOn);
        lockScreenSwitch.setChecked(lockScreenOn);
    }

    /**
     * super.onBackPressed finishes this activity, and finishAffinity also finishes the activities
     * beneath it with the same affinity. MainActivity is then started fresh with the "list" extra,
     * and overridePendingTransition(0, 0) turns off the transition animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("list","yes");
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Fills the labels from the saved text keys, finds the switches, loads their state and wires
     * the click handlers that open the choosers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));
        meaningLayout = findViewById(R.id.meaning);
        learningLayout = findViewById(R.id.learning);
        speechLayout = findViewById(R.id.speech);
        wallpaperLayout = findViewById(R.id.wallpaper);
        learningText = findViewById(R.id.leaningText);
        meaningText = findViewById(R.id.maeningTv);
        speechText = findViewById(R.id.speechText);
        wallpaperName = findViewById(R.id.wallpaper_name);
        // An empty saved text means no choice was made yet. The fallbacks, Korean for meaning,
        // English for learning and recording for speech, are the same items the dialogs preselect
        // when no flag is set.
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String meaningPref = prefs.getString("radioMeaningText", "");
        String learningPref = prefs.getString("radioLearningText", "");
        String savedSpeech = prefs.getString("radioSpeechText", "");
        if (meaningPref.equals("")) {
            meaningPref = getResources().getString(R.string.korean);
        }
        if (learningPref.equals("")) {
            learningPref = getResources().getString(R.string.english);
        }
        if (savedSpeech.equals("")) {
            savedSpeech = getResources().getString(R.string.recording);
        }
        meaningText.setText(meaningPref);
        learningText.setText(learningPref);
        speechText.setText(savedSpeech);
        // The switches are found before loadSwitchstate runs, because it calls setChecked on them.
        lockScreenSwitch = findViewById(R.id.lockscreen_switch_compat);
        playNextSwitch = findViewById(R.id.playnext_switch_compact);
        loadSwitchstate();

        meaningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateMeaning();
            }
        });
        learningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateLearning();
            }
        });
        speechLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateSpeech();
            }
        });
        // A click listener, not a checked-change listener, so only user taps write the key. When
        // it fires, the switch has already toggled, so isChecked is the new state.
        lockScreenSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isChecked = ((SwitchCompat) v).isChecked();
                if (isChecked) {
                    SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("lockscreen", true);
                    // commit writes to disk synchronously on the UI thread, unlike the apply calls
                    // in the dialogs.
                    editor.commit();
                } else {
                    SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("lockscreen", false);
                    editor.commit();
                }
            }
        });
        // Works the same way as the lock-screen switch, for the "playnext" key.
        playNextSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isChecked = ((SwitchCompat) v).isChecked();
                if (isChecked) {
                    SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("playnext", true);
                    editor.commit();
                } else {
                    SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("playnext", false);
                    editor.commit();
                }
            }
        });

        // A new ViewDialog is built on each tap. showDialog resets selectedWallpaper from
        // currentWallpaper, so a pick left from an earlier cancelled dialog does not carry over.
        wallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewDialog dialog = new ViewDialog();
                dialog.showDialog(SettingsActivity.this, "Error");
            }
        });
    }

    /**
     * Does the same restart of MainActivity as onBackPressed, without the super call. Returning
     * true reports the up navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finishAffinity();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("list","yes");
        startActivity(intent);
        overridePendingTransition(0, 0);
        return true;
    }

    /**
     * An inner class, so it reads and writes the activity's selectedWallpaper, currentWallpaper,
     * wallpaperName and prefs fields directly.
     */
    public class ViewDialog {
        public void showDialog(Activity activity, String msg) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside taps do not close this dialog; only OK or Cancel does.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.custom_dailog);
            // The six tiles the user taps, in the same order as indices 0 to 5 of
            // selectedWallpaper.
            final ImageView oneView = dialog.findViewById(R.id.one);
            final ImageView twoView = dialog.findViewById(R.id.two);
            final ImageView threeView = dialog.findViewById(R.id.three);
            final ImageView fourView = dialog.findViewById(R.id.four);
            final ImageView fiveView = dialog.findViewById(R.id.five);
            final ImageView sixView = dialog.findViewById(R.id.six);

            // Marker images drawn over the tiles; the code keeps at most one of them VISIBLE.
            final ImageView oneSelected = dialog.findViewById(R.id.oneP);
            final ImageView twoSelected = dialog.findViewById(R.id.twoP);
            final ImageView threeSelected = dialog.findViewById(R.id.threeP);
            final ImageView fourSelected = dialog.findViewById(R.id.fourP);
            final ImageView fiveSelected = dialog.findViewById(R.id.fiveP);
            final ImageView sixSelected = dialog.findViewById(R.id.sixP);



            // Marks the cached wallpaper and starts the pick from it, so OK without a tap keeps
            // it. A missing value counts as "one", the same as in loadSwitchstate().
            selectedWallpaper = Math.max(0, Arrays.asList("one", "two", "three", "four", "five", "six").indexOf(currentWallpaper));
            // Only the saved wallpaper's marker is shown; the others keep whatever visibility the
            // layout gives them. An unrecognised value shows no marker while selectedWallpaper is
            // still 0.
            if(currentWallpaper.equals(""))
                oneSelected.setVisibility(View.VISIBLE);
            else if(currentWallpaper.equals("one"))
                oneSelected.setVisibility(View.VISIBLE);
            else if(currentWallpaper.equals("two"))
                twoSelected.setVisibility(View.VISIBLE);
            else if(currentWallpaper.equals("three"))
                threeSelected.setVisibility(View.VISIBLE);
            else if(currentWallpaper.equals("four"))
                fourSelected.setVisibility(View.VISIBLE);
            else if(currentWallpaper.equals("five"))
                fiveSelected.setVisibility(View.VISIBLE);
            else if(currentWallpaper.equals("six"))
                sixSelected.setVisibility(View.VISIBLE);

            // Each tile handler shows its own marker, hides the other five and records its index.
            // The choice is saved only when OK is pressed.
            oneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oneSelected.setVisibility(View.VISIBLE);
                    twoSelected.setVisibility(View.GONE);
                    threeSelected.setVisibility(View.GONE);
                    fourSelected.setVisibility(View.GONE);
                    fiveSelected.setVisibility(View.GONE);
                    sixSelected.setVisibility(View.GONE);
                    selectedWallpaper = 0;
                }
            });

            twoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    twoSelected.setVisibility(View.VISIBLE);
                    oneSelected.setVisibility(View.GONE);
                    threeSelected.setVisibility(View.GONE);
                    fourSelected.setVisibility(View.GONE);
                    fiveSelected.setVisibility(View.GONE);
                    sixSelected.setVisibility(View.GONE);
                    selectedWallpaper = 1;
                }
            });
            threeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    threeSelected.setVisibility(View.VISIBLE);
                    oneSelected.setVisibility(View.GONE);
                    twoSelected.setVisibility(View.GONE);
                    fourSelected.setVisibility(View.GONE);
                    fiveSelected.setVisibility(View.GONE);
                    sixSelected.setVisibility(View.GONE);
                    selectedWallpaper = 2;
                }
            });
            fourView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fourSelected.setVisibility(View.VISIBLE);
                    oneSelected.setVisibility(View.GONE);
                    twoSelected.setVisibility(View.GONE);
                    threeSelected.setVisibility(View.GONE);
                    fiveSelected.setVisibility(View.GONE);
                    sixSelected.setVisibility(View.GONE);
                    selectedWallpaper = 3;
                }
            });
            fiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fiveSelected.setVisibility(View.VISIBLE);
                    oneSelected.setVisibility(View.GONE);
                    twoSelected.setVisibility(View.GONE);
                    threeSelected.setVisibility(View.GONE);
                    fourSelected.setVisibility(View.GONE);
                    sixSelected.setVisibility(View.GONE);
                    selectedWallpaper = 4;
                }
            });
            sixView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sixSelected.setVisibility(View.VISIBLE);
                    oneSelected.setVisibility(View.GONE);
                    twoSelected.setVisibility(View.GONE);
                    threeSelected.setVisibility(View.GONE);
                    fourSelected.setVisibility(View.GONE);
                    fiveSelected.setVisibility(View.GONE);
                    selectedWallpaper = 5;
                }
            });

            // Both buttons are looked up in the dialog's own layout, not in the activity's.
            final Button cancelButton = dialog.findViewById(R.id.cancel);
            final Button okButton = dialog.findViewById(R.id.ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the index to the stored string and to the matching label. Example:
                    // index 3, from tapping the fourth tile, stores "four" and shows the
                    // wallpaper4 string. An index outside 0 to 5 would save nothing.
                    if(selectedWallpaper == 0){
                        wallpaperName.setText(getResources().getString(R.string.wallpaper1));
                        SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("wallpaper", "one");
                        editor.apply();
                    } else if(selectedWallpaper == 1){
                        wallpaperName.setText(getResources().getString(R.string.wallpaper2));
                        SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("wallpaper", "two");
                        editor.apply();
                    }else if(selectedWallpaper == 2){
                        wallpaperName.setText(getResources().getString(R.string.wallpaper3));
                        SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("wallpaper", "three");
                        editor.apply();
                    } else if(selectedWallpaper == 3){
                        wallpaperName.setText(getResources().getString(R.string.wallpaper4));
                        SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("wallpaper", "four");
                        editor.apply();
                    } else if(selectedWallpaper == 4){
                        wallpaperName.setText(getResources().getString(R.string.wallpaper5));
                        SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("wallpaper", "five");
                        editor.apply();
                    } else  if(selectedWallpaper == 5) {
                        wallpaperName.setText(getResources().getString(R.string.wallpaper6));
                        SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("wallpaper", "six");
                        editor.apply();
                    }
                    // prefs here is the activity field, since the locals above are out of scope.
                    // Because apply has already updated the in-memory preferences, this reads the
                    // value just stored, so the next dialog opens with the new wallpaper marked.
                    currentWallpaper = prefs.getString("wallpaper", "");
                    dialog.dismiss();
                }
            });

            // Closes without saving or touching currentWallpaper. Any change to selectedWallpaper
            // made in this dialog is replaced the next time showDialog runs.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }
}
