/*
 * Ships a prebuilt SQLite file. On construction it checks whether bts.db exists and opens in the
 * app's database folder, and if not, copies it from the assets. onCreate and onUpgrade are empty,
 * so schema and data come entirely from that copied file. Because createDatabase runs in the
 * constructor, every new helper repeats the existence check.
 */
package com.galnorex.bts_korean.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static SQLiteDatabase myDataBase;
    /**
     * Folder of the existence check and the copy: the constructor sets it to the folder of
     * context.getDatabasePath(DB_NAME), the file that SQLiteOpenHelper opens.
     */
    private static String DB_PATH = "/data/data/com.galnorex.bts_korean/databases/";
    private static String DB_NAME = "bts.db";
    /**
     * The version stays 1 and onUpgrade is empty, so replacing the asset does not replace an
     * already copied file.
     */
    private static int VERSION =1;
    private final Context myContext;

    public SQLiteHelper(Context context) {

        super(context, DB_NAME, null, VERSION);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        try {
            this.createDatabase();
        } catch (IOException ioe) {
            // A failed copy surfaces as an Error rather than a checked exception, so callers of
            // the constructor cannot catch it as an IOException.
            throw new Error("Unable to create database");
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            File dbFile = new File(myPath);
            // A missing path or a directory counts as absent. An SQLiteException while opening
            // also leaves checkDB null, so an unreadable file is copied over again.
            if (dbFile.exists() && !dbFile.isDirectory()) {
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            }

        } catch (SQLiteException e) {

        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void copyDataBase() throws IOException {

        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    @Override
    public synchronized void close() {

        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    public void createDatabase() throws IOException {

        boolean dbExist = checkDataBase();

        if (dbExist) {
            System.out.println("DB EXIST");

        } else {
            // Opening through the helper first creates the databases folder and an empty file for
            // FileOutputStream to write into. Closing releases that file before the asset
            // overwrites it.
            this.getReadableDatabase();

            this.close();

            copyDataBase();
        }
    }
}
