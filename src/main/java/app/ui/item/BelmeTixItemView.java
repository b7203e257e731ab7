/*
 * Shows one post row, filled from a JSON object: a message, the author's nickname with level, like
 * and comment counts, and an optional rounded image. The constructor inflates the row layout and
 * attaches a click listener to the body area. That listener reads clickListener only at click
 * time, so setOnClickViewListener can be called at any point after construction. setData can be
 * called again to rebind the same view to another record.
 */
package app.ui.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.ViewClickListener;
import app.util.FormatUtils;

import common.util.JsonUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.view.SquareImageView;

import org.json.JSONObject;

public class BelmeTixItemView extends LinearLayout {
    public TextView messageText = null;
    public TextView nicknameText = null;
    public TextView likeText = null;
    public TextView commentText = null;
    public SquareImageView imageView = null;
    public View baseLine = null;
    public ViewClickListener clickListener = null;

    public LinearLayout baseRight;


    public BelmeTixItemView(Context context) {
        super(context);

        LinearLayout.inflate(getContext(), R.layout.item_star_room, this);

        messageText = findViewById(R.id.txtMessage);
        nicknameText = findViewById(R.id.txtNickname);
        likeText = findViewById(R.id.txtLike);
        commentText = findViewById(R.id.txtComment);
        baseRight = findViewById(R.id.baseRight);
        imageView = findViewById(R.id.img01);
        baseLine = findViewById(R.id.baseLine);

        View baseBody = findViewById(R.id.baseBody);
        baseBody.setOnClickListener(new BelmeTixClickListener(this));
    }

    public void setData(JSONObject json) {
        String imgPath = JsonUtils.optString(json, "img01");

        messageText.setText(JsonUtils.getString(json, "cont"));
        // Nickname and level are joined as "nick Lv.level"; for example, nick "kim" and level "3"
        // give "kim Lv.3".
        nicknameText.setText(JsonUtils.getString(json, "member_nick") + " Lv." + JsonUtils.getString(json, "member_lv"));
        likeText.setText("좋아요 " + JsonUtils.getString(json, "like_cnt"));
        commentText.setText("댓글 " + JsonUtils.getString(json, "comment_cnt"));

        // The rounded background plus outline clipping gives the image rounded corners. This is
        // applied on every bind, even when the image is then hidden.
        imageView.setBackground(getContext().getDrawable(R.drawable._s_background_rounding));
        imageView.setClipToOutline(true);
        // A blank img01 value hides the image entirely rather than showing the placeholder, so a
        // row without a picture collapses.
        if (!FormatUtils.isBlank(imgPath)) {
            RequestCreator request = Picasso.with(getContext()).load(imgPath);
            request.noFade();
            request.placeholder(R.drawable.img_noimg);

            request.into(imageView, null);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    public void setOnClickViewListener(ViewClickListener listener) {
        clickListener = listener;
    }

    public void setVisibleRowLine(boolean show) {
        baseLine.setVisibility(show ? VISIBLE : GONE);
    }
}
