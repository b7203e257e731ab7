/*
 * Opens the detail screen for one board row when it is tapped, handing over the artist board id
 * and the row's full JSON as a string.
 */
package app.belmetix.callback;

import android.content.Intent;
import android.view.View;

import app.ads.ViewClickListener;

import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixInfo;
import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixMain;

import org.json.JSONObject;

public class RoomItemClickListener implements ViewClickListener
{
    public final AtvBelmeTixMain main;
    public final JSONObject item;

    public RoomItemClickListener(AtvBelmeTixMain main, JSONObject itemJson) {
        this.main = main;
        // Each row keeps its own JSON, so the tapped row opens its own post and the position
        // argument is not needed.
        this.item = itemJson;
    }

    @Override
    public void onViewClick(View itemView, int position) {
        Intent intent = new Intent();
        intent.setClass(main, AtvBelmeTixInfo.class);
        intent.putExtra("EXTRAS_ARTIST_BOARD_ID", main.U_artistBoardId);
        // The row is passed as text because a JSONObject cannot be put into an Intent directly, so
        // the detail screen has to parse it back.
        intent.putExtra("EXTRAS_JSON_STRING", item.toString());
        main.startActivity(intent);
    }
}
