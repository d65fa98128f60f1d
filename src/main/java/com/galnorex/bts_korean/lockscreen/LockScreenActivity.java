/*
 * Runs a Korean phrase trainer that shows over the lock screen. It loads the items that
 * db.GetAllValuesAfterJoin returns for the stored position into the static learningList and shows
 * one item at a time with its English, romanized or explained line. Each item is spoken by the
 * text-to-speech engine or played from an mp3 clip, which is cached on external storage and
 * downloaded from Firebase Storage when missing. onCreate must find views, read preferences, build
 * the player, list and db, load the list and wire listeners in that order, because each step uses
 * what the one before it set. The next, previous and play handlers share learningIndex and the
 * flags isNextPressed, previousPressed, firstNavigation and prevPending, and persist the index as
 * "iterator" with "isNextPressedReally" so a resume or a new instance can restore the shown item.
 */
package com.galnorex.bts_korean.lockscreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galnorex.bts_korean.MyApplication;
import com.galnorex.bts_korean.R;
import com.galnorex.bts_korean.activity.CommonActivity;
import com.galnorex.bts_korean.activity.SettingsActivity;
import com.galnorex.bts_korean.database.SQLiteConnector;
import com.galnorex.bts_korean.model.ListViewModel;
import com.galnorex.bts_korean.model.category;
import com.galnorex.bts_korean.utils.Constant;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.crizin.KoreanRomanizer;

/**
 * Extends CommonActivity, which supplies db, radioSpeech and MY_PREFS_NAME, all used throughout
 * without being declared here.
 */
public class LockScreenActivity extends CommonActivity {

    private ArrayList<ListViewModel> modelArrayList;
    ImageButton settingButton;
    TextView meaningText;
    TextView learningText;
    ImageButton previousButton;
    ImageButton nextButton;
    ImageButton playButton;
    ImageButton soundButton;
    ImageButton muteButton;
    TextView favNameText;
    CheckBox favCheckBox;
    TextView favCountText;
    TextView timeText;
    TextView dateText;
    Boolean navigated=false;
    /**
     * Position in learningList. After a next press it points one past the shown item; after
     * previous, a restore or prepareChecklists it is the shown item itself. setTextView resets it
     * to 0 when it reaches the list size.
     */
    int learningIndex=0;
    TextToSpeech tts;
    Boolean pendingFlag=false;
    ImageButton favouriteButton;
    MediaPlayer mediaPlayer;
    Boolean stopped=false;
    ImageButton stopButton;
    LinearLayout mainLayout;
    SharedPreferences preferences;
    SharedPreferences appPrefs;
    TextView progressText;
    ProgressBar progressBar;
    ProgressBar listProgressBar;
    Boolean previousPressed=false;
    Boolean isNextPressed=false;
    Boolean firstPlay=true;
    Boolean initialPlay=true;
    String pendingText=null;
    /**
     * 0 or 1, persisted as favFlag. When it is 1 the favourite button is tinted and every clip
     * started by the play paths loops.
     */
    int favouriteState=0;
    Chip pronounceChip;
    Chip translateChip;
    Chip explainChip;
    Boolean lockScreenEnabled;
    /**
     * Read from the playnext preference. When true, next and previous speak or play the new item
     * at once; otherwise they only show it.
     */
    Boolean playNext;
    public static List<category> categoryList;
    /**
     * Static, so each onCreate replaces it with a new empty list that prepareChecklists then
     * fills; the settings button also hands it to Constant.
     */
    public static List<category> learningList;
    /**
     * Set to 1 only when the pending-replay or stopped branch of the play handler has already
     * started playback, which tells that handler to skip its fresh-start block; next, previous and
     * the sound button reset it to 0.
     */
    int playState=0;
    Boolean pausedFlag=false;
    Boolean resumePending=false;
    /**
     * True until the first next or previous press. While it is true the index is the restored
     * shown item, so next advances it once more before showing.
     */
    Boolean firstNavigation=true;
    /**
     * Set to 1 when play is pressed right after next, while the index still points one past the
     * shown item; previous then steps back once more before its own step.
     */
    int prevPending=0;
    Boolean playingFlag=false;
    int resumeCount=1;
    /**
     * Set by unmuting and cleared by the next play press, so only the first play after unmuting
     * replays a paused clip.
     */
    Boolean audioEnabled=false;
    Boolean autoAdvance=true;
    /**
     * 0 shows the English line, 1 the romanized Korean and 2 the explanation; setTextView rereads
     * it from the roman preference each time.
     */
    int romanizeMode=0;
    category currentCategory;
    public static ArrayList<category> favouriteLists;
    public static List<String> checkLists=new ArrayList();
    public static List<Integer> categoryIdLists=new ArrayList();


    /**
     * Set true at the start of each play press and false at the start of next and previous.
     */
    Boolean playClicked=false;
    private String chiptype=null;
    /**
     * Clock updater, started in initializeVariables and interrupted in onDestroy.
     */
    Thread clockThread;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * Counts the device as online whenever an active network exists, without checking that it
     * reaches the internet. The play task uses it to choose between downloading and the offline
     * toast.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    @Override
    public void onAttachedToWindow() {
        // These flags let the window show above the keyguard, dismiss a non-secure keyguard and
        // turn the screen on when the activity appears.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen);
        resumeCount++;
        // Order matters: views come first because setFont and getAllSharedPrefSettingValue style
        // them. Preferences come before initializeVariables and adjustAllists because they set
        // appPrefs and learningIndex. initializeVariables must create learningList and db before
        // adjustAllists loads and shows the list.
        findViewByidS();
        setFont();
        getAllSharedPrefSettingValue();
        initializeVariables();
        adjustAllists();
        setOnClickListeners();
        textToSpeech();


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate started: the speech engine, the clock thread and the player.
        if(tts != null){

            tts.stop();
            tts.shutdown();
        }
        // Interrupting ends the clock loop, either through sleep throwing InterruptedException or
        // through the isInterrupted check.
        clockThread.interrupt();
        mediaPlayer.release();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop shut the engine down.
        textToSpeech();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApplication)this.getApplication()).lockScreenShow=false;
        resumeCount=1;
        SharedPreferences.Editor appEdit= getSharedPreferences(CommonActivity.MY_PREFS_NAME,
                MODE_PRIVATE).edit();
        // Saves the index and the next flag so getAllSharedPrefSettingValue can restore them in a
        // new instance; isNextPressedReally keeps whatever the last next or previous wrote.
        appEdit.putInt("iterator", learningIndex);
        appEdit.putBoolean("isNextPressed", isNextPressed);
        Log.d("isNextPressedMain", String.valueOf(isNextPressed));
        appEdit.apply();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }


    private void initializeChips() {
        // chiptype is written by the chip listeners in setTextView. An empty value, as on first
        // launch, selects translate just as "translate" does, and any other unknown value leaves
        // the chips as they are.
        chiptype=appPrefs.getString("chiptype","");

        if(chiptype.equals(""))
        {
            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            pronounceChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.darkGrayChips)));
            translateChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.colorchips)));
            explainChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.darkGrayChips)));
        }
        else if(chiptype.equals("translate"))
        {
            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            pronounceChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.darkGrayChips)));
            translateChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.colorchips)));
            explainChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.darkGrayChips)));

        }
        else if(chiptype.equals("pronounce"))
        {
            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            pronounceChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.colorchips)));
            translateChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.darkGrayChips)));
            explainChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.darkGrayChips)));
        }
        else if(chiptype.equals("explain"))
        {
            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
            pronounceChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.darkGrayChips)));
            translateChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.darkGrayChips)));
            explainChip.setChipBackgroundColor((ContextCompat.getColorStateList(this, R.color.colorchips)));
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Chip styles are reapplied from the stored chiptype each time the screen comes back.
        initializeChips();

        ((MyApplication)this.getApplication()).lockScreenShow=true;
        Log.d("onResume", "onResume");
        // getAllSharedPrefSettingValue already cleared this flag during onCreate, and apply
        // updates the in-memory preferences at once. So the step back below runs only when an
        // existing instance resumes after a next press.
        Boolean isNextPressedReally=appPrefs.getBoolean("isNextPressedReally",true);


        // Only when playNext is off, the index that points one past the shown item is moved back
        // onto it. Example with 10 items: 4 becomes 3 and item 3 is shown again, while 0 wraps to
        // 9.
        if(isNextPressedReally&&!playNext) {
            if (learningIndex != 0) {
                learningIndex--;

            } else {
                learningIndex = learningList.size() - 1;
            }
            setTextView(learningIndex);
            // learningIndex is the shown item again, as after a fresh start.
            isNextPressed = false;
            previousPressed = false;
            firstNavigation = true;
            prevPending = 0;
        }

        // Cleared so that a later resume with no new next press does not step back again.
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putBoolean("isNextPressedReally",false);

        editor.apply();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing keeps the clip's position, and the buttons return to the idle play state.
        if(mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        }
        resumeCount=1;
        playButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        // After shutdown this instance cannot speak. onRestart and the mute, sound and stop
        // handlers build a new one through textToSpeech.
        if(tts!=null) {
            tts.shutdown();
        }
        if(mediaPlayer.isPlaying())
        {
            mediaPlayer.stop();
        }

    }

    /**
     * Loads the list and shows the current item through prepareChecklists.
     */
    public void adjustAllists() {

        prepareChecklists();
    }

    public void findViewByidS()
    {
        meaningText=findViewById(R.id.meaningText);
        learningText=findViewById(R.id.learningText);
        previousButton=findViewById(R.id.previous);
        nextButton=findViewById(R.id.next);
        playButton=findViewById(R.id.play);
        stopButton=findViewById(R.id.stop);
        soundButton=findViewById(R.id.sound);
        favouriteButton=findViewById(R.id.favourite);
        settingButton=findViewById(R.id.setting);
        favCheckBox=findViewById(R.id.cbFav) ;
        favNameText=findViewById(R.id.fav_name);
        favCountText=findViewById(R.id.countFav);
        muteButton=findViewById(R.id.mute);
        timeText=findViewById(R.id.time);
        dateText=findViewById(R.id.date);
        mainLayout=findViewById(R.id.mainScreen);
        progressText=findViewById(R.id.progress);
        progressBar=findViewById(R.id.progressBar);
        pronounceChip=findViewById(R.id.pronounce);
        translateChip=findViewById(R.id.translates);
        explainChip=findViewById(R.id.explain);
        listProgressBar=findViewById(R.id.progressBar2);
    }

    public void getAllSharedPrefSettingValue()
    {
        // appPrefs is the MY_PREFS_NAME file that every preference read in this class uses. It
        // must be set here, before initializeVariables and prepareChecklists run.
        appPrefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String wallpaper = appPrefs.getString("wallpaper", "");
        // The wallpaper key maps "one" through "six" to the six drawables. An empty value gives
        // the first one, and any other value leaves the layout's own background.
        if(wallpaper.equals(""))
        {
            mainLayout.setBackgroundResource(R.drawable.wallpaper_1);
        }
        else if(wallpaper.equals("one"))
            mainLayout.setBackgroundResource(R.drawable.wallpaper_1);

        else if(wallpaper.equals("two"))
            mainLayout.setBackgroundResource(R.drawable.wallpaper_2);

        else if(wallpaper.equals("three"))
            mainLayout.setBackgroundResource(R.drawable.wallpaper_3);

        else if(wallpaper.equals("four"))
            mainLayout.setBackgroundResource(R.drawable.wallpaper_4);

        else if(wallpaper.equals("five"))
            mainLayout.setBackgroundResource(R.drawable.wallpaper_5);

        else if(wallpaper.equals("six"))
            mainLayout.setBackgroundResource(R.drawable.wallpaper_6);



        // Restored next flag; it is cleared again below when the restored index is stepped back.
        isNextPressed = appPrefs.getBoolean("isNextPressed", false);


        translateChip.setVisibility(View.VISIBLE);
        pronounceChip.setVisibility(View.VISIBLE);
        Boolean radioRecording = appPrefs.getBoolean("radioRecording", false);
        // Recording wins when both radio flags are set, and with neither set the mode is also
        // Recording. Speech is chosen only when radioRecording is false and radiotexttoSpeech is
        // true.
        Boolean radiotextToSpeech = appPrefs.getBoolean("radiotexttoSpeech", false);

        if(radioRecording) {
            radioSpeech="Recording";
        }
        else if(radiotextToSpeech){
            radioSpeech="Text to Speech";
        }
        else{
            radioSpeech="Recording";
        }

        romanizeMode=appPrefs.getInt("roman",0);
        // lockscreen defaults to true and playnext to false.
        lockScreenEnabled=appPrefs.getBoolean("lockscreen",true);
        playNext=appPrefs.getBoolean("playnext",false);
        Log.d("isNextPressedLockScreen", String.valueOf(isNextPressed));


        learningIndex=appPrefs.getInt("iterator",0);
        Boolean isNextPressedReally=appPrefs.getBoolean("isNextPressedReally",true);

        // the stored iterator already points past the shown item after "next"; next never stores
        // 0, so a 0 here is the default of a first launch and is the shown item itself
        if(isNextPressedReally && learningIndex > 0)
        {
            learningIndex--;
            isNextPressed = false;
        }
        // Cleared at once, so the onResume that follows this onCreate does not step back a second
        // time.
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putBoolean("isNextPressedReally",false);
        editor.apply();

        // favFlag holds the value the favourite button writes.
        favouriteState=appPrefs.getInt("favFlag",0);
    }

    public void initializeVariables()
    {
        // The player is created here, and the next handler replaces it when it stops a playing
        // clip.
        mediaPlayer=new MediaPlayer();
        preferences=getPreferences(MODE_PRIVATE);
        // Both static lists get fresh instances, so items from an earlier instance are dropped
        // before prepareChecklists appends.
        categoryList=new ArrayList<>();
        learningList=new ArrayList<>();
        currentCategory=new category();

        // The date line is set once, in Seoul time, for an English or Korean device language.
        // English shows day / month / year followed by the short weekday name. Any other language
        // keeps the layout's text.
        if(Locale.getDefault().getLanguage().equals("en"))
        {

            SimpleDateFormat dayDate = new SimpleDateFormat("dd / MM / yyyy EE", Locale.ENGLISH);
            dayDate.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
            String str = dayDate.format( new Date( ) );
            dateText.setText(str);
        }
        else if(Locale.getDefault().getLanguage().equals("ko"))
        {
            SimpleDateFormat dayDate = new SimpleDateFormat("MMMMM dd 일 EEEE", Locale.KOREAN);
            dayDate.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
            String str = dayDate.format( new Date( ) );
            dateText.setText(str);
        }

        // Shadows are applied only above Marshmallow.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            dateText.setShadowLayer(30, 0, 0, Color.BLACK);
            progressText.setShadowLayer(60, 0, 0, Color.BLACK);
            learningText.setShadowLayer(10, 0, 0, Color.BLACK);

        }

        // Every 500 ms it posts the current HH:mm to timeText on the UI thread. The time uses the
        // device's default time zone, unlike the date line above, and the half-second tick keeps
        // the shown minute at most about half a second late.
        clockThread = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(500);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                SimpleDateFormat time = new SimpleDateFormat("HH:mm");
                                String currentTime = time.format(Calendar.getInstance().getTime());
                                timeText.setText(currentTime);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        clockThread.start();
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            timeText.setShadowLayer(30, 0, 0, Color.BLACK);
        }
        // db must exist before adjustAllists uses it in onCreate.
        db=new SQLiteConnector(this);



    }

    public void setFont()
    {
        // The three typefaces are loaded from the app's assets folder; a missing file makes
        // createFromAsset throw.
        Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        learningText.setTypeface(font1);

        Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        meaningText.setTypeface(font3);

        Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        dateText.setTypeface(font2);
    }

    /**
     * Builds the text-to-speech engine. The field ends up holding the second instance. On any init
     * status other than ERROR it sets the language to Korean, and its progress listener shows the
     * play button when an utterance is done. Each engine that tts held before is shut down as it
     * is replaced.
     */
    public void textToSpeech()
    {
            if(tts!=null) {
                tts.shutdown();
            }

            tts = new TextToSpeech(LockScreenActivity.this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                        @Override
                        public void onUtteranceCompleted(String utteranceId) {
                            LockScreenActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    playButton.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });
                }
            });

        tts.shutdown();
        tts = new TextToSpeech(LockScreenActivity.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.KOREAN);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {

                // onDone arrives on a thread other than the UI thread, so the button change is
                // posted with runOnUiThread.
                LockScreenActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        playButton.setVisibility(View.VISIBLE);
                    }
                });
            }
            @Override
            public void onError(String utteranceId) {
            }
            @Override
            public void onStart(String utteranceId) {

            }
        });
    }

    public void setOnClickListeners()
    {
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish comes first so this screen does not stay behind Settings. The current
                // lists reach SettingsActivity through Constant's static fields.
                finish();
                Constant.NewlearningList=learningList;
                Constant.NewmodelArrayList=modelArrayList;
                Intent i = new Intent(LockScreenActivity.this, SettingsActivity.class);
                startActivity(i);

            }
        });

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The mute button is visible while audio is off, so pressing it turns audio back
                // on. The swap to the sound button waits 500 ms.
                muteButton.postDelayed(new Runnable() {
                    public void run() {
                        muteButton.setVisibility(View.GONE);
                        soundButton.setVisibility(View.VISIBLE);
                    }
                }, 500);
                // Lets the next play press replay a paused clip once.
                audioEnabled=true;
                playButton.setEnabled(true);
                playButton.setColorFilter(ContextCompat.getColor(LockScreenActivity.this, R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
                mediaPlayer.setVolume(1,1);

                // The engine is rebuilt so speech works again after the sound button shut it down.
                if(tts!=null) {
                    tts.stop();

                    tts.shutdown();
                    textToSpeech();
                }

            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning sound off: playState is cleared so the next play starts afresh. Volume 0
                // keeps any clip silent, the play button is disabled and greyed, and a playing
                // clip is stopped.
                playState=0;
                soundButton.postDelayed(new Runnable() {
                    public void run() {
                        muteButton.setVisibility(View.VISIBLE);
                        soundButton.setVisibility(View.GONE);
                    }
                }, 500);
                playButton.setEnabled(false);
                playButton.setColorFilter(ContextCompat.getColor(LockScreenActivity.this, R.color.colorGray), PorterDuff.Mode.MULTIPLY);

                mediaPlayer.setVolume(0,0);
                playButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                if(mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                }
                // The engine is shut down and rebuilt, which drops any speech in progress.
                if(tts!=null) {
                    tts.stop();

                    tts.shutdown();
                    textToSpeech();
                }

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the following item and stores the index one past it, wrapping to the first
                // item after the last.
                playClicked=false;
                try{
                    autoAdvance=false;
                navigated=true;
                    // While muted nothing will play, so the play button stays. With playNext on,
                    // the stop button shows because the new item starts at once.
                    if(muteButton.getVisibility() == View.VISIBLE)
                    {
                        playButton.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.GONE);
                    }
                    else{
                        if(playNext){
                            playButton.setVisibility(View.GONE);
                            stopButton.setVisibility(View.VISIBLE);
                        }

                    }

                playState=0;
                stopped=false;
                // A playing clip is stopped and the player is replaced by a fresh one; the new
                // instance gets its completion listener only when the play task next runs.
                if(mediaPlayer.isPlaying())
                {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer=new MediaPlayer();

                }
                firstPlay=false;
                // Captured before previousPressed is cleared below, so the main step knows whether
                // this branch has already played the item.
                boolean playedAfterPrevious = previousPressed;
                // Only after a previous, when the index is the shown item: step forward onto the
                // following item and show it. Example with 5 items: shown 4 becomes 5, which
                // equals the size and wraps to 0.
                if(previousPressed) {
                    if(learningIndex<learningList.size()) {
                        learningIndex++;
                        if (learningIndex == learningList.size()) {
                            learningIndex = 0;
                            setTextView(learningIndex);

                            if(playNext) {
                                if(learningList.size()!=0) {
                                    // Speech mode flushes the queue, so the new text replaces
                                    // anything still being spoken.
                                    if (radioSpeech.equals("Text to Speech")) {

                                            tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                    } else {
                                        // An item whose audio_file is TTS is spoken by a new
                                        // engine. Speaking waits for onInit because a freshly
                                        // built engine cannot speak before it is ready.
                                        if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                            tts.shutdown();
                                            tts = new TextToSpeech(LockScreenActivity.this, new TextToSpeech.OnInitListener() {
                                                @Override
                                                public void onInit(int status) {
                                                    if (status != TextToSpeech.ERROR) {
                                                        tts.setLanguage(Locale.KOREAN);
                                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                    }
                                                }
                                            });

                                        } else {
                                            // The clip name is the value db.GetIndexFromTitle
                                            // returns for the Korean text that setTextView has
                                            // just set, so the text must be shown before this
                                            // call.
                                            new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            setTextView(learningIndex);
                            if(playNext) {
                                if(learningList.size()!=0) {
                                    if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                    } else {
                                        if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                            tts.shutdown();
                                            tts = new TextToSpeech(LockScreenActivity.this, new TextToSpeech.OnInitListener() {
                                                @Override
                                                public void onInit(int status) {
                                                    if (status != TextToSpeech.ERROR) {
                                                        tts.setLanguage(Locale.KOREAN);
                                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                    }
                                                }
                                            });

                                        } else {
                                            new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                        }
                                    }
                                }
                            }

                        }
                    }
                    else{
                        // With the index already at or past the end, the first item is shown and
                        // the index is left one past it.
                        learningIndex=0;
                        setTextView(learningIndex);

                        if(playNext) {
                            if(learningList.size()!=0) {
                                if (radioSpeech.equals("Text to Speech")) {

                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                } else {
                                    if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                        tts.shutdown();
                                        tts = new TextToSpeech(LockScreenActivity.this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                if (status != TextToSpeech.ERROR) {
                                                    tts.setLanguage(Locale.KOREAN);
                                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                }
                                            }
                                        });

                                    } else {
                                        new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                    }
                                }
                            }
                        }
                        learningIndex++;
                    }
                }
                // From here on the index is treated as one past the shown item, and any
                // prevPending left by an earlier play press is dropped.
                previousPressed=false;
                isNextPressed=true;
                prevPending=0;
                // Main step: show learningIndex, then advance once more so the stored index is one
                // past it. On the first next after launch or after a resume that stepped back, the
                // index still holds the restored shown item, so it is advanced first. Example:
                // shown 2 after launch moves to 3, shows 3 and stores 4. After a previous, the
                // branch above already moved to the following item, so that item is shown again
                // here and the index ends one past it.
                if(learningList.size()!=0) {
                    if (learningIndex < learningList.size()) {
                        if(firstNavigation)
                            learningIndex++;
                        firstNavigation = false;
                        // Wrap example: with 5 items and item 4 shown after launch, the index goes
                        // to 5. setTextView resets it to 0 and shows item 0, and the increment
                        // below leaves 1.
                        setTextView(learningIndex);


                        // After a previous, the branch above has already played this item.
                        if (playNext && !playedAfterPrevious) {
                            if(learningList.size()!=0) {
                                if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                } else {
                                    if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                        tts.shutdown();
                                        tts = new TextToSpeech(LockScreenActivity.this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                if (status != TextToSpeech.ERROR) {
                                                    tts.setLanguage(Locale.KOREAN);
                                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                }
                                            }
                                        });

                                    } else {
                                        new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                    }
                                }
                            }
                        }
                        learningIndex++;
                    } else {
                        // With the index at or past the end, the first item is shown and the index
                        // ends at 1.
                        learningIndex = 0;
                        setTextView(learningIndex);

                        if (playNext) {
                            if(learningList.size()!=0) {
                                if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                } else {
                                    if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                        tts.shutdown();
                                        tts = new TextToSpeech(LockScreenActivity.this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                if (status != TextToSpeech.ERROR) {
                                                    tts.setLanguage(Locale.KOREAN);
                                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                }
                                            }
                                        });

                                    } else {
                                        new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                    }
                                }
                            }
                        }
                        learningIndex++;
                    }
                }
                // Without playNext nothing has started, so the idle play button is shown.
                if(!playNext) {
                    playButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                }
            initialPlay=false;
                    // Written after setTextView's own save of the shown index, so the stored
                    // iterator is the advanced one. isNextPressedReally marks it as one past for
                    // the restore logic in onResume and getAllSharedPrefSettingValue.
                    SharedPreferences.Editor appEdit1= getSharedPreferences(CommonActivity.MY_PREFS_NAME,
                            MODE_PRIVATE).edit();
                    appEdit1.putInt("iterator", learningIndex);
                    appEdit1.putBoolean("isNextPressedReally", true);
                    appEdit1.apply();
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }



            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playClicked=false;
                try{
                autoAdvance=false;
                // A play press after next left the index one past the shown item with
                // isNextPressed cleared. This step moves the index onto the shown item so the step
                // below lands on the item before it. Example: shown 3 with index 4 becomes 3, then
                // item 2 is shown.
                if (prevPending == 1) {
                    learningIndex--;
                    prevPending = 0;
                }
                navigated=true;
                // Cleared so a later next does not add its first-navigation step.
                firstNavigation=false;
                if(muteButton.getVisibility() == View.VISIBLE)
                {
                    playButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                }
                else{
                    if(playNext){
                        playButton.setVisibility(View.GONE);
                        stopButton.setVisibility(View.VISIBLE);
                    }

                }                playState=0;
                stopped=false;
                initialPlay=false;
                // Unlike next, previous only pauses the clip and keeps the same player.
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }

                // After next with no play since, the index is one past the shown item, so it steps
                // back twice. playClicked was cleared at the top, so the second step always runs.
                // Example: shown 3 with index 4 goes to 3 and then 2; shown 0 with index 1 goes to
                // 0 and then wraps to the last item.
                if(isNextPressed) {
                    if(learningIndex>0) {
                        learningIndex--;
                        if(!playClicked) {
                            if (learningIndex != 0) {
                                learningIndex--;

                            } else {
                                learningIndex = learningList.size() - 1;
                            }
                        }
                        setTextView(learningIndex);

                        if(playNext){
                            if(learningList.size()!=0) {
                                if (radioSpeech.equals("Text to Speech")) {

                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                } else {
                                    if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                        tts.shutdown();
                                        tts = new TextToSpeech(LockScreenActivity.this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                if (status != TextToSpeech.ERROR) {
                                                    tts.setLanguage(Locale.KOREAN);
                                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                }
                                            }
                                        });

                                    } else {
                                        new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                    }
                                }
                            }
                        }
                    }
                    else{
                        // With an index of 0 or below, the last item is shown; with an empty list
                        // this is -1, and setTextView shows nothing.
                        learningIndex=learningList.size()-1;
                        setTextView(learningIndex);

                        if(playNext){
                            if(learningList.size()!=0) {
                                if (radioSpeech.equals("Text to Speech")) {
                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                } else {
                                    if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                        tts.shutdown();
                                        tts = new TextToSpeech(LockScreenActivity.this, new TextToSpeech.OnInitListener() {
                                            @Override
                                            public void onInit(int status) {
                                                if (status != TextToSpeech.ERROR) {
                                                    tts.setLanguage(Locale.KOREAN);
                                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                }
                                            }
                                        });

                                    } else {
                                        new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Otherwise the index is the shown item, so one step back is enough, wrapping
                    // from 0 to the last item. With 10 items, shown 0 moves to 9.
                    if (learningList.size() != 0) {
                        if (learningIndex > 0) {
                            learningIndex--;
                            setTextView(learningIndex);

                            if (playNext) {
                                if(learningList.size()!=0) {
                                    if (radioSpeech.equals("Text to Speech")) {
                                            tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                    } else {
                                        if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                            tts.shutdown();
                                            tts = new TextToSpeech(LockScreenActivity.this, new TextToSpeech.OnInitListener() {
                                                @Override
                                                public void onInit(int status) {
                                                    if (status != TextToSpeech.ERROR) {
                                                        tts.setLanguage(Locale.KOREAN);
                                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                    }
                                                }
                                            });

                                        } else {
                                            new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                        }
                                    }
                                }
                            }

                        } else {
                            learningIndex = learningList.size() - 1;
                            setTextView(learningIndex);

                            if (playNext) {
                                if(learningList.size()!=0) {
                                    if (radioSpeech.equals("Text to Speech")) {
                                            tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                    } else {
                                        if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                            tts.shutdown();
                                            tts = new TextToSpeech(LockScreenActivity.this, new TextToSpeech.OnInitListener() {
                                                @Override
                                                public void onInit(int status) {
                                                    if (status != TextToSpeech.ERROR) {
                                                        tts.setLanguage(Locale.KOREAN);
                                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                                    }
                                                }
                                            });

                                        } else {
                                            new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if(!playNext) {
                    playButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                }

                // The stored index is now the shown item, so isNextPressedReally is false and no
                // restore step back applies.
                previousPressed=true;
                isNextPressed=false;
                SharedPreferences.Editor appEdit1= getSharedPreferences(CommonActivity.MY_PREFS_NAME,
                        MODE_PRIVATE).edit();
                appEdit1.putInt("iterator", learningIndex);
                appEdit1.putBoolean("isNextPressedReally", false);
                appEdit1.apply();
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playClicked=true;

                // pend is true when a clip is loaded but not playing and has moved past 1 ms, as
                // with a clip paused by stop, previous or onStop.
                Boolean pend=!mediaPlayer.isPlaying()&&mediaPlayer.getCurrentPosition()>1;

                // Only on the first play after unmuting: the current item is replayed from the
                // start, through speech or a fresh play task.
                if(pend && audioEnabled) {
                    if (radioSpeech.equals("Text to Speech"))
                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                    else
                        new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                    playState = 1;
                }

                audioEnabled = false;

                // A play press right after next records that the index is still one past the shown
                // item, for previous to correct. isNextPressed itself is cleared at the end of
                // this handler.
                if (isNextPressed) {
                    prevPending = 1;


                }
                // After stop, speech starts the text again from the beginning, while a clip
                // resumes from where it paused and loops if favourite is on.
                if (stopped) {
                    if (radioSpeech.equals("Text to Speech"))
                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                    else {
                        mediaPlayer.start();
                        if(favouriteState==1)
                        {
                            mediaPlayer.setLooping(true);
                        }
                    }
                    playState = 1;

                }
                // Fresh start of the shown item. Whether it is spoken or played from a clip
                // depends on the audio_file of an item chosen by how the index relates to the
                // shown item.
                if (playState != 1) {

                    if(learningList.size()!=0) {
                        if (initialPlay) {

                            if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                            } else {
                                // In Recording mode, Time in the default preferences marks that
                                // the first play has happened on this device. On that first play
                                // the TTS check uses item 0 instead of learningIndex, and the flag
                                // is committed synchronously so it is set before the next press.
                                SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(LockScreenActivity.this);
                                Boolean firstPlayDone = defaultSharedPrefs.getBoolean("Time", false);

                                if (!firstPlayDone) {

                                    if (learningList.get(0).getAudio_file().equals("TTS")) {
                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                    } else {
                                        new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                    }

                                    SharedPreferences.Editor editor = defaultSharedPrefs.edit();
                                    editor.putBoolean("Time", true);
                                    editor.commit();
                                } else {
                                    if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                        tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                    } else {
                                        new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                    }
                                }
                            }

                        } else if (!isNextPressed && !previousPressed) {
                            // No navigation since the last restore or play, so the index is the
                            // shown item.
                            if (radioSpeech.equals("Text to Speech")) {

                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                            } else {
                                if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                } else {
                                    new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                }
                            }

                        } else if (isNextPressed) {
                            if (radioSpeech.equals("Text to Speech"))
                                tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                            else {

                                // after "next" the index already points one past the shown item
                                if (learningList.get(learningIndex - 1).getAudio_file().equals("TTS")) {
                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                } else {
                                    new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                }
                            }
                        } else if (previousPressed) {
                            // After previous, the index is the shown item.
                            if (radioSpeech.equals("Text to Speech"))
                                tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                            else {

                                if (learningList.get(learningIndex).getAudio_file().equals("TTS")) {
                                    tts.speak(learningText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                                } else {
                                    new play().execute(String.valueOf(db.GetIndexFromTitle(learningText.getText().toString())));
                                }

                            }
                        }
                    }
                }
                // Once anything has been attempted, later presses no longer take the initial-play
                // branch.
                initialPlay = false;


                isNextPressed = false;
                // The switch to the stop button waits 500 ms, like the other button swaps.
                playButton.postDelayed(new Runnable() {
                    public void run() {
                        playButton.setVisibility(View.GONE);
                        stopButton.setVisibility(View.VISIBLE);

                    }
                }, 500);
                stopButton.setBackground(getResources().getDrawable(R.drawable.button_style));

            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the clip as stopped so the next play press resumes it instead of starting
                // over; the swap back to play waits 500 ms.
                stopped=true;
                stopButton.postDelayed(new Runnable() {
                    public void run() {
                        playButton.setVisibility(View.VISIBLE);
                        stopButton.setVisibility(View.GONE);

                    }
                }, 500);
                if(mediaPlayer.isPlaying())
                {
                    mediaPlayer.pause();
                }
                // tts.stop ends speech, and textToSpeech shuts that engine down and builds a fresh
                // one.
                if(tts!=null) {
                    tts.stop();
                    textToSpeech();
                }
            }
        });

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles between 0 and 1, persists the value as favFlag and changes the looping
                // of a clip that is already playing. Any other value makes the press do nothing.
                if(favouriteState==1)
                {
                    favouriteState=0;
                    SharedPreferences.Editor appEdit1= getSharedPreferences(CommonActivity.MY_PREFS_NAME,
                            MODE_PRIVATE).edit();
                    appEdit1.putInt("favFlag", favouriteState);
                    appEdit1.apply();
                    favouriteButton.setColorFilter(ContextCompat.getColor(LockScreenActivity.this, R.color.colorWhite), PorterDuff.Mode.MULTIPLY);
                    if(mediaPlayer.isPlaying())
                    {
                        mediaPlayer.setLooping(false);
                    }

                }
                else if(favouriteState==0)
                {
                    favouriteState=1;
                    SharedPreferences.Editor appEdit1= getSharedPreferences(CommonActivity.MY_PREFS_NAME,
                            MODE_PRIVATE).edit();
                    appEdit1.putInt("favFlag", favouriteState);
                    appEdit1.apply();
                    favouriteButton.setColorFilter(ContextCompat.getColor(LockScreenActivity.this, R.color.colorchips), PorterDuff.Mode.MULTIPLY);
                    if(mediaPlayer.isPlaying())
                    {
                        mediaPlayer.setLooping(true);
                    }
                }
            }
        });

    }

    /**
     * Plays the clip whose file name is the given value, from the local cache or after a Firebase
     * Storage download. Example: position 3 and a value of 12 give the file 3/12.mp3 under
     * external storage.
     */
    private class play extends AsyncTask<String, String, Void>{

        /**
         * 0 means played from cache, 1 a download was started, 2 offline with no cached file;
         * handleResult reads it.
         */
        int status=0;
        ProgressDialog progressDialog;
        /**
         * Read once when the task is created on the UI thread; it names the folder both locally
         * and in storage.
         */
        int position=appPrefs.getInt("position", 1);

        play() {
            progressDialog = new ProgressDialog(LockScreenActivity.this);

        }

        // This is run in a background thread


        protected Void playAudio(String... audioToPlay)
        {
            // Runs on the background thread. The shared player is stopped and reset so
            // setDataSource can be called again.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            try
            {
                mediaPlayer.reset();
                FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();// reference to the audio file in Firebase storage
                // The remote path mirrors the local one: a folder named by position, then the name
                // with .mp3.
                StorageReference filereference =firebaseStorage.getReferenceFromUrl("gs://lockscreen-audio.example/"+String.valueOf(position)+"/"+audioToPlay[0]+".mp3");
                File filename = new File(Environment.getExternalStorageDirectory(),String.valueOf(position));
                // mkdirs creates the cache folder on first use.
                if (!filename.exists()) {
                    filename.mkdirs();
                }


                final File mfile=new File(filename,audioToPlay[0]+".mp3");// local file to store the audio mp3
                // Cache hit: prepare is synchronous, so playback starts on this thread before the
                // task ends.
                if(mfile.exists())// play audio if file exists.
                {
                    String mFilepath1=Environment.getExternalStorageDirectory()+"/"+String.valueOf(position)+"/"+audioToPlay[0]+".mp3";
                    mediaPlayer.setDataSource(mFilepath1);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    if(favouriteState==1)
                    {
                        mediaPlayer.setLooping(true);
                    }
                    status=0;
                }
                else {
                    if (isNetworkConnected()) {
                        // file does not exist: download it from Firebase storage to the local device, then play it
                        status = 1;

                        // The download runs asynchronously, and its listeners run on the main
                        // thread by default, possibly after this task has finished. The clip plays
                        // only once the file is saved.
                        filereference.getFile(mfile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                            @Override
                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                Log.e("firebase ", ";local tem file created  created " + mfile.toString());
                                final String mFilepath= Environment.getExternalStorageDirectory()+"/"+String.valueOf(position)+"/"+audioToPlay[0]+".mp3";
                                if(mFilepath!=null) {
                                    try {
                                        mediaPlayer.setDataSource(mFilepath);
                                        mediaPlayer.prepare();
                                        mediaPlayer.start();
                                        if(favouriteState==1)
                                        {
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
                    }
                    else {
                        // Offline with no cached file: nothing plays, and handleResult shows the
                        // toast.
                        status = 2;
                    }
                }
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The completion listener returns the buttons to idle when a clip ends. It is set on
            // each task because next may have replaced the player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playButton.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.GONE);
                }
            });

            return null;
        }

        protected void handleResult(Void v) {
            super.onPostExecute(v);
            // The connection is checked again here. The offline toast shows only when offline
            // with no cached clip (status 2).
            if(isNetworkConnected()) {

                // The bar is shown for a fixed 2500 ms as a download hint and is not tied to the
                // download finishing.
                if (status == 1) {

                    progressBar.setVisibility(View.VISIBLE);
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            },
                            2500);
                }

            }
            else if(status==2)
                FancyToast.makeText(LockScreenActivity.this,"No Internet Connection",FancyToast.LENGTH_LONG,FancyToast.WARNING,true).show();
        }
        /**
         * doInBackground and onPostExecute only delegate, so the work is in playAudio and
         * handleResult.
         */
        @Override
        protected Void doInBackground(String... strings) {
            return playAudio(strings);
        }
        @Override
        protected void onPostExecute(Void v) {
            handleResult(v);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Appends the rows db.GetAllValuesAfterJoin returns for the stored position to learningList,
     * which onCreate has just emptied, then shows the current item.
     */
    public void prepareChecklists() {

        int position=appPrefs.getInt("position", 1);
        learningList.addAll(db.GetAllValuesAfterJoin(position));

        // Only an index strictly above the size is reset here; an index equal to the size reaches
        // setTextView, which also wraps it to 0. Example with 5 items: a stored 7 becomes 0 here,
        // and a stored 5 becomes 0 there.
        if(learningIndex>learningList.size())
            learningIndex=0;
        setTextView(learningIndex);
    }





    /**
     * Shows the item at indexToSet and persists learningIndex. Every caller passes learningIndex,
     * so the reset below keeps the two equal.
     */
    private void setTextView(int indexToSet) {

        listProgressBar.setMax(learningList.size());
        try {
            int index = indexToSet;
            // An out-of-range index wraps to the first item. Example with 5 items: 5 shows item 0.
            if (index >= learningList.size()) {
                index = 0;
                learningIndex = 0;
            }


            // The shown index is stored here; next then overwrites it with the advanced one.
            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putInt("iterator", learningIndex);
        editor.apply();
            if (learningList.size() != 0) {
                if (index < learningList.size()) {

                    LockScreenActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Progress is one-based: index 2 of 10 shows 3/10 and fills the bar to
                            // 3 of 10.
                            listProgressBar.setProgress(learningIndex+1);
                        }
                    });
                    progressText.setText(String.valueOf(learningIndex + 1) + "/" + String.valueOf(learningList.size()));
                    category current = learningList.get(index);
                    learningText.setText(current.getLine_kor());
                    currentCategory = learningList.get(index);
                    // Reread so a chip choice made in this instance takes effect for the next
                    // item.
                    romanizeMode=appPrefs.getInt("roman",0);
                    if (romanizeMode == 0) {
                        meaningText.setText(learningList.get(index).getLine_eng());
                    } else if (romanizeMode == 1) {
                        KoreanRomanizer k = new KoreanRomanizer();
                        meaningText.setText(k.romanize(learningList.get(index).getLine_kor()));
                    }
                    // "blank" marks an item with no explanation, and the explain chip is hidden
                    // for it; mode 2 shows its English line instead.
                    if (learningList.get(index).getExplain().equals("blank")) {
                        explainChip.setVisibility(View.GONE);
                        if (romanizeMode == 2) {
                            meaningText.setText(learningList.get(index).getLine_eng());
                        }
                    } else {
                        explainChip.setVisibility(View.VISIBLE);
                        if (romanizeMode == 2) {
                            meaningText.setText(learningList.get(index).getExplain());
                        }
                    }
                    // The chip listeners are replaced on every call and capture this index, so
                    // they always act on the item now shown.
                    final int finalIndex = index;
                    pronounceChip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
                            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            pronounceChip.setChipBackgroundColor((ContextCompat.getColorStateList(LockScreenActivity.this, R.color.colorchips)));
                            translateChip.setChipBackgroundColor((ContextCompat.getColorStateList(LockScreenActivity.this, R.color.darkGrayChips)));
                            explainChip.setChipBackgroundColor((ContextCompat.getColorStateList(LockScreenActivity.this, R.color.darkGrayChips)));
                            SharedPreferences.Editor editor = getSharedPreferences(CommonActivity.MY_PREFS_NAME, MODE_PRIVATE).edit();
                            // roman and chiptype are saved together: roman drives setTextView's
                            // text, and chiptype drives initializeChips' styling.
                            editor.putInt("roman", 1);
                            editor.putString("chiptype", "pronounce");
                            editor.apply();
                            KoreanRomanizer k = new KoreanRomanizer();
                            meaningText.setText(k.romanize(learningList.get(finalIndex).getLine_kor()));
                        }
                    });
                    translateChip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
                            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            pronounceChip.setChipBackgroundColor((ContextCompat.getColorStateList(LockScreenActivity.this, R.color.darkGrayChips)));
                            translateChip.setChipBackgroundColor((ContextCompat.getColorStateList(LockScreenActivity.this, R.color.colorchips)));
                            explainChip.setChipBackgroundColor((ContextCompat.getColorStateList(LockScreenActivity.this, R.color.darkGrayChips)));
                            SharedPreferences.Editor editor = getSharedPreferences(CommonActivity.MY_PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putInt("roman", 0);
                            editor.putString("chiptype", "translate");
                            editor.apply();
                            meaningText.setText(learningList.get(finalIndex).getLine_eng());
                        }
                    });
                    explainChip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharedPreferences.Editor editor = getSharedPreferences(CommonActivity.MY_PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putInt("roman", 2);
                            editor.putString("chiptype", "explain");

                            editor.apply();

                            explainChip.setTextAppearanceResource(R.style.ChipTextStyle_Selected);
                            pronounceChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            translateChip.setTextAppearanceResource(R.style.ChipTextStyle_unselected);
                            pronounceChip.setChipBackgroundColor((ContextCompat.getColorStateList(LockScreenActivity.this, R.color.darkGrayChips)));
                            translateChip.setChipBackgroundColor((ContextCompat.getColorStateList(LockScreenActivity.this, R.color.darkGrayChips)));
                            explainChip.setChipBackgroundColor((ContextCompat.getColorStateList(LockScreenActivity.this, R.color.colorchips)));


                            meaningText.setText(learningList.get(finalIndex).getExplain());
                        }
                    });

                    // The tint follows favouriteState on each item change.
                    if (favouriteState == 1) {
                        favouriteButton.setColorFilter(ContextCompat.getColor(LockScreenActivity.this, R.color.colorchips), PorterDuff.Mode.MULTIPLY);

                    } else if (favouriteState == 0) {
                        favouriteButton.setColorFilter(ContextCompat.getColor(LockScreenActivity.this, R.color.colorWhite), PorterDuff.Mode.MULTIPLY);

                    }
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }

    }

}
