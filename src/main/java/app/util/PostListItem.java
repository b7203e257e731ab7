/*
 * Binds one post's JSON to a list or detail row and handles its like button. bindView fills in the
 * nick, date, up to three images, HTML body, like count and read counts, then wires up the clicks.
 * heartView and likeCountView keep the views from the latest bindView call, so LikeResultHandler
 * can update them after toggleLike sends its request. The context and memo saved by bindView also
 * decide how toggleLike runs.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;
import com.solvira.mytrot_dongwon.view.GListView;

import app.api.ApiService;
import app.api.RetrofitClient;

import common.util.JsonUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONObject;

public class PostListItem {
    public Context context = null;
    public ImageView heartView;
    public TextView likeCountView;
    public View detailView;
    /**
     * A non-blank memo switches likes to the star-like endpoint.
     */
    public String memo;

    public PostListItem() {
        this.context = null;
        this.heartView = null;
        this.likeCountView = null;
        this.detailView = null;
        this.memo = "";
    }

    /**
     * When isDetail is false, the detail area is hidden and tapping the row opens the post's own
     * screen. When it is true, neither happens.
     */
    public View bindView(Context context, JSONObject item, View view, GListView.JsonListAdapter adapter, boolean isDetail, String memo) {
        this.context = context;
        this.memo = memo;

        JSONObject memberInfo = JsonUtils.getJSONObject(item, "member_info");

        ImageView img01 = (ImageView)view.findViewById(R.id.img01);
        ImageView img02 = (ImageView)view.findViewById(R.id.img02);
        ImageView img03 = (ImageView)view.findViewById(R.id.img03);
        heartView = (ImageView)view.findViewById(R.id.imgHeart);
        likeCountView = (TextView)view.findViewById(R.id.txtLike);
        TextView nickView = (TextView) view.findViewById(R.id.txtNick);
        TextView dateView = (TextView) view.findViewById(R.id.txtDate);
        TextView readView = (TextView)view.findViewById(R.id.txtRead);
        TextView txtContent = (TextView)view.findViewById(R.id.txtContent);
        View baseDetail = view.findViewById(R.id.baseDetail);

        int category = JsonUtils.getInt(item, "category");

        String pic1 = JsonUtils.getImageUrl(item, "img01");
        String pic2 = JsonUtils.getImageUrl(item, "img02");
        String pic3 = JsonUtils.getImageUrl(item, "img03");
        String content = JsonUtils.getString(item, "cont");
        String regDate = JsonUtils.getString(item, "reg_dttm");
        // Only the first 16 characters of a non-blank date are shown.
        if(!FormatUtils.isBlank(regDate)) {
            regDate = regDate.substring(0, 16);
        }

        int isUserLike = JsonUtils.getInt(item, "is_ilike");
        JsonUtils.getInt(item, "no");

        // member_info 가 없으면 게시물 자체의 회원 필드를 사용한다.
        String nick = "";
        if(memberInfo != null) {
            nick = JsonUtils.getString(memberInfo, "nick");
            // When the full-screen ad setting is "Y", the level is appended, so nick "abc" with lv
            // "3" shows as "abc Lv.3".
            if(AppPrefs.getInstance().getUseAdFullScreen(context).equals("Y"))
            {
                nick  = JsonUtils.getString(memberInfo, "nick") + " Lv." + JsonUtils.getString(memberInfo, "lv");
            }
            JsonUtils.getString(memberInfo, "member_no");
            JsonUtils.getImageUrl(memberInfo, "pic1");
            JsonUtils.getImageUrl(memberInfo, "pic2");
            JsonUtils.getImageUrl(memberInfo, "pic3");
            JsonUtils.getImageUrl(memberInfo, "pic4");
        }
        else {
            nick = JsonUtils.getString(item, "member_nick");
            if(AppPrefs.getInstance().getUseAdFullScreen(context).equals("Y"))
            {
                nick  = JsonUtils.getString(item, "member_nick") + " Lv." + JsonUtils.getString(item, "lv");
            }
            JsonUtils.getString(item, "member_no");
            JsonUtils.getImageUrl(item, "member_pic1");
            JsonUtils.getImageUrl(item, "member_pic2");
            JsonUtils.getImageUrl(item, "member_pic3");
            JsonUtils.getImageUrl(item, "member_pic4");
        }

        // A positive is_ilike draws the filled heart; otherwise the empty heart is drawn.
        heartView.setImageResource(isUserLike > 0 ?
                R.drawable.bt_heart_on: R.drawable.bt_heart_off);

        nickView.setText(nick);
        dateView.setText(regDate);

        // Only the first image gets rounded corners, done by clipping it to its background's
        // outline.
        img01.setBackground(context.getDrawable(R.drawable._s_background_rounding));
        img01.setClipToOutline(true);
        // Each image slot is shown, with a placeholder while it loads, only when its URL is
        // non-blank. Otherwise the slot is set to GONE so the row closes the gap.
        if(!FormatUtils.isBlank(pic1)) {
            img01.setVisibility(View.VISIBLE);
            RequestCreator imgLoad = Picasso.with(context).load(pic1);
            imgLoad.placeholder(R.drawable.img_noimg);
            imgLoad.into(img01, null);
        }
        else {
            img01.setVisibility(View.GONE);
        }

        if(!FormatUtils.isBlank(pic2)) {
            img02.setVisibility(View.VISIBLE);
            RequestCreator imgLoad = Picasso.with(context).load(pic2);
            imgLoad.placeholder(R.drawable.img_noimg);
            imgLoad.into(img02, null);
        }
        else {
            img02.setVisibility(View.GONE);
        }

        if(!FormatUtils.isBlank(pic3)) {
            img03.setVisibility(View.VISIBLE);
            RequestCreator imgLoad = Picasso.with(context).load(pic3);
            imgLoad.placeholder(R.drawable.img_noimg);
            imgLoad.into(img03, null);
        }
        else {
            img03.setVisibility(View.GONE);
        }

        // 게시물 본문 내용
        String contentHtml = FormatUtils.toHtmlText(content);

        // 클릭되는 링크 추가
        txtContent.setLinksClickable(true);
        // LinkMovementMethod is what lets taps on links in the rendered HTML be followed rather
        // than ignored.
        txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        Spanned spanned = Html.fromHtml(contentHtml);
        txtContent.setText(spanned);

        // 하트버튼 숫자
        String likeCountTxt = String.format("%d명 좋아요", JsonUtils.getIntOr(item, "like_cnt", 0));
        likeCountView.setText(likeCountTxt);

        // Categories 1 and 3 show only the view count. Other categories also show the save count,
        // and each count falls back to "0" when missing.
        if(category == 1 || category == 3) {
            String readCountTxt = String.format("조회 %s", FormatUtils.formatNumber(JsonUtils.getStringOr(item, "read_cnt", "0")));
            readView.setText(readCountTxt);
        }
        else {
            String readCountTxt = String.format("저장 %s | 조회 %s",
                    FormatUtils.formatNumber(JsonUtils.getStringOr(item, "download_cnt", "0")),
                    FormatUtils.formatNumber(JsonUtils.getStringOr(item, "read_cnt", "0")));
            readView.setText(readCountTxt);
        }

        if(!isDetail) {
            baseDetail.setVisibility(View.GONE);

            // 리스트에서 각 포스트 클릭시 화면 이동
            view.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.setClass(PostListItem.this.context, AtvStarInfo.class);
                    // The whole post JSON travels as a string extra, so the next screen receives
                    // it as text rather than as this object.
                    intent.putExtra("EXTRAS_JSON_STRING", item.toString());
                    PostListItem.this.context.startActivity(intent);
                }
            });
        }

        // Tapping either the count text or the heart toggles the like.
        likeCountView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                toggleLike(item, adapter);
            }
        });

        heartView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                toggleLike(item, adapter);
            }
        });

        return view;
    }

    /**
     * Sends the like request for this post, after refusing the writer's own posts in categories 2
     * and 3.
     */
    private void toggleLike(JSONObject item, GListView.JsonListAdapter adapter) {
        final int no = JsonUtils.getInt(item, "no");
        final int category = JsonUtils.getInt(item, "category");
        final String memberNo = JsonUtils.getString(item, "member_no");
        // 자신이 작성한 글이라면
        String myNo = AppPrefs.getInstance().getUserNoEnc(context);
        // Ownership is decided by comparing the post's member_no with the stored user number.
        if((category == 2 || category == 3) && memberNo.equals(myNo)) {
            DialogHelper dialog = new DialogHelper();
            dialog.showMessage(context, "본인 작성한 글은 좋아요 할 수 없습니다.");
            return;
        }

        ApiService api = RetrofitClient.createRetrofit().create(ApiService.class);
        // The endpoint is chosen in steps: the board like by default, the promo like for category
        // 3, and the star like whenever memo is non-blank, which overrides both. For example,
        // category 3 with memo "x" calls incrementBoardStarLike.
        retrofit2.Call<com.google.gson.JsonObject> call = api.incrementBoardLike(AppPrefs.getInstance().getUserNoEnc(context), no);
        if(category == 3) {
            call = api.incrementBoardPromoLike(AppPrefs.getInstance().getUserNoEnc(context), no);
        }
        if(!FormatUtils.isBlank(memo)) {
            call = api.incrementBoardStarLike(AppPrefs.getInstance().getUserNoEnc(context), no, memo);
        }
        // The loading dialog is handed to LikeResultHandler, which closes it on both success and
        // failure.
        Dialog loadingDialog = JsonUtils.showProgress(context, null);
        call.enqueue(new LikeResultHandler(this,context, call.toString(), loadingDialog, item, adapter));
    }
}
