/*
 * Checks DrawerList's stored list and SQLiteConnector's queries against the database copy each
 * test starts from. The expected values describe the stored data: four sets, with five phrases in
 * set 2 and four in set 3. One test edits the copy through a separate handle to show that later
 * connectors reuse the file instead of copying it again.
 */
package com.galnorex.bts_korean.database;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.galnorex.bts_korean.model.category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerListStoresLoadsAndClearsAList() {
        // With nothing stored the result is null, but after removeLIst it is an empty list.
        assertNull(DrawerList.loadLists(app));

        DrawerList.storeDrawerLists(app, Arrays.asList("인사", "식당"));
        assertEquals(Arrays.asList("인사", "식당"), DrawerList.loadLists(app));

        DrawerList.removeLIst(app);
        assertTrue(DrawerList.loadLists(app).isEmpty());
    }

    @Test
    public void joinsASetsPhrasesWithItsNames() {
        List<category> set2 = new SQLiteConnector(app).GetAllValuesAfterJoin(2);

        assertEquals(5, set2.size());
        category first = set2.get(0);
        assertEquals(2, first.getSet_index());
        // Phrase indexes in a set start at 1. A phrase with no explanation holds the text blank.
        assertEquals(1, first.getLine_index());
        assertEquals("메뉴 좀 주세요", first.getLine_kor());
        assertEquals("The menu, please", first.getLine_eng());
        assertEquals("blank", first.getExplain());
        assertEquals("식당", first.getSet_kor());
        assertEquals("At a restaurant", first.getSet_eng());
    }

    @Test
    public void findsAPhrasesIndexByItsKoreanLine() {
        SQLiteConnector db = new SQLiteConnector(app);

        assertEquals(2, db.GetIndexFromTitle("물 좀 주세요"));
        // A line that is not in the table gives 0.
        assertEquals(0, db.GetIndexFromTitle("no such line"));
    }

    @Test
    public void listsDistinctSetNamesInKoreanOrEnglish() {
        SQLiteConnector db = new SQLiteConnector(app);

        assertEquals(Arrays.asList("인사", "식당", "여행", "일상"), db.GetUniqueCategory("Korean"));
        assertEquals(Arrays.asList("Greetings", "At a restaurant", "Travel", "Daily life"), db.GetUniqueCategory("English"));
    }

    @Test
    public void aSecondConnectorOpensTheCopyWithoutCopyingAgain() {
        new SQLiteConnector(app);
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(app.getDatabasePath("bts.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Set 4's phrases are deleted through a separate handle. If a new connector copied the
        // file again they would return, while set 3 keeps its four phrases.
        copy.delete("content", "set_index = ?", new String[]{"4"});
        copy.close();

        assertTrue(new SQLiteConnector(app).GetAllValuesAfterJoin(4).isEmpty());
        assertEquals(4, new SQLiteConnector(app).GetAllValuesAfterJoin(3).size());
    }
}
