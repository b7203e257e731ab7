/*
 * Backend replacement (see BackendServer): player (play reports, watch points) and liked items. The artists tab's
 * artists-by-video-count list is artist.vote_listing with sort "vod_cnt" (VoteOps).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class PlayerOps {
    /** Points paid for watching a video (point.vod_point), once per play. */
    static final double VOD_POINT = 1;

    static void register(BackendServer s) {
        Store st = s.store;
        // A play starts: the video's play count and the member's own count go up, and the play stays open until play_end.
        s.op("artistVod.play_start", req -> {
            JsonObject m = req.member();
            JsonObject vod = vod(st, req.num("artist_vod_no", -1));
            vod.addProperty("play_cnt", vod.get("play_cnt").getAsInt() + 1);
            JsonObject mine = myPlays(st, m, vod.get("no").getAsInt(), true);
            mine.addProperty("cnt", mine.get("cnt").getAsInt() + 1);
            for (JsonElement e : st.table("vod_plays")) {
                JsonObject p = e.getAsJsonObject();
                if (isMine(p, m) && p.get("end_dttm").getAsString().isEmpty()) p.addProperty("end_dttm", Store.now());
            }
            JsonObject play = new JsonObject();
            play.addProperty("no", st.nextNo());
            play.addProperty("member_no", m.get("member_no").getAsString());
            play.addProperty("vod_no", vod.get("no").getAsInt());
            play.addProperty("start_dttm", Store.now());
            play.addProperty("end_dttm", "");
            play.addProperty("point_paid", false);
            st.table("vod_plays").add(play);
            JsonObject data = new JsonObject();
            data.addProperty("play_cnt", vod.get("play_cnt").getAsInt());
            data.addProperty("my_play_cnt", mine.get("cnt").getAsInt());
            return data;
        });
        s.op("artistVod.play_end", req -> {
            JsonObject play = openPlay(st, req.member(), req.num("artist_vod_no", -1));
            if (play == null) throw new BackendServer.Fail(-1, "재생 중인 영상이 아닙니다.");
            play.addProperty("end_dttm", Store.now());
            return null;
        });
        // Watch points: only for the video the member is playing now, once per play.
        s.op("point.vod_point", req -> {
            JsonObject m = req.member();
            JsonObject play = openPlay(st, m, req.num("vod_no", -1));
            if (play == null) throw new BackendServer.Fail(-1, "재생 중인 영상이 아닙니다.");
            if (play.get("point_paid").getAsBoolean()) throw new BackendServer.Fail(-2, "이미 포인트가 적립된 영상입니다.");
            play.addProperty("point_paid", true);
            m.addProperty("point", m.get("point").getAsDouble() + VOD_POINT);
            // Recorded as the other earned points are (MoreOps.addPoint's row), so the point history lists it.
            JsonObject h = new JsonObject();
            h.addProperty("no", st.nextNo());
            h.addProperty("member_no", m.get("member_no").getAsString());
            h.addProperty("gubun", "GET");
            h.addProperty("gubun_dtl", "VOD");
            h.addProperty("subject", "영상 시청");
            h.addProperty("point_amount", VOD_POINT);
            h.addProperty("vod_no", play.get("vod_no").getAsInt());
            h.addProperty("reg_dttm", Store.now());
            st.table("point_history").add(h);
            JsonObject data = new JsonObject();
            data.addProperty("point", VOD_POINT);
            data.addProperty("total_point", m.get("point").getAsDouble());
            return data;
        });
        // Liked items from the bookmarks MemberBookmark.set writes: gb "A" the artists (with how many of their videos
        // are liked), gb "V" the videos (of one artist when artist_no > 0), as data.list.
        s.op("MemberBookmark.get_all", req -> {
            JsonObject m = req.member();
            String gb = req.str("gb");
            int artistNo = req.num("artist_no", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("bookmarks")) {
                JsonObject b = e.getAsJsonObject();
                if (!isMine(b, m)) continue;
                JsonObject vod = st.row("vods", "no", b.get("vod_no").getAsInt());
                if (vod == null) continue;
                int vodArtist = vod.get("artist_no").getAsInt();
                if ("A".equals(gb)) {
                    JsonObject a = null;
                    for (JsonObject r : rows) if (r.get("artist_no").getAsInt() == vodArtist) a = r;
                    if (a == null) {
                        JsonObject artist = st.row("artists", "no", vodArtist);
                        a = new JsonObject();
                        a.addProperty("no", vodArtist);
                        a.addProperty("artist_no", vodArtist);
                        a.addProperty("name", artist == null ? vod.get("artist_name").getAsString() : artist.get("name").getAsString());
                        a.addProperty("artist_pic", artist == null ? "" : artist.get("pic").getAsString());
                        a.addProperty("cnt", 0);
                        rows.add(a);
                    }
                    a.addProperty("cnt", a.get("cnt").getAsInt() + 1);
                } else if ("V".equals(gb)) {
                    if (artistNo > 0 && vodArtist != artistNo) continue;
                    JsonObject row = vod.deepCopy();
                    row.addProperty("is_bookmark", 1);
                    row.addProperty("my_play_cnt", myPlays(st, m, vod.get("no").getAsInt(), false).get("cnt").getAsInt());
                    rows.add(row);
                } else {
                    throw new BackendServer.Fail(-1, "구분 값이 올바르지 않습니다.");
                }
            }
            JsonObject data = VodOps.page(rows, req.str("last_no"), req.num("record", 20), "no");
            data.add("list", data.remove("list_data"));
            return data;
        });
    }

    static JsonObject vod(Store st, int vodNo) throws BackendServer.Fail {
        JsonObject vod = st.row("vods", "no", vodNo);
        if (vod == null) throw new BackendServer.Fail(-1, "영상 정보가 없습니다.");
        return vod;
    }

    static boolean isMine(JsonObject row, JsonObject m) {
        return row.get("member_no").getAsString().equals(m.get("member_no").getAsString());
    }

    /** The member's open play of the video (started and not ended), or null. */
    static JsonObject openPlay(Store st, JsonObject m, int vodNo) {
        JsonArray t = st.table("vod_plays");
        for (int i = t.size() - 1; i >= 0; i--) {
            JsonObject p = t.get(i).getAsJsonObject();
            if (isMine(p, m) && p.get("vod_no").getAsInt() == vodNo && p.get("end_dttm").getAsString().isEmpty()) return p;
        }
        return null;
    }

    /** The member's play count of a video (table "my_plays"); made when asked to. */
    static JsonObject myPlays(Store st, JsonObject m, int vodNo, boolean make) {
        for (JsonElement e : st.table("my_plays")) {
            JsonObject p = e.getAsJsonObject();
            if (isMine(p, m) && p.get("vod_no").getAsInt() == vodNo) return p;
        }
        JsonObject p = new JsonObject();
        p.addProperty("member_no", m.get("member_no").getAsString());
        p.addProperty("vod_no", vodNo);
        p.addProperty("cnt", 0);
        if (make) st.table("my_plays").add(p);
        return p;
    }

    /** The member's play count of a video, for the video lists' my_play_cnt. */
    static int myPlayCnt(Store st, JsonObject m, int vodNo) {
        return m == null ? 0 : myPlays(st, m, vodNo, false).get("cnt").getAsInt();
    }
}
