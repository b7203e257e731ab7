package app.more;

import android.view.View;

import app.ads.ItemClickListener;
import common.util.JsonUtils;

import com.solvira.mytrot_dongwon.atv.more.AtvMore;

import org.json.JSONObject;

public class MoreBindListener implements ItemClickListener {
    public final AtvMore more;

    public MoreBindListener(AtvMore more) {
        this.more = more;
    }

    @Override
    public void onItemClick(View view, int position, JSONObject data) {
        // A null item is ignored. Otherwise the name is shown before the favourite-artist update goes
        // out for its "no".
        if (data != null) {
            int memberNo = JsonUtils.getInt(data, "no");
            String artistName = JsonUtils.getString(data, "name");
            more.artistText.setText(artistName);

            AtvMore.requestArtistInfo(more, memberNo);
        }
    }
}
