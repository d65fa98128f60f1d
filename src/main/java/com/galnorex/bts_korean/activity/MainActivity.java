/*
 * Shows one Korean line at a time from a set loaded out of the local database, with its English
 * line, a romanization or an explanation underneath. It sounds the line either through a Korean
 * text-to-speech engine or through an mp3 recording that the inner play task caches on external
 * storage and downloads from Firebase Storage when it is missing. The position in the set lives in
 * iterator. The next, previous and play handlers move and correct it using the nextPressed,
 * previousPressed, advanceOnNext and pendingDecrement flags, and save it to shared preferences so
 * that onResume and later launches redraw the same item. onCreate runs its setup steps in a fixed
 * order, because each step reads fields that the earlier ones set.
 */
package com.galnorex.bts_korean.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;
import android.support.design.chip.Chip;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galnorex.bts_korean.R;
import com.galnorex.bts_korean.database.SQLiteConnector;
import com.galnorex.bts_korean.lockscreen.LockScreen;
import com.galnorex.bts_korean.model.category;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.crizin.KoreanRomanizer;

/**
 * db, radioSpeech and MY_PREFS_NAME are not declared here and are inherited from CommonActivity's
 * side. The activity also receives drawer item picks through onNavigationItemSelected.
 */
public class MainActivity extends CommonActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Index into learningList. After a launch, a resume or a previous press it is the shown item.
     * After a next press it is one past the shown item, for example 5 while item 4 is on screen.
     * It is saved under the key iterator.
     */
    int iterator =0;
    CheckBox favCheckBox;
    TextView categoryText, progressText, favCount, favName, meaningText, learningText;
    ImageButton previousButton, nextButton, playButton, menuButton, soundButton, muteButton,
            favouriteButton, settingButton, stopButton;
    SharedPreferences prefs,defaultPrefs;
    TextToSpeech tts;
    /**
     * stopRequested is set by the stop button and makes the next play press resume the paused
     * player instead of starting over; next and previous clear it. previousPressed and nextPressed
     * record which step button was used last. nextPressed is also cleared by play and restored at
     * create from the key isNextPressed.
     */
    Boolean stopRequested = false, previousPressed = false, nextPressed = false, pendingStart=true;

    /**
     * loadingBar appears for 2.5 s after a download starts; progressBar shows the position within
     * the set.
     */
    ProgressBar loadingBar, progressBar;

    /**
     * firstPlay stays true until the first next, previous or play press, and it routes that first
     * play through the Time preference check.
     */
    Boolean firstPlay = true, wasNext = false;
    /**
     * 1 makes a recording started or resumed here loop and tints the favourite button; 0 does
     * neither. Saved under favFlag.
     */
    int favFlag = 0;
    /**
     * playNext comes from the playnext setting and makes next and previous sound the newly shown
     * item at once.
     */
    Boolean lockScreenEnabled, playNext;

    Toolbar toolbar;

    /**
     * The single player used by every play task. The next handler releases and replaces it while
     * it is playing, and onDestroy releases it.
     */
    MediaPlayer mediaPlayer;
    String listExtra;


    /**
     * The three chips choose what meaningText shows: the translation, a romanization or the
     * explanation.
     */
    Chip pronounceChip, translateChip, explainChip;

    /**
     * While this is 1, the play handler never starts a fresh play of the item. Next, previous and
     * the sound button reset it to 0.
     */
    int playState = 0;
    Boolean playRequested = false;
    public List<String> drawerItem;

    /**
     * The item last drawn by setTextView.
     */
    category currentCategory;

    int savedIterator = 0;
    /**
     * True after a launch or resume, and false after the first next or previous press; the next
     * handler explains its use.
     */
    Boolean advanceOnNext = true;

    /**
     * Set when sound is turned back on. The play handler reads it once for its replay branch and
     * then clears it.
     */
    Boolean audioEnabled = false;

    public static List<Integer> categoryIdLists = new ArrayList<>();
    public static List<String> checkLists = new ArrayList<>();
    /**
     * Items of the current set. initializeVariables replaces this with a new empty list and
     * adjustAllists fills it. Because it is static, every use of MainActivity.learningList sees
     * the list from the latest onCreate.
     */
    public static List<category> learningList;
    /**
     * 1 when play was pressed while nextPressed held, so iterator is still one past the shown
     * item. The next previous press then steps back once to the shown item before its usual step.
     * Next resets it to 0.
     */
    int pendingDecrement = 0;
    /**
     * When true, onResume skips reloading the position, rebuilding speech and redrawing; onResume
     * then clears it.
     */
    public static Boolean isDraweropen = false;

    LinearLayout mainLayout;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private CharSequence mDrawerTitle, mTitle;
    ActionBarDrawerToggle drawerToggle;
    int isStopped = 0;
    /**
     * 0 shows the English line, 1 a romanization of the Korean line and 2 the explanation. The
     * chip handlers save it under roman.
     */
    int romanMode = 0;
    /**
     * The name of the last selected chip, read from preferences by initializeChips.
     */
    private String chiptype = null;

    /**
     * Drawer entry whose title setTextView sets to the current item's English set name.
     */
    MenuItem categoryMenuItem;


    /**
     * Installs the toolbar as the support action bar and then hides it. It must run before
     * initializeVariables and setTitle, which call getSupportActionBar, and before the drawer
     * toggle is built on this toolbar.
     */
    void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.translucentColor)));
        getSupportActionBar().hide();
        toolbar.setVisibility(View.GONE);
    }


    /**
     * Fills learningList from db.GetAllValuesAfterJoin for the saved set position, then draws the
     * saved item through prepareChecklists. A first run, marked by my_first_time in MyPrefsFile,
     * loads set 1 and writes position 1; later runs read position, default 1. It needs prefs,
     * progressBar and categoryMenuItem, so it follows getAllSharedPrefSettingValue and
     * initializeVariables.
     */
    public void adjustAllists() {
        SharedPreferences wmbPreference = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        Boolean isFirstRun = wmbPreference.getBoolean("my_first_time", true);
        if (isFirstRun) {

            Log.d("Comments", "First time");

            // learningList is still empty here, so this only sets the bar maximum to 0, resets
            // iterator to 0 and stores that; nothing is drawn.
            setTextView(iterator);


            // commit writes the flag at once rather than in the background.
            wmbPreference.edit().putBoolean("my_first_time", false).commit();

            learningList.addAll(db.GetAllValuesAfterJoin(1));

            prepareChecklists();

            // position also names the folder and storage path that the play task uses for this
            // set's recordings.
            SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editor1.putInt("position", 1);
            editor1.apply();

        } else {

            int position = prefs.getInt("position", 1);
            learningList.addAll(db.GetAllValuesAfterJoin(position));
            prepareChecklists();

        }


    }


    /**
     * Draws the item at iteratorIndex: set name, Korean line, the line chosen by romanMode, the
     * explain chip's visibility and the favourite tint. It rebinds the three chip listeners so
     * they act on this index. An index at or past the end wraps to 0 and also sets iterator to 0;
     * for example, with 10 items a request for 10 draws item 0.
     */
    private void setTextView(final int iteratorIndex) {
        int index = iteratorIndex;
        progressBar.setMax(learningList.size());
        try {


            if (index >= learningList.size()) {
                iterator = 0;
                index = 0;
            }

            // The iterator field, not the index, is saved on every call, even when the list is
            // empty, so a wrap to 0 is stored at once.
            SharedPreferences.Editor editorPreference = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
            editorPreference.putInt("iterator", iterator);
            editorPreference.apply();

            // An empty list leaves every view as it was.
            if (learningList.size() != 0) {

                if (index < learningList.size()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress bar and the counter below come from the iterator field,
                            // not from index. With iterator 5, index 4 and 10 items, item 4 is
                            // drawn beside 6/10.
                            progressBar.setProgress(iterator + 1);
                        }
                    });
                    progressText.setText(String.valueOf(iterator + 1) + "/" + String.valueOf(learningList.size()));
                    category temp = learningList.get(index);

                    categoryText.setText(temp.getSet_kor());
                    categoryMenuItem.setTitle(temp.getSet_eng());
                    learningText.setText(temp.getLine_kor());


                    final int currentIndex = index;
                    currentCategory = learningList.get(index);
                    // The mode is read again on each draw, so a chip chosen on an earlier item
                    // carries over to this one.
                    romanMode = prefs.getInt("roman", 0);
                    if (romanMode == 0) {
                        meaningText.setText(learningList.get(index).getLine_eng());
                    } else if (romanMode == 1) {

                        KoreanRomanizer koreanRomanizer = new KoreanRomanizer();
                        meaningText.setText(koreanRomanizer.romanize(learningList.get(index).getLine_kor()));
                    }

                    // The literal "blank" marks an item with no explanation. Such an item hides
                    // the explain chip, and mode 2 shows its English line instead.
                    if(learningList.get(index).getExplain().equals("blank")){
                        explainChip.setVisibility(View.GONE);
                        if(romanMode==2){

                            meaningText.setText(learningList.get(index).getLine_eng());
                        }
                    }else{
                        explainChip.setVisibility(View.VISIBLE);

                        if(romanMode==2){

                            meaningText.setText(learningList.get(index).getExplain());
                        }
                    }

                    // Each listener captures currentIndex, which is why all three are replaced on
                    // every draw. A chip press changes only meaningText and the saved mode, never
                    // the item or iterator.
                    pronounceChip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
                            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            pronounceChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.colorchips));
                            translateChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
                            explainChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
                            SharedPreferences.Editor pronounceEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();

                            pronounceEditor.putInt("roman", 1);
                            pronounceEditor.putString("chiptype", "pronounce");

                            pronounceEditor.apply();
                            KoreanRomanizer koreanRomanizer = new KoreanRomanizer();
                            meaningText.setText(koreanRomanizer.romanize(learningList.get(currentIndex).getLine_kor()));
                        }
                    });

                    translateChip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
                            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            pronounceChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
                            translateChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.colorchips));
                            explainChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
                            SharedPreferences.Editor pronounceEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                            pronounceEditor.putInt("roman", 0);
                            pronounceEditor.putString("chiptype", "translate");
                            pronounceEditor.apply();
                            meaningText.setText(learningList.get(currentIndex).getLine_eng());
                        }
                    });

                    explainChip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            SharedPreferences.Editor explainEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                            explainEditor.putInt("roman", 2); // explain mode
                            explainEditor.putString("chiptype", "explain");
                            explainEditor.apply();

                            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
                            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            pronounceChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
                            translateChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
                            explainChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.colorchips));

                            meaningText.setText(learningList.get(currentIndex).getExplain());

                        }
                    });


                    // The tint is applied again on every draw from favFlag, which the favourite
                    // button and the saved preference keep in step.
                    if (favFlag == 1) {

                        favouriteButton.setColorFilter(ContextCompat.getColor(this, R.color.colorchips), android.graphics.PorterDuff.Mode.MULTIPLY);
                    } else if (favFlag == 0) {
                        favouriteButton.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), android.graphics.PorterDuff.Mode.MULTIPLY);

                    }

                }


            }


        } catch (ArrayIndexOutOfBoundsException e) {
            // Only ArrayIndexOutOfBoundsException is caught here. It is printed, and the views
            // keep whatever was set before it was thrown.
            e.printStackTrace();
        }


    }

    /**
     * Binds the view fields from activity_main. It must run before anything that touches them,
     * starting with getAllSharedPrefSettingValue, which sets the background and the chip
     * visibility.
     */
    public void findViewByidS() {
        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = findViewById(R.id.drawer_layout);

        mDrawerList = findViewById(R.id.list);
        categoryText = findViewById(R.id.category);

        meaningText = findViewById(R.id.meaningText);
        learningText = findViewById(R.id.learningText);
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);
        playButton = findViewById(R.id.play);
        stopButton = findViewById(R.id.stop);
        soundButton = findViewById(R.id.sound);
        favouriteButton = findViewById(R.id.favourite);
        menuButton = findViewById(R.id.menus);
        favCheckBox = findViewById(R.id.cbFav);
        favName = findViewById(R.id.fav_name);
        favCount = findViewById(R.id.countFav);
        muteButton = findViewById(R.id.mute);
        settingButton = findViewById(R.id.setting);
        mainLayout = findViewById(R.id.mainScreen);
        progressText = findViewById(R.id.progress);

        loadingBar = findViewById(R.id.progressBar);

        pronounceChip = findViewById(R.id.pronounce);
        translateChip = findViewById(R.id.translates);
        explainChip = findViewById(R.id.explain);

        progressBar = findViewById(R.id.progressBar2);

    }

    /**
     * Reads saved settings into fields: wallpaper, the nextPressed mark, speech source, meaning
     * mode, the lock screen and auto-play switches, iterator and the favourite flag. It also sets
     * prefs, which most later steps read, so it runs before initializeVariables and adjustAllists.
     */
    public void getAllSharedPrefSettingValue() {

        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);


        String wallpapers = prefs.getString("wallpaper", "");

        // No saved wallpaper and one both give wallpaper_1. An unrecognised value leaves the
        // layout's own background.
        if (wallpapers.equals("")) {
            mainLayout.setBackgroundResource(R.drawable.wallpaper_1);
        } else {
            if (wallpapers.equals("one")) {
                mainLayout.setBackgroundResource(R.drawable.wallpaper_1);
            } else if (wallpapers.equals("two")) {
                mainLayout.setBackgroundResource(R.drawable.wallpaper_2);
            } else if (wallpapers.equals("three")) {
                mainLayout.setBackgroundResource(R.drawable.wallpaper_3);
            } else if (wallpapers.equals("four")) {
                mainLayout.setBackgroundResource(R.drawable.wallpaper_4);
            } else if (wallpapers.equals("five")) {
                mainLayout.setBackgroundResource(R.drawable.wallpaper_5);
            } else if (wallpapers.equals("six")) {
                mainLayout.setBackgroundResource(R.drawable.wallpaper_6);
            }

        }

        // Restores the mark saved by onPause, so that prepareChecklists knows whether iterator
        // points one past the shown item.
        nextPressed = prefs.getBoolean("isNextPressed",false);

        translateChip.setVisibility(View.VISIBLE);
        pronounceChip.setVisibility(View.VISIBLE);

        Boolean radioRecording = prefs.getBoolean("radioRecording", false);
        Boolean radioTextToSpeech = prefs.getBoolean("radiotexttoSpeech", false);

        // Recording wins when both radio flags are set, and it is also the default when neither
        // is.
        if (radioRecording == true) {
            radioSpeech = "Recording";
        } else if (radioTextToSpeech == true) {
            radioSpeech = "Text to Speech";
        } else {
            radioSpeech = "Recording";
        }


        romanMode = prefs.getInt("roman", 0);
        lockScreenEnabled = prefs.getBoolean("lockscreen", false);
        playNext = prefs.getBoolean("playnext", false);
        iterator = prefs.getInt("iterator", 0);
        savedIterator = iterator;

        favFlag = prefs.getInt("favFlag", 0);


    }

    /**
     * Creates the player, a fresh learningList, the database connection and the drawer toggle, and
     * looks up categoryMenuItem. It needs the action bar from initToolbar and the views from
     * findViewByidS. It must come before adjustAllists, whose drawing uses learningList, db and
     * categoryMenuItem.
     */
    public void initializeVariables() {

        mediaPlayer = new MediaPlayer();
        defaultPrefs = getPreferences(MODE_PRIVATE);
        drawerItem = new ArrayList<>();
        learningList = new ArrayList<>();
        currentCategory = new category();


        // text shadows only above API 23
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            categoryText.setShadowLayer(10, 0, 0, Color.BLACK);
            progressText.setShadowLayer(60, 0, 0, Color.BLACK);
            learningText.setShadowLayer(10, 0, 0, Color.BLACK);

        }

        listExtra = getIntent().getStringExtra("list");

        db = new SQLiteConnector(MainActivity.this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);

        mDrawerLayout = findViewById(R.id.drawer_layout);


        // The toggle ties the drawer to the hidden toolbar, and syncState makes its indicator
        // match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);

        drawerToggle.syncState();


        // Drawer item picks arrive in onNavigationItemSelected.
        NavigationView navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);

        Menu menu = navigationView.getMenu();
        categoryMenuItem = menu.findItem(R.id.nav_category);

    }

    /**
     * Highlights the chip named by the saved chiptype. An empty value and translate give the same
     * look, so translate is the default. An unknown value leaves the chips as they are. It is
     * called from onResume, after onCreate has set prefs.
     */
    public void initializeChips() {
        chiptype = prefs.getString("chiptype", "");
        if (chiptype.equals("")) {
            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            pronounceChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
            translateChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.colorchips));
            explainChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
        } else if (chiptype.equals("translate")) {
            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            pronounceChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
            translateChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.colorchips));
            explainChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
        } else if (chiptype.equals("pronounce")) {
            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            pronounceChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.colorchips));
            translateChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
            explainChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
        } else if (chiptype.equals("explain")) {
            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            pronounceChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
            translateChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.darkGrayChips));
            explainChip.setChipBackgroundColor(ContextCompat.getColorStateList(MainActivity.this, R.color.colorchips));
        }
    }


    /**
     * Draws the saved item once the list is loaded. When nextPressed was saved, iterator is one
     * past the shown item, so item iterator-1 is drawn; a saved 4 draws item 3. A saved 0 in that
     * state draws the last item and sets iterator to it. An iterator greater than the list size
     * starts over at 0.
     */
    public void prepareChecklists() {

        if (iterator > learningList.size()) {
            iterator = 0;
        }

        if (learningList.size() != 0) {
            if (nextPressed) {

                if(iterator!=0){


                    setTextView(iterator-1);
                }else{
                    iterator=learningList.size()-1;

                    setTextView(iterator);
                }


            } else {

                setTextView(iterator);
            }
        }

    }

    /**
     * True when the system reports any active network. It is used both before a download and
     * afterwards, to choose between the loading bar and the offline toast.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }


    /**
     * Plays one recording by id on a background thread. The file is cached in external storage as
     * <position>/<id>.mp3 and, when missing, fetched from Firebase Storage at the same relative
     * path. status 1 means a download was started, 2 that nothing could be had offline.
     */
    private class play extends AsyncTask<String, String, Void> {

        int status = 0;
        ProgressDialog progressDialog;
        /**
         * Read once when the task is built on the UI thread, so a later change to position does
         * not alter this task's paths.
         */
        int position;

        public play() {
            progressDialog = new ProgressDialog(MainActivity.this);
            position = prefs.getInt("position", 1);
        }


        /**
         * Runs on the background thread, called from doInBackground. It stops and resets the
         * shared player and makes sure the set's folder exists. It then either plays the cached
         * file at once or starts an asynchronous download whose success callback plays it.
         * params[0] is the id as text and serves as the file name in both the cache path and the
         * storage path.
         */
        protected Void downloadAndPlay(final String... params) {

            if (mediaPlayer.isPlaying() == true) {
                mediaPlayer.stop();
            }

            try {
                // reset returns the player to idle, which setDataSource requires; after an earlier
                // play, setting a source without it would throw IllegalStateException.
                mediaPlayer.reset();



                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageRef = storage.getReferenceFromUrl("gs://audio-bucket.example/" + String.valueOf(position) + "/" + params[0] + ".mp3");


                // The cache layout is the external storage root, then the set position, then the
                // id with .mp3; set 2 and id 17 give 2/17.mp3.
                File folder = new File(Environment.getExternalStorageDirectory(), String.valueOf(position));

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                final File localFile = new File(folder, params[0] + ".mp3");

                if (localFile.exists()) {

                    String path = Environment.getExternalStorageDirectory() + "/" + String.valueOf(position) + "/" + params[0] + ".mp3";


                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare(); // might take long! (for buffering, etc)
                    mediaPlayer.start();

                    // Looping follows favFlag as it stands now. The favourite button changes
                    // looping afterwards only while the player is playing.
                    if (favFlag == 1) {

                        mediaPlayer.setLooping(true);
                    }

                    status = 0;


                } else {


                    // Without a cached file, the result depends on connectivity at this moment:
                    // status 1 and a download, or status 2 and no playback.
                    if (isNetworkConnected()) {
                        status = 1;
                        // getFile writes straight into localFile, so a finished download also
                        // serves as the cache for later presses. The listeners run asynchronously,
                        // after this method has returned.
                        storageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                Log.e("firebase ", ";local tem file created  created " + localFile.toString());


                                // Local temp file has been created


                                String path = Environment.getExternalStorageDirectory() + "/" + String.valueOf(position) + "/" + params[0] + ".mp3";

                                if (path != null) {
                                    try {
                                        // mediaPlayer is read when the callback runs, so it uses
                                        // whichever player the field holds at that time.
                                        mediaPlayer.setDataSource(path);
                                        mediaPlayer.prepare();
                                        mediaPlayer.start();

                                        if (favFlag == 1) {
                                            mediaPlayer.setLooping(true);
                                        }


                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }


                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                Log.e("firebase ", ";local tem file not created  created " + exception.toString());
                            }
                        });
                    } else {
                        status = 2;
                    }


                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Set on every call, including the download path, so finished playback brings back the
            // play button and hides stop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {


                    playButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                }
            });


            return null;
        }

        /**
         * Runs on the UI thread through onPostExecute. status 1 with a network shows the loading
         * bar for 2500 ms, and status 2 without a network shows the offline toast. Connectivity is
         * checked again here. The bar's timing is fixed and does not follow the download itself.
         */
        protected void showLoadingStatus(Void result) {

            super.onPostExecute(result);

            if (isNetworkConnected()) {

                if (status == 1) {

                    loadingBar.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                        }
                    }, 2500);
                }


            } else if (status == 2) {
                FancyToast.makeText(MainActivity.this, "No Internet Connection", FancyToast.LENGTH_LONG, FancyToast.WARNING, true).show();
            }


        }

        /**
         * The AsyncTask hooks only forward to the two methods above.
         */
        @Override
        protected Void doInBackground(String... strings) {

            return downloadAndPlay(strings);
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            showLoadingStatus(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }


    /**
     * Initialises the lock screen helper and turns it on or off from the lockscreen setting read
     * in getAllSharedPrefSettingValue; it runs last in onCreate.
     */
    public void setUpLockScreen() {
        LockScreen.getInstance().init(this, true);

        if (lockScreenEnabled == true) {
            LockScreen.getInstance().init(this, true);

            LockScreen.getInstance().active();

        } else {
            LockScreen.getInstance().deactivate();
        }

    }

    /**
     * Wires every button. The step handlers and the play handler share iterator and the flags
     * described on the fields. Each step handler ends by saving iterator and isNextPressedReally,
     * which onResume reads.
     */
    public void setOnClickListeners() {

        // MENU BUTTON OPENS THE DRAWER
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDrawerLayout.openDrawer(Gravity.LEFT);


            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The activity finishes before settings opens, so a later return to it goes
                // through onCreate rather than onResume alone.
                MainActivity.this.finish();

                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);


            }
        });


        // toggle MUTE AND Play ICON
        muteButton.setOnClickListener(new View.OnClickListener() {
            // Turns sound on: restores volume, re-enables play and sets audioEnabled, which the
            // play button's replay branch requires. The soundButton handler does the reverse.
            @Override
            public void onClick(View v) {
                // The icon swap waits 500 ms, while the state changes below take effect at once.
                muteButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        muteButton.setVisibility(View.GONE);
                        soundButton.setVisibility(View.VISIBLE);
                    }
                }, 500);


                audioEnabled = true;
                playButton.setEnabled(true);
                playButton.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorWhite), android.graphics.PorterDuff.Mode.MULTIPLY);
                mediaPlayer.setVolume(1, 1);

                // Rebuilds the speech engine. textToSpeech itself shuts down any engine that tts
                // still holds before making new ones.
                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                    textToSpeech();
                }


            }
        });


        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing playState lets a later play press start a fresh play.
                playState = 0;


                soundButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        muteButton.setVisibility(View.VISIBLE);
                        soundButton.setVisibility(View.GONE);
                    }
                }, 500);

                // Play stays disabled and grey until the mute button is pressed again.
                playButton.setEnabled(false);


                playButton.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorGray), android.graphics.PorterDuff.Mode.MULTIPLY);
                mediaPlayer.setVolume(0, 0);


                playButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                if (mediaPlayer.isPlaying() == true) {
                    mediaPlayer.stop();
                }

                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                    textToSpeech();
                }
            }
        });

        // Advances one item. It stops and replaces a playing player and handles the state left by
        // a previous press. It then draws the next item, wrapping from the end to item 0, sounds
        // it when auto-play is on, and leaves iterator one past the shown item.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {

                    playRequested = false;

                    wasNext = true;

                    // A visible muteButton means sound is off, so the play button stays. With
                    // sound on and auto-play, the stop button shows because playback is about to
                    // start.
                    if (muteButton.getVisibility() == View.VISIBLE) {
                        playButton.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.GONE);

                    } else if (playNext) {
                        playButton.setVisibility(View.GONE);
                        stopButton.setVisibility(View.VISIBLE);

                    }

                    playState = 0;


                    stopRequested = false;

                    // A released player cannot be used again, so a new one takes its place in the
                    // field.
                    if (mediaPlayer.isPlaying() == true) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                    }

                    pendingStart = false;

                    // After a previous press, iterator is the shown item itself. This block steps
                    // one forward and then falls through to the general block below. There,
                    // advanceOnNext is already false, so that block redraws the same item and
                    // moves iterator one past it, without playing it a second time.
                    boolean playedAfterPrevious = previousPressed;
                    if (previousPressed) {
                        if (iterator < learningList.size()) {


                            iterator++;
                            // Stepping off the last item wraps to the first; with 10 items, shown
                            // item 9 gives iterator 10, which becomes 0.
                            if (iterator == learningList.size()) {
                                iterator = 0;

                                setTextView(iterator);

                                if (playNext == true && learningList.size() != 0) {

                                    // Auto-play picks the source. The TTS setting speaks the shown
                                    // Korean line, an item marked TTS gets a new Korean engine that
                                    // speaks it once ready, and anything else plays its recording.
                                    if (radioSpeech.equals("Text to Speech")) {

                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                                    } else if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                        tts.shutdown();
                                        // Speaking happens inside onInit because the new engine
                                        // cannot speak until it has initialised; the Korean locale
                                        // is set there too.
                                        tts = new TextToSpeech(MainActivity.this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                if (status != TextToSpeech.ERROR) {

                                                    tts.setLanguage(Locale.KOREAN);
                                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                }
                                            }
                                        });



                                    } else {
                                        // The recording id is looked up from the Korean line that
                                        // setTextView just drew, and the play task uses it as the
                                        // file name.
                                        int id = db.GetIndexFromTitle(learningText.getText().toString());

                                        new play().execute(String.valueOf(id));
                                    }
                                }
                            } else {
                                setTextView(iterator);

                                if (playNext == true && learningList.size() != 0) {

                                    if (radioSpeech.equals("Text to Speech")) {

                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                                    } else if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                        tts.shutdown();
                                        tts = new TextToSpeech(MainActivity.this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                if (status != TextToSpeech.ERROR) {

                                                    tts.setLanguage(Locale.KOREAN);
                                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                }
                                            }
                                        });



                                    } else {
                                        int id = db.GetIndexFromTitle(learningText.getText().toString());

                                        new play().execute(String.valueOf(id));
                                    }
                                }
                            }


                        } else { // ON THE LAST ITEM OF THE LIST.
                            iterator = 0;

                            setTextView(iterator);

                            if (playNext == true && learningList.size() != 0) {

                                if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                                } else if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                    tts.shutdown();
                                    tts = new TextToSpeech(MainActivity.this, new TextToSpeech.OnInitListener() {
                                        @Override
                                        public void onInit(int status) {
                                            if (status != TextToSpeech.ERROR) {

                                                tts.setLanguage(Locale.KOREAN);
                                                tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                            }
                                        }
                                    });



                                } else {
                                    int id = db.GetIndexFromTitle(learningText.getText().toString());

                                    new play().execute(String.valueOf(id));
                                }
                            }
                            iterator++;
                        }

                    }


                    // From here on the press counts as a next press. The previous state is
                    // cleared, and pendingDecrement is reset because iterator is about to be left
                    // one past the shown item again.
                    previousPressed = false;

                    nextPressed = true;
                    pendingDecrement = 0;

                    if (learningList.size() != 0) {

                        if (iterator < learningList.size()) {

                            // advanceOnNext is true only until the first next or previous press
                            // after a launch or a resume. Then iterator is the shown item itself, so
                            // the first press must step before drawing; after that, iterator is
                            // already one past.
                            if (advanceOnNext == true) {
                                iterator++;
                            }
                            advanceOnNext = false;
                            // setTextView wraps an iterator equal to the size to 0. For example,
                            // launched on item 9 of 10, the step above makes 10, item 0 is drawn,
                            // and iterator ends at 1.
                            setTextView(iterator);

                            // playedAfterPrevious stops the item that the previous-state block
                            // above already sounded from being sounded a second time.
                            if (playNext == true && learningList.size() != 0 && !playedAfterPrevious) {

                                if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                                } else if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                    tts.shutdown();
                                    tts = new TextToSpeech(MainActivity.this, new TextToSpeech.OnInitListener() {
                                        @Override
                                        public void onInit(int status) {
                                            if (status != TextToSpeech.ERROR) {

                                                tts.setLanguage(Locale.KOREAN);
                                                tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                            }
                                        }
                                    });



                                } else {
                                    int id = db.GetIndexFromTitle(learningText.getText().toString());

                                    new play().execute(String.valueOf(id));
                                }
                            }
                            // One past the item just drawn, which prepareChecklists, onResume and
                            // the play handler rely on.
                            iterator++;


                        } else { // ON THE LAST ITEM OF THE LIST.
                            iterator = 0;

                            setTextView(iterator);

                            if (playNext == true && learningList.size() != 0) {

                                if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                                } else if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                    tts.shutdown();
                                    tts = new TextToSpeech(MainActivity.this, new TextToSpeech.OnInitListener() {
                                        @Override
                                        public void onInit(int status) {
                                            if (status != TextToSpeech.ERROR) {

                                                tts.setLanguage(Locale.KOREAN);
                                                tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                            }
                                        }
                                    });



                                } else {
                                    int id = db.GetIndexFromTitle(learningText.getText().toString());

                                    new play().execute(String.valueOf(id));

                                }
                            }
                            iterator++;
                        }

                    }


                    // Without auto-play, the play button always shows after a step.
                    if (playNext == false) {
                        playButton.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.GONE);
                    }

                    firstPlay = false;

                    // isNextPressedReally tells onResume to step iterator back by one before
                    // drawing.
                    SharedPreferences.Editor prefEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    prefEditor.putBoolean("isNextPressedReally", true );
                    prefEditor.putInt("iterator", iterator);

                    Log.d("isNextPressedMain",String.valueOf(nextPressed));


                    prefEditor.apply();

                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }


            }
        });

        // Steps back one item. It pauses a playing player and corrects iterator when it is one
        // past the shown item. It then draws the earlier item, wrapping from the first to the
        // last, sounds it when auto-play is on, and leaves iterator on the shown item.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playRequested = false;


                try {

                    wasNext = false;
                    // Any previous press ends the launch-time state in which next steps forward
                    // before drawing.
                    advanceOnNext = false;
                    // Undoes the offset left when play followed a next press, so iterator points
                    // at the shown item before the usual step back. For example, shown 4 and
                    // iterator 5 become 4, and the branch below then draws 3.
                    if (pendingDecrement == 1) {
                        iterator--;
                        pendingDecrement = 0;
                    }


                    if (muteButton.getVisibility() == View.VISIBLE) {
                        playButton.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.GONE);

                    } else if (playNext) {
                        playButton.setVisibility(View.GONE);
                        stopButton.setVisibility(View.VISIBLE);

                    }

                    playState = 0;


                    stopRequested = false;
                    firstPlay = false;


                    if (mediaPlayer.isPlaying() == true) {
                        // Previous pauses the player rather than releasing it, unlike next.
                        mediaPlayer.pause();
                    }

                    // After a next press, iterator is one past the shown item, so two steps back
                    // reach the earlier item; shown 5 with iterator 6 gives 4.
                    if (nextPressed) {
                        if (iterator > 0) {
                            iterator--;


                            if (!playRequested) {


                                if (iterator != 0) {


                                    iterator--; // to skip the recent played one.


                                } else {


                                    iterator = learningList.size() - 1; // to skip the recent played one.


                                }


                            }

                            setTextView(iterator);

                            if (playNext == true && learningList.size() != 0) {

                                if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                                } else if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                    tts.shutdown();
                                    tts = new TextToSpeech(MainActivity.this, new TextToSpeech.OnInitListener() {
                                        @Override
                                        public void onInit(int status) {
                                            if (status != TextToSpeech.ERROR) {

                                                tts.setLanguage(Locale.KOREAN);
                                                tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                            }
                                        }
                                    });



                                } else {
                                    int id = db.GetIndexFromTitle(learningText.getText().toString());

                                    new play().execute(String.valueOf(id));
                                }
                            }


                        } else { // ON THE FIRST ITEM OF THE LIST
                            iterator = learningList.size() - 1;

                            setTextView(iterator);

                            if (playNext == true && learningList.size() != 0) {

                                if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                                } else if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                    tts.shutdown();
                                    tts = new TextToSpeech(MainActivity.this, new TextToSpeech.OnInitListener() {
                                        @Override
                                        public void onInit(int status) {
                                            if (status != TextToSpeech.ERROR) {

                                                tts.setLanguage(Locale.KOREAN);
                                                tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                            }
                                        }
                                    });



                                } else {
                                    int id = db.GetIndexFromTitle(learningText.getText().toString());

                                    new play().execute(String.valueOf(id));
                                }
                            }
                        }


                    } else {

                        // Without a prior next press, iterator is the shown item, so one step back
                        // is enough. From item 0 it wraps to the last, for example 9 for 10 items.
                        if (learningList.size() != 0) {
                            if (iterator > 0) {


                                iterator--;
                                setTextView(iterator);

                                if (playNext == true && learningList.size() != 0) {

                                    if (radioSpeech.equals("Text to Speech")) {

                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                                    } else if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                        tts.shutdown();
                                        tts = new TextToSpeech(MainActivity.this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                if (status != TextToSpeech.ERROR) {

                                                    tts.setLanguage(Locale.KOREAN);
                                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                }
                                            }
                                        });



                                    } else {
                                        int id = db.GetIndexFromTitle(learningText.getText().toString());

                                        new play().execute(String.valueOf(id));
                                    }
                                }


                            } else {
                                iterator = learningList.size() - 1;

                                setTextView(iterator);

                                if (playNext == true && learningList.size() != 0) {

                                    if (radioSpeech.equals("Text to Speech")) {

                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                                    } else if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                        tts.shutdown();
                                        tts = new TextToSpeech(MainActivity.this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                if (status != TextToSpeech.ERROR) {

                                                    tts.setLanguage(Locale.KOREAN);
                                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                }
                                            }
                                        });



                                    } else {
                                        int id = db.GetIndexFromTitle(learningText.getText().toString());

                                        new play().execute(String.valueOf(id));
                                    }
                                }
                            }


                        }


                    }


                    if (playNext == false) {
                        playButton.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.GONE);
                    }

                    // Marks the press for the next handler, which then steps forward from the
                    // shown item before its general block.
                    previousPressed = true;

                    nextPressed = false;

                    SharedPreferences.Editor prefEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    // false tells onResume that iterator already is the shown item.
                    prefEditor.putBoolean("isNextPressedReally", false );
                    prefEditor.putInt("iterator", iterator);

                    Log.d("isNextPressedMain",String.valueOf(nextPressed));

                    prefEditor.apply();


                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }


            }
        });

        // Sounds the shown item. In order, it may replay after sound was turned back on, resume
        // after stop, or start fresh. A fresh start depends on whether this is the first play and
        // on which step button was used last. The spoken text and the recording id come from
        // learningText; list lookups only choose between speech and a recording.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                playRequested = true;

                // True only when the player is idle at a position past 1 ms, that is, after
                // something was played and then paused or stopped. Together with audioEnabled,
                // this plays the current item again from its source. Setting playState to 1 keeps
                // the branches below from starting it a second time.
                if (!mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() > 1) {

                    if (audioEnabled) {


                        // The replay follows the global speech setting only, without checking the
                        // item's audio_file.
                        if (radioSpeech.equals("Text to Speech")) {

                            tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                        } else {

                            int id = db.GetIndexFromTitle(learningText.getText().toString());

                            new play().execute(String.valueOf(id));
                        }

                        playState = 1;

                    }

                }

                // The replay path above is therefore available once per unmute.
                audioEnabled = false;

                // After a next press, iterator is one past the shown item. The flag lets the next
                // previous press step it back first, since nextPressed is cleared below.
                if (nextPressed) {


                    pendingDecrement = 1;
                }

                // After stop, the paused player resumes from where it stopped, or the speech
                // engine says the line again from the start. stopRequested stays set until next or
                // previous.
                if (stopRequested) {

                    if (radioSpeech.equals("Text to Speech")) {

                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                    } else {

                        // start resumes the player that the stop handler paused.
                        mediaPlayer.start();
                        if (favFlag == 1) {
                            mediaPlayer.setLooping(true);

                        }
                    }
                    playState = 1;

                }


                if (playState != 1 && learningList.size() != 0) {
                    if (firstPlay) {

                        if (radioSpeech.equals("Text to Speech")) {

                            tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                        } else {


                            // Time, in the default preferences, records that play has been pressed
                            // at least once. Until then, the choice between speech and a recording
                            // looks at item 0; afterwards it looks at the item at iterator.
                            SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                            Boolean firstPlayDone = defaultSharedPrefs.getBoolean("Time", false);
                            if (firstPlayDone == false) {


                                if (learningList.get(0).getAudio_file().equals("TTS")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);


                                } else {

                                    int id = db.GetIndexFromTitle(learningText.getText().toString());

                                    new play().execute(String.valueOf(id));
                                }
                                SharedPreferences.Editor editor = defaultSharedPrefs.edit();
                                editor.putBoolean("Time", true);
                                // commit stores the flag at once, so a first play is recorded only
                                // once.
                                editor.commit();
                            } else {


                                if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);


                                } else {

                                    int id = db.GetIndexFromTitle(learningText.getText().toString());

                                    new play().execute(String.valueOf(id));
                                }


                            }


                        }


                    } else {

                        // With no step since launch or resume, iterator is taken to be the shown
                        // item.
                        if (!nextPressed && !previousPressed) {
                            if (radioSpeech.equals("Text to Speech")) {

                                tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                            } else if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                            } else {
                                int id = db.GetIndexFromTitle(learningText.getText().toString());

                                new play().execute(String.valueOf(id));
                            }


                        } else {
                            if (nextPressed) {


                                // After a next press, the shown item is iterator-1, so iterator 5
                                // checks item 4's audio_file.
                                if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                                }else if(learningList.get(iterator-1).getAudio_file().equals("TTS")){

                                    tts.speak(learningText.getText().toString(),TextToSpeech.QUEUE_FLUSH,null);
                                }else{
                                    int id = db.GetIndexFromTitle(learningText.getText().toString());

                                    new play().execute(String.valueOf(id));
                                }

                            } else if (previousPressed) {

                                if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

                                } else if (learningList.get(iterator).getAudio_file().equals("TTS")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);


                                } else {
                                    int id = db.GetIndexFromTitle(learningText.getText().toString());

                                    new play().execute(String.valueOf(id));
                                }
                            }
                        }
                    }
                }

                // Clearing nextPressed means a later play press uses iterator rather than
                // iterator-1. pendingDecrement, set above, still records the offset for previous.
                firstPlay = false;
                nextPressed = false;


                // The icon swap waits 500 ms, while the stop button's background is reset at once.
                playButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        playButton.setVisibility(View.GONE);
                        stopButton.setVisibility(View.VISIBLE);
                    }
                }, 500);

                stopButton.setBackground(getResources().getDrawable(R.drawable.button_style));


            }
        });

        // Pauses rather than stops, so play can resume the same player. The speech engine is
        // stopped and rebuilt through textToSpeech, which shuts down the old one.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRequested = true;
                stopButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        playButton.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.GONE);
                    }
                }, 500);


                if (mediaPlayer.isPlaying() == true) {
                    mediaPlayer.pause();
                }

                if (tts != null) {
                    tts.stop();
                    textToSpeech();

                }
            }
        });

        // Toggles favFlag, saves it and retints the button. Looping changes only while the player
        // is playing; otherwise the new flag applies when play next starts or resumes a recording.
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favFlag == 1) {
                    favFlag = 0;
                    SharedPreferences.Editor prefEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    prefEditor.putInt("favFlag", favFlag);

                    prefEditor.apply();
                    favouriteButton.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorWhite), android.graphics.PorterDuff.Mode.MULTIPLY);
                    if (mediaPlayer.isPlaying() == true) {
                        mediaPlayer.setLooping(false);
                    }


                } else if (favFlag == 0) {
                    favFlag = 1;
                    SharedPreferences.Editor prefEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    prefEditor.putInt("favFlag", favFlag);

                    prefEditor.apply();

                    favouriteButton.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorchips), android.graphics.PorterDuff.Mode.MULTIPLY);
                    if (mediaPlayer.isPlaying() == true) {
                        mediaPlayer.setLooping(true);
                    }
                }
            }
        });

    }


    /**
     * Builds the speech engine. Two engines are created and only the second stays in tts; its init
     * sets Korean when the engine reports no error. onDone shows the play button again when speech
     * ends. Each engine that tts held before is shut down as it is replaced.
     */
    public void textToSpeech() {

        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(this,
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        tts.setOnUtteranceCompletedListener(
                                new TextToSpeech.OnUtteranceCompletedListener() {
                                    @Override
                                    public void onUtteranceCompleted(String uttId) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                playButton.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                });
                    }
                }
        );

        tts.shutdown();
        tts = new TextToSpeech(MainActivity.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {

                    tts.setLanguage(Locale.KOREAN);
                }
            }
        });

        // The listener is attached right after construction, before init finishes. The engine may
        // call it off the UI thread, so the button change goes through runOnUiThread.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        playButton.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {

            }

        });


    }

    /**
     * Stores the title and puts it on the action bar, which initToolbar keeps hidden.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;


        getSupportActionBar().setTitle(mTitle);

    }


    /**
     * Pauses playback and shuts down speech when the activity leaves view. onResume builds a new
     * engine through textToSpeech unless isDraweropen is set.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (mediaPlayer.isPlaying() == true) {
            mediaPlayer.pause();
        }


        if (tts != null) {
            tts.shutdown();

        }

        isStopped=1;

    }

    /**
     * Saves iterator, and nextPressed as isNextPressed, so that a later onCreate can redraw the
     * same item through prepareChecklists.
     */
    @Override
    protected void onPause() {

        super.onPause();

        SharedPreferences.Editor prefEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        prefEditor.putInt("iterator", iterator);
        prefEditor.putBoolean("isNextPressed",nextPressed);
        Log.d("isNextPressedMain",String.valueOf(nextPressed));

        prefEditor.apply();

    }

    /**
     * Below Android 6 it returns true, because permissions are granted at install. From Android 6
     * on it returns true only when both permissions are held. Otherwise it requests both with
     * request code 1 and returns false while the dialog is pending.
     */
    public boolean isStoragePermissionGranted() {
        boolean returnStatus = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {

                returnStatus = true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS}, 1);
                returnStatus = false;
            }
        }

        return returnStatus;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }

    }


    /**
     * Loads both typefaces from the assets fonts folder: regular for the Korean line and light for
     * the meaning line.
     */
    public void setFont() {
        final Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        learningText.setTypeface(mFont);

        final Typeface mFont1 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        meaningText.setTypeface(mFont1);
    }



    /**
     * Back closes an open drawer first, and leaves the activity only when the drawer is closed.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer1 = findViewById(R.id.drawer_layout);

        if (drawer1.isDrawerOpen(GravityCompat.START)) {
            drawer1.closeDrawer(GravityCompat.START);
        } else {

            super.onBackPressed();
        }
    }

    /**
     * The category entry only closes the drawer, while browse and settings open their activities
     * on top of this one. Returning true shows the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_category) {

        } else if (id == R.id.nav_browse) {
            Intent intent = new Intent(this, ListActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_settings) {

            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);

        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Applies the chip choice again. Unless isDraweropen is set, it then reloads iterator,
     * rebuilds speech, resets play and stop, and redraws. A true isNextPressedReally, the default
     * when the key is missing, means iterator is one past the shown item, so it is stepped back.
     * The very first resume, marked by my_first_timep in MyPrefsFiles, only clears that flag.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initializeChips();

        if (!isDraweropen) {

            iterator = prefs.getInt("iterator", 0);


            textToSpeech();
            playButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);



            Boolean isNextPressed = prefs.getBoolean("isNextPressedReally",true);

            SharedPreferences wmbPreference = getSharedPreferences("MyPrefsFiles", MODE_PRIVATE);
            Boolean isFirstRun = wmbPreference.getBoolean("my_first_timep", true);

            if(isNextPressed){


                if(isFirstRun){

                    wmbPreference.edit().putBoolean("my_first_timep",false).commit();

                }else{

                    // For example, a saved 5 after a next press redraws item 4.
                    iterator--;
                    setTextView(iterator);

                }

                // Cleared so that a second resume without a step in between does not step back
                // again.
                SharedPreferences.Editor prefEditor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                prefEditor.putBoolean("isNextPressedReally", false);
                prefEditor.apply();


            }else{

                setTextView(iterator);

            }

            // iterator is now the shown item, whichever screen stepped last: the marks say so,
            // as after a fresh launch.
            nextPressed = false;
            previousPressed = false;
            advanceOnNext = true;
            pendingDecrement = 0;

        }

        // Cleared on every resume, so the skip above lasts for one resume only.
        isDraweropen = false;

    }

    /**
     * Each setup step needs fields set by the ones before it. findViewByidS binds the views that
     * getAllSharedPrefSettingValue styles, and that method sets prefs for later steps.
     * initializeVariables creates the list, db and categoryMenuItem that adjustAllists draws with,
     * and the listeners and speech engine come after the list is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        isStopped=0;

        initToolbar();
        findViewByidS();
        isStoragePermissionGranted();
        setFont();
        getAllSharedPrefSettingValue();
        initializeVariables();
        adjustAllists();
        setOnClickListeners();
        textToSpeech();
        setUpLockScreen();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The drawer toggle gets the item first. The settings action opens SettingsActivity, and any
     * other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = true;
        if (!drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {

                case R.id.action_settings:
                    Intent intent= new Intent(this, SettingsActivity.class);
                    startActivity(intent);
                    handled = true;
                    break;

                default:

                    handled = super.onOptionsItemSelected(item);
                    break;


            }
        }

        return handled;

    }


    /**
     * Stops and shuts down speech, then releases the player, which cannot be used after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();

        }
        mediaPlayer.release();

    }


}
