/*
 * Runs read queries against the content and sets tables of the database that SQLiteHelper copies
 * into place. Results come back as category objects, lists of strings or a single line index.
 * Constructing a connector builds a SQLiteHelper, which copies the bundled file if it is not
 * already present. The database and cursor fields are overwritten by each call, so calls that
 * overlap on one instance share them.
 */
package com.galnorex.bts_korean.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnorex.bts_korean.model.category;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the content and sets tables from the database that SQLiteHelper prepares. Every query
 * method opens a readable database and closes it and its cursor before returning.
 */
public class SQLiteConnector {

    /**
     * Only TABLE_CATEGORY is used in a query; the join spells out both table names itself.
     */
    private static final String TABLE_CATEGORY = "sets";
    private static final String TABLE_CONTENT = "content";

    private SQLiteHelper sqlHelper;
    private SQLiteDatabase database;
    private Cursor cursor;


    public SQLiteConnector(Context context) {
        sqlHelper = new SQLiteHelper(context);
    }


    public List<category> GetAllValuesAfterJoin(int set_index) {
        List<category> values = new ArrayList<category>();
        // Pairs each content row with the sets row of equal set_index. The index is concatenated
        // into a quoted literal, so 3 becomes tcon.set_index='3'.
        String selectQuery = "SELECT  * FROM content tcon, sets tcat WHERE tcon.set_index=tcat.set_index AND tcon.set_index='" + set_index + "'";
        database = sqlHelper.getReadableDatabase();
        cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Indexes assume SELECT * lists content's columns first: 0 to 4 are read from
                // content, 5 is skipped, and 6 and 7 fill set_kor and set_eng.
                int set_index_res= cursor.getInt(0);
                int line_index= cursor.getInt(1);
                String line_kor = cursor.getString(2);
                String line_eng = cursor.getString(3);
                String explain = cursor.getString(4);
                String set_kor = cursor.getString(6);
                String set_eng = cursor.getString(7);

                category values2 = new category();
                values2.setSet_index(set_index_res);
                values2.setLine_index(line_index);
                values2.setLine_kor(line_kor);
                values2.setLine_eng(line_eng);
                values2.setExplain(explain);
                values2.setSet_kor(set_kor);
                values2.setSet_eng(set_eng);
                // Every row gets the same fixed audio string, whatever the database holds.
                values2.setAudio_file("sadsad");
                // Adding category to list
                values.add(values2);

            } while (cursor.moveToNext());
        }
        // An empty result skips the loop and returns an empty list after closing.
        cursor.close();
        database.close();
        return values;
    }

    /**
     * Returns the line_index of the last matching row, or 0 when no row matches. If two rows share
     * the title, the second row's index wins.
     */
    public int GetIndexFromTitle( String line_kor) {
        int line_index = 0;
        String selectQuery = "SELECT line_index FROM content WHERE line_kor=?";

        database = sqlHelper.getReadableDatabase();
        // The title is bound to the placeholder rather than concatenated. A null title becomes the
        // text "null", since String.valueOf(Object) is chosen.
        cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(line_kor)});
        if (cursor.moveToFirst()) {
            do {

                line_index = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return line_index;
    }

    /**
     * Returns each distinct set name, from set_kor for "Korean" or set_eng for "English". No other
     * language string picks a column.
     */
    public List<String> GetUniqueCategory(String Language){
        List<String> category = new ArrayList<String>();
        String arg = null;
        /** Pick the column for the requested language **/
        if (Language.equals("Korean")){
            arg = "set_kor";
        } else if (Language.equals("English")){
            arg = "set_eng";
        }
        // DISTINCT removes repeats, but no ORDER BY is given, so the row order is whatever SQLite
        // returns.
        String cat = arg != null ? "SELECT DISTINCT "+ arg +" FROM "+ TABLE_CATEGORY : null;
        database = sqlHelper.getReadableDatabase();
        cursor = database.rawQuery(cat, null);
        if (cursor.moveToFirst()){
            String cat_name = null;
            do {
                // Both branches read column 0, the only selected column, so cat_name is the same
                // whichever language matched.
                if (Language.equals("Korean")){
                    cat_name = cursor.getString(0);
                } else if (Language.equals("English")){
                    cat_name = cursor.getString(0);
                }
                category.add(cat_name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return category;
    }

    /**
     * Both recognised languages select set_eng, so this always returns English set names.
     */
    public List<String> GetUniqueSet(String Language){
        List<String> sub_set = new ArrayList<String>();
        String arg = null;
        /** Pick the column for the requested language **/
        if (Language.equals("Korean")){
            arg = "set_eng";
        } else if (Language.equals("English")){
            arg = "set_eng";
        }
        String cat = arg != null ? "SELECT DISTINCT "+ arg +" FROM "+ TABLE_CATEGORY : null;
        database = sqlHelper.getReadableDatabase();
        cursor = database.rawQuery(cat, null);
        if (cursor.moveToFirst()){
            String cat_name = null;
            do {
                if (Language.equals("Korean")){
                    cat_name = cursor.getString(0);
                } else if (Language.equals("English")){
                    cat_name = cursor.getString(0);
                }
                sub_set.add(cat_name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return sub_set;
    }

}
