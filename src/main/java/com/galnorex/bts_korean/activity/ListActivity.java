package com.galnorex.bts_korean.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnorex.bts_korean.R;
import com.galnorex.bts_korean.adapter.ListViewCustomAdapter;
import com.galnorex.bts_korean.database.SQLiteConnector;
import com.galnorex.bts_korean.model.ListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The sets list that the drawer's Browse item opens. Row i is set number i + 1; tapping it makes
 * that set the stored position, from its first phrase, and reopens the main screen on it.
 */
public class ListActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        db = new SQLiteConnector(this);

        ArrayList<ListViewModel> modelArrayList = new ArrayList<>();
        List<String> sets = db.GetUniqueCategory("Korean");
        for (int i = 0; i < sets.size(); i++) {
            ListViewModel model = new ListViewModel();
            model.setName(sets.get(i));
            model.setItemNumber(String.valueOf(i + 1));
            model.setLength(String.valueOf(i + 1));
            modelArrayList.add(model);
        }

        ListView listView = findViewById(R.id.setList);
        listView.setAdapter(new ListViewCustomAdapter(this, modelArrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // iterator 0 with both next flags cleared: the main screen shows the first phrase
                // and does not step back from it.
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putInt("position", position + 1);
                editor.putInt("iterator", 0);
                editor.putBoolean("isNextPressed", false);
                editor.putBoolean("isNextPressedReally", false);
                editor.apply();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("list", "yes");
                startActivity(intent);
                finish();
            }
        });
    }
}
