/* Backend replacement (see BackendServer): vote hub (votes, tickets, attendance, donations, cheer board, VS, missions, phone pin). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class VoteOps {
    static void register(BackendServer s) {
        Store st = s.store;
        registerBoard(s, st);
    }

    // ---- cheer board and gallery posts (table "boards"; likes "board_likes", hates "board_hates";
    //      the gallery helper's blocks are read from "member_blocks" {member_no, target_member_no}) ----

    static void registerBoard(BackendServer s, Store st) {
        s.op("board.listing", req -> {
            JsonObject m = req.memberOrNull();
            String me = m == null ? "" : m.get("member_no").getAsString();
            int category = req.num("category", 1);
            int artistNo = req.num("srch_artist_no", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("boards")) {
                JsonObject b = e.getAsJsonObject();
                if ("Y".equals(b.get("del_yn").getAsString())) continue;
                if (b.get("category").getAsInt() != category) continue;
                if (artistNo > 0 && b.get("artist_no").getAsInt() != artistNo) continue;
                if (blocked(st, me, b.get("member_no").getAsString())) continue;
                rows.add(boardRow(st, b, me));
            }
            Comparator<JsonObject> byNo = Comparator.comparing((JsonObject b) -> b.get("no").getAsInt()).reversed();
            switch (req.str("sort")) {
                case "popular": rows.sort(Comparator.comparing((JsonObject b) -> b.get("like_cnt").getAsInt()).reversed().thenComparing(byNo)); break;
                case "comment": rows.sort(Comparator.comparing((JsonObject b) -> b.get("comment_cnt").getAsInt()).reversed().thenComparing(byNo)); break;
                default: rows.sort(byNo);
            }
            return VodOps.page(rows, req.str("last_no"), req.num("record", 30), "no");
        });
        s.op("board.ins", req -> {
            JsonObject m = req.member();
            String cont = req.str("cont").trim();
            String nick = req.str("nick").trim();
            int category = req.num("category", 1);
            int artistNo = req.num("artist_no", -1);
            if (nick.isEmpty()) throw new BackendServer.Fail(-1, "닉네임을 입력해 주세요.");
            if (cont.isEmpty()) throw new BackendServer.Fail(-2, "내용을 입력해 주세요.");
            if (category == 1 && artist(st, artistNo) == null) throw new BackendServer.Fail(-3, "가수를 선택해 주세요.");
            int no = st.nextNo();
            JsonObject b = new JsonObject();
            b.addProperty("no", no);
            b.addProperty("member_no", m.get("member_no").getAsString());
            b.addProperty("nick", nick);
            b.addProperty("artist_no", artistNo);
            b.addProperty("category", category);
            b.addProperty("cont", cont);
            b.addProperty("board_id", req.str("board_id"));
            int i = 1;
            for (String part : req.files.keySet()) {
                String path = "/upload/" + no + "_" + req.fileNames.get(part);
                st.files.put(path, req.files.get(part));
                b.addProperty(String.format("img%02d", i++), System.getProperty("mytrot.media_url", "") + path);
            }
            for (; i <= 3; i++) b.addProperty(String.format("img%02d", i), "");
            b.addProperty("like_cnt", 0);
            b.addProperty("hate_cnt", 0);
            b.addProperty("comment_cnt", 0);
            b.addProperty("read_cnt", 0);
            b.addProperty("download_cnt", 0);
            b.addProperty("reg_dttm", Store.now());
            b.addProperty("del_yn", "N");
            st.table("boards").add(b);
            m.addProperty("board_nick", nick);
            return boardRow(st, b, m.get("member_no").getAsString());
        });
        s.op("board.inc_like", req -> toggle(st, req, "board_likes", "like_cnt"));
        s.op("board.inc_hate", req -> toggle(st, req, "board_hates", "hate_cnt"));
        s.op("artist.stat", req -> {
            JsonObject m = req.memberOrNull();
            String me = m == null ? "" : m.get("member_no").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("artists")) {
                JsonObject a = e.getAsJsonObject();
                int[] c = new int[6];
                for (JsonElement be : st.table("boards")) {
                    JsonObject b = be.getAsJsonObject();
                    if (b.get("category").getAsInt() != 1 || "Y".equals(b.get("del_yn").getAsString())
                            || b.get("artist_no").getAsInt() != a.get("no").getAsInt()) continue;
                    boolean mine = b.get("member_no").getAsString().equals(me);
                    c[0]++;
                    c[2] += b.get("like_cnt").getAsInt();
                    c[4] += b.get("hate_cnt").getAsInt();
                    if (mine) { c[1]++; c[3] += b.get("like_cnt").getAsInt(); c[5] += b.get("hate_cnt").getAsInt(); }
                }
                JsonObject row = new JsonObject();
                row.addProperty("no", a.get("no").getAsInt());
                row.addProperty("name", a.get("name").getAsString());
                row.addProperty("pic", a.get("pic").getAsString());
                String[] keys = {"bbs_cnt", "my_bbs_cnt", "like_cnt", "my_like_cnt", "hate_cnt", "my_hate_cnt"};
                for (int k = 0; k < keys.length; k++) row.addProperty(keys[k], c[k]);
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("bbs_cnt").getAsInt()).reversed());
            for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("rank", i + 1);
            return VodOps.page(rows, "-1", req.num("record", 99999), "no");
        });
    }

    /** A like or a dislike toggles: answers "inc" when it was added, "dec" when it was taken back. */
    static JsonElement toggle(Store st, BackendServer.Req req, String table, String countKey) throws BackendServer.Fail {
        JsonObject m = req.member();
        JsonObject b = board(st, req.num("board_no", -1));
        String me = m.get("member_no").getAsString();
        JsonArray t = st.table(table);
        for (int i = 0; i < t.size(); i++) {
            JsonObject l = t.get(i).getAsJsonObject();
            if (l.get("member_no").getAsString().equals(me) && l.get("board_no").getAsInt() == b.get("no").getAsInt()) {
                t.remove(i);
                b.addProperty(countKey, b.get(countKey).getAsInt() - 1);
                return new JsonPrimitive("dec");
            }
        }
        JsonObject l = new JsonObject();
        l.addProperty("member_no", me);
        l.addProperty("board_no", b.get("no").getAsInt());
        t.add(l);
        b.addProperty(countKey, b.get(countKey).getAsInt() + 1);
        return new JsonPrimitive("inc");
    }

    /** A live (not deleted) post by number, or Fail. */
    static JsonObject board(Store st, int no) throws BackendServer.Fail {
        JsonObject b = st.row("boards", "no", no);
        if (b == null || "Y".equals(b.get("del_yn").getAsString())) throw new BackendServer.Fail(-10, "삭제되었거나 없는 게시물입니다.");
        return b;
    }

    /** A post as the lists show it: the stored fields plus the artist, the author's level and the caller's like/hate. */
    static JsonObject boardRow(Store st, JsonObject b, String me) {
        JsonObject row = b.deepCopy();
        JsonObject a = artist(st, b.get("artist_no").getAsInt());
        row.addProperty("artist_name", a == null ? "" : a.get("name").getAsString());
        row.addProperty("artist_pic", a == null ? "" : a.get("pic").getAsString());
        JsonObject author = st.memberByNo(b.get("member_no").getAsString());
        row.addProperty("lv", author == null ? 1 : author.get("lv").getAsInt());
        int like = marked(st, "board_likes", me, b.get("no").getAsInt()) ? 1 : 0;
        row.addProperty("is_ilike", like);
        row.addProperty("my_like_cnt", like);
        row.addProperty("my_hate_cnt", marked(st, "board_hates", me, b.get("no").getAsInt()) ? 1 : 0);
        return row;
    }

    static boolean marked(Store st, String table, String me, int boardNo) {
        for (JsonElement e : st.table(table)) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("member_no").getAsString().equals(me) && l.get("board_no").getAsInt() == boardNo) return true;
        }
        return false;
    }

    static boolean blocked(Store st, String me, String author) {
        for (JsonElement e : st.table("member_blocks")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("member_no").getAsString().equals(me) && l.get("target_member_no").getAsString().equals(author)) return true;
        }
        return false;
    }

    static JsonObject artist(Store st, int no) {
        return no < 1 ? null : st.row("artists", "no", no);
    }
}
