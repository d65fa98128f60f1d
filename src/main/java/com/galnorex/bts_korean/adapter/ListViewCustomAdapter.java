/*
 * Binds a static list of ListViewModel entries to ListView rows. It inflates list_item_layout_new
 * only when no recycled row is supplied, and caches the row's child views in a ViewHolder kept as
 * the view's tag. Each row shows the model's name and item number, plus an image picked from its
 * length string "1" to "4". The first four positions also get a fixed verse title. Because the
 * list lives in a static field, every instance reads the list from the most recent constructor
 * call.
 */
package com.galnorex.bts_korean.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorex.bts_korean.R;
import com.galnorex.bts_korean.model.ListViewModel;

import java.util.ArrayList;

public class ListViewCustomAdapter extends BaseAdapter {

    private Context context;
    /**
     * Static, so constructing a second adapter replaces the list that all existing adapters read
     * from.
     */
    public static ArrayList<ListViewModel> modelArrayList;
    boolean isChecked = false;


    public ListViewCustomAdapter(Context context, ArrayList<ListViewModel> modelArrayList) {
        this.context = context;
        ListViewCustomAdapter.modelArrayList = modelArrayList;
    }


    @Override
    public int getCount() {
        return modelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so ListView only hands back a recycled view built
        // for that same position; position 2 only ever gets a type-2 view back.
        return position;
    }

    @Override
    public int getViewTypeCount() {

        // This must stay in step with getItemViewType, whose types run from 0 to getCount() - 1.
        // ListView refuses fewer than one type, as an empty list would give.
        return Math.max(1, getCount());
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // A null view means nothing was recycled, so the row is inflated and its children are
        // looked up once.
        if (view == null) {

            holder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root the attachToRoot flag has no effect, so the row comes back
            // unattached and ListView adds it itself.
            view = layoutInflater.inflate(R.layout.list_item_layout_new, null,true);

            holder.checkBox = view.findViewById(R.id.cb);
            holder.tvName = view.findViewById(R.id.category_name);
            holder.tvVerseName = view.findViewById(R.id.verse_name);
            holder.tvCount = view.findViewById(R.id.count);
            holder.imageView  = view.findViewById(R.id.image);


            // The holder is stored as the tag so the else branch can reuse the cached lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvName.setText(modelArrayList.get(pos).getName());
        holder.tvCount.setText(modelArrayList.get(pos).getItemNumber());

        // A length outside "1" to "4" leaves the image unchanged. On a recycled view that is the
        // image last set for this same position.
        if (modelArrayList.get(pos).getLength().equals("1")){
            holder.imageView.setImageResource(R.drawable.one);
        }
        else if (modelArrayList.get(pos).getLength().equals("2")){
            holder.imageView.setImageResource(R.drawable.two);

        }
        else if (modelArrayList.get(pos).getLength().equals("3")){
            holder.imageView.setImageResource(R.drawable.three);
        }
        else if (modelArrayList.get(pos).getLength().equals("4")){
            holder.imageView.setImageResource(R.drawable.four);
        }

        // Positions 4 and above set no verse text, so they keep whatever the layout or a recycled
        // view already shows.
        if (pos == 0) holder.tvVerseName.setText("LOVE YOURSELF");
        if (pos == 1) holder.tvVerseName.setText("Wings");
        if (pos == 2) holder.tvVerseName.setText("Most Beautiful");
        if (pos == 3) holder.tvVerseName.setText("LOVE YOURSELF");

        Log.e("robin::: " + String.valueOf(pos), modelArrayList.get(pos).getLength());

        return view;
    }




    /**
     * Caches the five child lookups for one row so recycled rows skip findViewById.
     */
    public static class ViewHolder{

        public CheckBox checkBox;
        private TextView tvName;
        private TextView tvCount ;
        private TextView tvVerseName;
        private ImageView imageView;

    }

}
