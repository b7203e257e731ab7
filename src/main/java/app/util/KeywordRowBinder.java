/*
 * Fills one row of the search dialog's keyword list, where each row holds two keywords, "key01"
 * and "key02". Tapping either one hands that keyword to the owning SearchDialog's key listener
 * with code 1 and closes the dialog, as a typed search would.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.util.JsonUtils;
import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.GListView;

import org.json.JSONObject;

public class KeywordRowBinder implements GListView.RowRenderer {

    public final SearchDialog owner;

    public KeywordRowBinder(SearchDialog owner) {
        this.owner = owner;
    }

    @Override
    public View render(GListView.JsonListAdapter adapter, int position, View convertView, ViewGroup parent) {

        JSONObject item = adapter.getItem(position);

        // convertView must be non-null and already laid out with both keyword views, since no view
        // is inflated here.
        TextView keywordView1 = (TextView) convertView.findViewById(R.id.txtKeyword01);
        TextView keywordView2 = (TextView) convertView.findViewById(R.id.txtKeyword02);

        final String key1 = JsonUtils.getString(item, "key01");
        final String key2 = JsonUtils.getString(item, "key02");

        keywordView1.setText(key1);
        keywordView2.setText(key2);

        // Listeners are set again on every bind, replacing those from the row's earlier position,
        // so a recycled row reports the keywords it now shows.
        keywordView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner.keyListener != null)
                    owner.keyListener.onDialogInput(owner.dialog, 1, key1);

                owner.dialog.dismiss();
            }
        });

        keywordView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (owner.keyListener != null)
                    owner.keyListener.onDialogInput(owner.dialog, 1, key2);

                owner.dialog.dismiss();
            }
        });


        return convertView;
    }

}
