/* Backend replacement (see BackendServer): artist videos, bookmarks (liked videos). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class VodOps {
    static void register(BackendServer s) {
        Store st = s.store;
        s.op("artistVod.listing", req -> {
            int artistNo = req.num("artist_no", -1);
            String keyword = req.str("keyword").trim();
            String artistName = req.str("srch_artist_name").trim();
            String vodName = req.str("srch_vod_name").trim();
            JsonObject m = req.memberOrNull();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("vods")) {
                JsonObject v = e.getAsJsonObject();
                String title = v.get("title").getAsString();
                String artist = v.get("artist_name").getAsString();
                if (artistNo > 0 && v.get("artist_no").getAsInt() != artistNo && keyword.isEmpty()) continue;
                if (!keyword.isEmpty() && artistName.isEmpty() && vodName.isEmpty() && !title.contains(keyword) && !artist.contains(keyword)) continue;
                if (!artistName.isEmpty() && !artist.contains(artistName)) continue;
                if (!vodName.isEmpty() && !title.contains(vodName)) continue;
                JsonObject row = v.deepCopy();
                row.addProperty("is_bookmark", m != null && bookmarked(st, m, row.get("no").getAsInt()) ? 1 : 0);
                row.addProperty("my_play_cnt", PlayerOps.myPlayCnt(st, m, row.get("no").getAsInt()));
                rows.add(row);
            }
            rows.sort(order(req.str("sort")));
            return page(rows, req.str("last_no"), req.num("record", 20), "no");
        });
        s.op("MemberBookmark.set", req -> {
            JsonObject m = req.member();
            int vodNo = req.num("vod_no", -1);
            if (st.row("vods", "no", vodNo) == null) throw new BackendServer.Fail(-1, "영상 정보가 없습니다.");
            if (bookmarked(st, m, vodNo)) throw new BackendServer.Fail(-2, "이미 찜한 영상입니다.");
            JsonObject b = new JsonObject();
            b.addProperty("member_no", m.get("member_no").getAsString());
            b.addProperty("vod_no", vodNo);
            b.addProperty("artist_no", req.num("artist_no", -1));
            st.table("bookmarks").add(b);
            return null;
        });
        s.op("MemberBookmark.del", req -> {
            JsonObject m = req.member();
            int vodNo = req.num("vod_no", -1);
            JsonArray t = st.table("bookmarks");
            for (int i = 0; i < t.size(); i++) {
                JsonObject b = t.get(i).getAsJsonObject();
                if (b.get("member_no").getAsString().equals(m.get("member_no").getAsString()) && b.get("vod_no").getAsInt() == vodNo) {
                    t.remove(i);
                    return null;
                }
            }
            throw new BackendServer.Fail(-1, "찜한 영상이 아닙니다.");
        });
    }

    static boolean bookmarked(Store st, JsonObject m, int vodNo) {
        for (JsonElement e : st.table("bookmarks")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("member_no").getAsString().equals(m.get("member_no").getAsString()) && b.get("vod_no").getAsInt() == vodNo) return true;
        }
        return false;
    }

    static Comparator<JsonObject> order(String sort) {
        switch (sort) {
            case "title": return Comparator.comparing(v -> v.get("title").getAsString());
            case "play": return Comparator.comparing((JsonObject v) -> v.get("play_cnt").getAsInt()).reversed();
            case "editor_score": return Comparator.comparing((JsonObject v) -> v.get("editor_score").getAsInt()).reversed();
            default: return Comparator.comparing((JsonObject v) -> v.get("reg_dttm").getAsString()).reversed();
        }
    }

    /**
     * One page: the rows after the one whose key equals last_no (from the start when last_no is blank or -1),
     * at most record of them, as data.list_data with data.last_no (the key of the last row, -1 when none).
     */
    static JsonObject page(List<JsonObject> rows, String lastNo, int record, String key) {
        int from = 0;
        if (!lastNo.isEmpty() && !lastNo.equals("-1")) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).get(key).getAsString().equals(lastNo)) from = i + 1;
            }
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < rows.size() && list.size() < Math.max(record, 0); i++) list.add(rows.get(i));
        JsonObject data = new JsonObject();
        data.add("list_data", list);
        data.addProperty("last_no", list.size() == 0 ? "-1" : list.get(list.size() - 1).getAsJsonObject().get(key).getAsString());
        data.addProperty("total_cnt", rows.size());
        return data;
    }
}
