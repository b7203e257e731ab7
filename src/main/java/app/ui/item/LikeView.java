/*
 * Displays one picture with its like count and like state, bound from a JSON record. setData
 * stores the record number and count in public fields. LikeClickListener reads and changes those
 * fields on each image tap, so a tap before setData sends selectedNo -1.
 */
package app.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.ViewClickListener;
import app.util.FormatUtils;

import common.util.JsonUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.solvira.mytrot_dongwon.R;

import org.json.JSONObject;

public class LikeView extends LinearLayout {
    public int selectedNo = -1;
    public int likeCount = 0;

    public ImageView imageView;
    public TextView heartText;

    public LikeView(Context context) {
        super(context);
        LinearLayout.inflate(getContext(), R.layout.item_pic_like, this);
        imageView = findViewById(R.id.img01);
        heartText = findViewById(R.id.txtHeart);
        imageView.setOnClickListener(new LikeClickListener(this));
    }

    public void setData(JSONObject jsonObject) {
        selectedNo = JsonUtils.getInt(jsonObject, "no");
        likeCount = JsonUtils.getInt(jsonObject, "like_cnt");
        String path = JsonUtils.optString(jsonObject, "path");
        String like_yn = JsonUtils.getString(jsonObject, "like_yn");
        // With a path, the image gets rounded corners and a placeholder while loading. Without a
        // path, the placeholder drawable itself is loaded, and the rounding is set only in the
        // first branch.
        if (!FormatUtils.isBlank(path)) {
            imageView.setBackground(getContext().getDrawable(R.drawable._s_background_rounding));
            imageView.setClipToOutline(true);
            RequestCreator request = Picasso.with(getContext()).load(path);
            request.noFade();
            request.placeholder(R.drawable.img_noimg);

            request.into(imageView, null);
        } else {
            RequestCreator request = Picasso.with(getContext()).load(R.drawable.img_noimg);
            request.noFade();

            request.into(imageView, null);
        }
        // Only the exact value "Y" selects the heart. The count is shown as "+" followed by the
        // number, for example "+12".
        heartText.setSelected(like_yn.equals("Y"));
        heartText.setText("+" + likeCount);
    }

    public void setOnClickViewListener(ViewClickListener viewClickListener) {

    }
}
