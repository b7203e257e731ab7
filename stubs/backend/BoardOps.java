/* Backend replacement (see BackendServer): gallery and star rooms (posts, comments, likes, reports, blocks). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Gallery posts live in the vote helper's table "boards" (VoteOps: board.listing, board.ins, board.inc_like ...);
 * this class adds their detail, comments ("board_comments"), delete, download count, reports ("accusations")
 * and blocks ("member_blocks" {member_no, target_member_no}, which board.listing reads).
 * Star-room posts have their own tables: "board_stars", "board_star_comments", "board_star_likes", keyed by the
 * star board id (an artist's "board_id", else "star_<artist no>"); the artists' photos are "artist_pics".
 */
class BoardOps {
    static void register(BackendServer s) {
        Store st = s.store;
        st.seed("seed_board.json");

        // ---- gallery post detail ----
        s.op("board.view", req -> view(st, req, VoteOps.board(st, req.num("board_no", -1)), "board_comments", false));
        s.op("board.cmt_ins", req -> addComment(st, req, commentTarget(st, req.num("board_no", -1)), "board_comments"));
        s.op("board.cmt_del", req -> deleteComment(st, req, "board_comments", "boards"));
        s.op("board.del", req -> delete(st, req, VoteOps.board(st, req.num("board_no", -1))));
        s.op("board.inc_download", req -> download(VoteOps.board(st, req.num("board_no", -1))));

        // ---- reports and blocks ----
        s.op("accuse.ins", req -> {
            JsonObject m = req.member();
            JsonObject a = new JsonObject();
            a.addProperty("no", st.nextNo());
            a.addProperty("member_no", m.get("member_no").getAsString());
            a.addProperty("target_member_no", req.str("target_member_no"));
            a.addProperty("accuse_type", req.str("accuse_type"));
            a.addProperty("accuse_reason", req.str("accuse_reason"));
            a.addProperty("cont", req.str("cont"));
            a.addProperty("board_no", req.num("board_no", -1));
            a.addProperty("board_id", req.str("board_id"));
            a.addProperty("comment_no", req.num("comment_no", -1));
            JsonArray files = new JsonArray();
            for (String part : req.files.keySet()) {
                String path = "/accuse/" + a.get("no").getAsInt() + "_" + part + ".jpg";
                st.files.put(path, req.files.get(part));
                files.add(path);
            }
            a.add("files", files);
            a.addProperty("reg_dttm", Store.now());
            st.table("accusations").add(a);
            return null;
        });
        s.op("memberBlock.block_by_board", req -> {
            JsonObject m = req.member();
            String me = m.get("member_no").getAsString();
            String boardId = req.str("board_id");
            JsonObject b = boardId.isEmpty() ? VoteOps.board(st, req.num("board_no", -1)) : star(st, req.num("board_no", -1));
            String author = b.get("member_no").getAsString();
            if (author.equals(me)) throw new BackendServer.Fail(-1, "본인은 차단할 수 없습니다.");
            if (!VoteOps.blocked(st, me, author)) {
                JsonObject k = new JsonObject();
                k.addProperty("member_no", me);
                k.addProperty("target_member_no", author);
                k.addProperty("reg_dttm", Store.now());
                st.table("member_blocks").add(k);
            }
            return null;
        });

        // ---- star rooms ----
        s.op("boardStar.listing", req -> {
            String me = me(req);
            String boardId = req.str("board_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("board_stars")) {
                JsonObject b = e.getAsJsonObject();
                if (!boardId.equals(b.get("board_id").getAsString()) || "Y".equals(b.get("del_yn").getAsString())) continue;
                if (VoteOps.blocked(st, me, b.get("member_no").getAsString())) continue;
                rows.add(starRow(st, b, me));
            }
            rows.sort(Comparator.comparing((JsonObject b) -> b.get("no").getAsInt()).reversed());
            return VodOps.page(rows, req.str("last_no"), req.num("record", 30), "no");
        });
        s.op("boardStar.ins", req -> {
            JsonObject m = req.member();
            String boardId = req.str("board_id");
            String cont = req.str("cont").trim();
            if (boardId.isEmpty()) throw new BackendServer.Fail(-1, "별방 정보가 없습니다.");
            if (cont.isEmpty()) throw new BackendServer.Fail(-2, "내용을 입력해 주세요.");
            int no = st.nextNo();
            JsonObject b = new JsonObject();
            b.addProperty("no", no);
            b.addProperty("board_no", no);
            b.addProperty("board_id", boardId);
            b.addProperty("artist_no", artistOfBoard(st, boardId));
            b.addProperty("member_no", m.get("member_no").getAsString());
            b.addProperty("nick", req.str("nick").trim().isEmpty() ? nick(m) : req.str("nick").trim());
            b.addProperty("category", req.num("category", 2));
            b.addProperty("cont", cont);
            int i = 1;
            for (String part : req.files.keySet()) {
                String path = String.format("/upload/%d_img%02d.jpg", no, i);
                st.files.put(path, req.files.get(part));
                b.addProperty(String.format("img%02d", i++), media(path));
            }
            for (; i <= 3; i++) b.addProperty(String.format("img%02d", i), "");
            for (String key : new String[]{"like_cnt", "hate_cnt", "comment_cnt", "read_cnt", "download_cnt"}) b.addProperty(key, 0);
            b.addProperty("reg_dttm", Store.now());
            b.addProperty("del_yn", "N");
            st.table("board_stars").add(b);
            return starRow(st, b, m.get("member_no").getAsString());
        });
        s.op("boardStar.view", req -> view(st, req, star(st, req.num("board_no", -1)), "board_star_comments", true));
        s.op("boardStar.inc_like", req -> {
            JsonObject m = req.member();
            JsonObject b = star(st, req.num("board_no", -1));
            return toggle(st, "board_star_likes", "board_no", b.get("no").getAsInt(), m.get("member_no").getAsString(), b);
        });
        s.op("boardStar.cmt_ins", req -> addComment(st, req, star(st, req.num("board_no", -1)), "board_star_comments"));
        s.op("boardStar.cmt_del", req -> deleteComment(st, req, "board_star_comments", "board_stars"));
        s.op("boardStar.del", req -> delete(st, req, star(st, req.num("board_no", -1))));
        s.op("boardStar.inc_download", req -> download(star(st, req.num("board_no", -1))));
        s.op("boardStar.get_belmetix_main_data", req -> {
            String me = me(req);
            int artistNo = req.num("artist_no", -1);
            if (VoteOps.artist(st, artistNo) == null) throw new BackendServer.Fail(-1, "가수 정보가 없습니다.");
            String boardId = boardIdOf(st, artistNo);
            JsonObject data = new JsonObject();
            JsonArray pics = new JsonArray();
            for (JsonElement e : st.table("artist_pics")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("artist_no").getAsInt() != artistNo) continue;
                JsonObject row = p.deepCopy();
                row.addProperty("path", media(p.get("path").getAsString()));
                row.addProperty("like_yn", picLiked(st, me, p.get("no").getAsInt()) ? "Y" : "N");
                pics.add(row);
            }
            data.add("list_artist_pic", wrap("list", pics));
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement e : st.table("board_stars")) {
                JsonObject b = e.getAsJsonObject();
                if (!boardId.equals(b.get("board_id").getAsString()) || "Y".equals(b.get("del_yn").getAsString())) continue;
                if (!VoteOps.blocked(st, me, b.get("member_no").getAsString())) posts.add(starRow(st, b, me));
            }
            posts.sort(Comparator.comparing((JsonObject b) -> b.get("no").getAsInt()).reversed());
            JsonArray recent = new JsonArray();
            for (int i = 0; i < posts.size() && i < 5; i++) recent.add(posts.get(i));
            data.add("last_board_star", wrap("list_data", recent));
            JsonObject limits = st.seed.getAsJsonObject("belmetix_info");
            data.addProperty("like_cnt", limits.get("like_cnt").getAsInt());
            data.addProperty("comment_cnt", limits.get("comment_cnt").getAsInt());
            String[][] tops = {{"top_belmetix", "belmetix"}, {"top_vod", "artistVod"}, {"top_vote", "vote"}, {"top_donate", "donate"}};
            for (String[] top : tops) {
                JsonArray list = ranking(st, top[1], artistNo, boardId);
                JsonArray three = new JsonArray();
                for (int i = 0; i < list.size() && i < 3; i++) three.add(list.get(i));
                data.add(top[0], wrap("list", three));
            }
            return data;
        });
        s.op("artist.artist_pic_like", req -> picLike(st, req, true));
        s.op("artist.artist_pic_unlike", req -> picLike(st, req, false));

        // ---- star-room rankings (getListByTermAndGubun: ssid in the body; this month, for artist_no / board_id) ----
        for (String kind : new String[]{"belmetix", "vote", "donate", "artistVod"}) {
            s.op(kind + ".ranking_get_all", req -> roomRanking(st, req, kind));
        }
    }

    /** A star-room ranking answer: data.list (rank, member_no, nick, lv, reg_dttm, <kind>_sum) and data.my_ranking.rank. */
    static JsonObject roomRanking(Store st, BackendServer.Req req, String kind) {
        int artistNo = req.num("artist_no", -1);
        String boardId = req.str("board_id").isEmpty() ? boardIdOf(st, artistNo) : req.str("board_id");
        JsonArray list = ranking(st, kind, artistNo, boardId);
        JsonArray page = new JsonArray();
        for (int i = 0; i < list.size() && i < req.num("record", 100); i++) page.add(list.get(i));
        JsonObject mine = new JsonObject();
        mine.addProperty("rank", 0);
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("member_no").getAsString().equals(me(req))) mine.addProperty("rank", e.getAsJsonObject().get("rank").getAsInt());
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        data.add("my_ranking", mine);
        return data;
    }

    /**
     * This month's members for one kind, most first: star-room posts that stand and comments written (belmetix), tickets
     * voted for the artist (vote), points donated to the artist (donate), plays of the artist's videos (artistVod).
     */
    static JsonArray ranking(Store st, String kind, int artistNo, String boardId) {
        String month = Store.today().substring(0, 7);
        Map<String, Integer> sums = new LinkedHashMap<>();
        if (kind.equals("belmetix")) {
            for (String table : new String[]{"board_stars", "board_star_comments"}) {
                for (JsonElement e : st.table(table)) {
                    JsonObject r = e.getAsJsonObject();
                    if (r.get("board_id").getAsString().equals(boardId) && r.get("reg_dttm").getAsString().startsWith(month)
                            && !"Y".equals(VoteOps.str(r, "del_yn"))) {
                        sums.merge(r.get("member_no").getAsString(), 1, Integer::sum);
                    }
                }
            }
        } else {
            // kind, the helpers' table, its amount field (blank: one a row), its date field
            String[] source = {"vote", "votes", "vote_cnt", "reg_dttm", "donate", "donations", "point", "reg_dttm",
                    "artistVod", "vod_plays", "", "start_dttm"};
            for (int k = 0; k < source.length; k += 4) {
                if (!source[k].equals(kind)) continue;
                for (JsonElement e : st.table(source[k + 1])) {
                    JsonObject r = e.getAsJsonObject();
                    JsonObject vod = r.has("vod_no") ? st.row("vods", "no", r.get("vod_no").getAsInt()) : null;
                    int rowArtist = r.has("artist_no") ? r.get("artist_no").getAsInt() : vod != null ? vod.get("artist_no").getAsInt() : -1;
                    if (rowArtist != artistNo || !r.get(source[k + 3]).getAsString().startsWith(month)) continue;
                    int amount = source[k + 2].isEmpty() ? 1 : r.get(source[k + 2]).getAsInt();
                    sums.merge(r.get("member_no").getAsString(), amount, Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> order = new ArrayList<>(sums.entrySet());
        order.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> en : order) {
            JsonObject m = st.memberByNo(en.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("rank", list.size() + 1);
            row.addProperty("member_no", en.getKey());
            row.addProperty("nick", m == null ? "" : nick(m));
            row.addProperty("lv", m == null ? 1 : m.get("lv").getAsInt());
            row.addProperty("reg_dttm", Store.now());
            row.addProperty((kind.equals("artistVod") ? "vod" : kind) + "_sum", en.getValue());
            list.add(row);
        }
        return list;
    }

    /** A post's detail (the read count goes up): data.view_data with member_info, data.is_ilike, data.comment_data.list_data. */
    static JsonObject view(Store st, BackendServer.Req req, JsonObject b, String comments, boolean star) {
        String me = me(req);
        b.addProperty("read_cnt", b.get("read_cnt").getAsInt() + 1);
        JsonObject row = star ? starRow(st, b, me) : VoteOps.boardRow(st, b, me);
        row.add("member_info", memberInfo(st, b.get("member_no").getAsString(), b.get("nick").getAsString()));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table(comments)) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("board_no").getAsInt() == b.get("no").getAsInt()) list.add(commentRow(st, c));
        }
        list.sort(Comparator.comparing((JsonObject c) -> c.get("no").getAsInt()).reversed());
        JsonObject data = new JsonObject();
        data.addProperty("is_ilike", row.get("is_ilike").getAsInt());
        data.add("view_data", row);
        data.add("comment_data", VodOps.page(list, String.valueOf(req.num("last_no", -1)), req.num("record", 2000), "no"));
        return data;
    }

    /** A comment row as the detail screens show it. Comments of VS boards are kept here too ("board_comments"). */
    static JsonObject commentRow(Store st, JsonObject c) {
        JsonObject row = c.deepCopy();
        row.add("member_info", memberInfo(st, c.get("member_no").getAsString(), ""));
        return row;
    }

    static JsonObject addComment(Store st, BackendServer.Req req, JsonObject b, String table) throws BackendServer.Fail {
        JsonObject m = req.member();
        String cont = req.str("cont").trim();
        if (cont.isEmpty()) throw new BackendServer.Fail(-1, "내용을 입력해 주세요.");
        JsonObject c = new JsonObject();
        c.addProperty("no", st.nextNo());
        c.addProperty("board_no", b.get("no").getAsInt());
        c.addProperty("board_id", req.str("board_id"));
        c.addProperty("member_no", m.get("member_no").getAsString());
        c.addProperty("cont", cont);
        c.addProperty("reg_dttm", Store.now());
        st.table(table).add(c);
        if (b.has("comment_cnt")) b.addProperty("comment_cnt", b.get("comment_cnt").getAsInt() + 1);
        String author = VoteOps.str(b, "member_no");
        if (!author.isEmpty() && !author.equals(c.get("member_no").getAsString())) {
            // The post's author gets an alarm (MoreOps' "alarms"): 40 opens a gallery post, star-room posts have no screen there.
            JsonObject a = new JsonObject();
            a.addProperty("no", st.nextNo());
            a.addProperty("member_no", author);
            a.addProperty("type", table.equals("board_star_comments") ? 30 : st.row("boards", "no", b.get("no").getAsInt()) == b ? 40 : 20);
            a.addProperty("board_no", b.get("no").getAsInt());
            a.addProperty("cont", VoteOps.str(m, "nick") + "님이 회원님의 글에 댓글을 남겼습니다.");
            a.addProperty("other_member_no", m.get("no").getAsInt());
            a.addProperty("reg_dttm", Store.now());
            a.addProperty("read_yn", "N");
            st.table("alarms").add(a);
        }
        return commentRow(st, c);
    }

    static JsonElement deleteComment(Store st, BackendServer.Req req, String table, String posts) throws BackendServer.Fail {
        JsonObject m = req.member();
        JsonArray t = st.table(table);
        for (int i = 0; i < t.size(); i++) {
            JsonObject c = t.get(i).getAsJsonObject();
            if (c.get("no").getAsInt() != req.num("comment_no", -1)) continue;
            if (!c.get("member_no").getAsString().equals(m.get("member_no").getAsString())) {
                throw new BackendServer.Fail(-2, "본인이 작성한 댓글만 삭제할 수 있습니다.");
            }
            t.remove(i);
            JsonObject b = st.row(posts, "no", c.get("board_no").getAsInt());
            if (b != null) b.addProperty("comment_cnt", b.get("comment_cnt").getAsInt() - 1);
            return null;
        }
        throw new BackendServer.Fail(-1, "삭제되었거나 없는 댓글입니다.");
    }

    static JsonElement delete(Store st, BackendServer.Req req, JsonObject b) throws BackendServer.Fail {
        JsonObject m = req.member();
        if (!b.get("member_no").getAsString().equals(m.get("member_no").getAsString())) {
            throw new BackendServer.Fail(-2, "본인이 작성한 글만 삭제할 수 있습니다.");
        }
        b.addProperty("del_yn", "Y");
        return null;
    }

    static JsonElement download(JsonObject b) {
        b.addProperty("download_cnt", b.get("download_cnt").getAsInt() + 1);
        return new JsonPrimitive(b.get("download_cnt").getAsInt());
    }

    /** Where a comment of board.cmt_ins goes: a live gallery/cheer post, or a VS board of the vote helper. */
    static JsonObject commentTarget(Store st, int no) throws BackendServer.Fail {
        for (String vs : new String[]{"vs", "vs_boards"}) {
            JsonObject v = st.row(vs, "no", no);
            if (v != null) return v;
        }
        return VoteOps.board(st, no);
    }

    /** A live star-room post by number, or Fail. */
    static JsonObject star(Store st, int no) throws BackendServer.Fail {
        JsonObject b = st.row("board_stars", "no", no);
        if (b == null || "Y".equals(b.get("del_yn").getAsString())) throw new BackendServer.Fail(-10, "삭제되었거나 없는 게시물입니다.");
        return b;
    }

    /** A star-room post as the lists show it: the fields plus the author's level and nick and the caller's like. */
    static JsonObject starRow(Store st, JsonObject b, String me) {
        JsonObject row = b.deepCopy();
        JsonObject a = VoteOps.artist(st, b.get("artist_no").getAsInt());
        row.addProperty("artist_name", a == null ? "" : a.get("name").getAsString());
        JsonObject author = st.memberByNo(b.get("member_no").getAsString());
        int lv = author == null ? 1 : author.get("lv").getAsInt();
        row.addProperty("lv", lv);
        row.addProperty("member_lv", lv);
        row.addProperty("member_nick", b.get("nick").getAsString());
        int like = VoteOps.marked(st, "board_star_likes", me, b.get("no").getAsInt()) ? 1 : 0;
        row.addProperty("is_ilike", like);
        row.addProperty("my_like_cnt", like);
        return row;
    }

    /** A like toggles: "inc" when added, "dec" when taken back. */
    static JsonElement toggle(Store st, String table, String key, int no, String me, JsonObject counted) {
        JsonArray t = st.table(table);
        for (int i = 0; i < t.size(); i++) {
            JsonObject l = t.get(i).getAsJsonObject();
            if (l.get("member_no").getAsString().equals(me) && l.get(key).getAsInt() == no) {
                t.remove(i);
                counted.addProperty("like_cnt", counted.get("like_cnt").getAsInt() - 1);
                return new JsonPrimitive("dec");
            }
        }
        JsonObject l = new JsonObject();
        l.addProperty("member_no", me);
        l.addProperty(key, no);
        t.add(l);
        counted.addProperty("like_cnt", counted.get("like_cnt").getAsInt() + 1);
        return new JsonPrimitive("inc");
    }

    /** A heart on an artist's photo: one per member (a second like, or an unlike without a like, is refused). */
    static JsonElement picLike(Store st, BackendServer.Req req, boolean like) throws BackendServer.Fail {
        String me = req.member().get("member_no").getAsString();
        int no = req.num("artist_pic_no", -1);
        JsonObject p = st.row("artist_pics", "no", no);
        if (p == null) throw new BackendServer.Fail(-1, "사진 정보가 없습니다.");
        if (picLiked(st, me, no) == like) throw new BackendServer.Fail(-2, like ? "이미 좋아요 한 사진입니다." : "좋아요 한 사진이 아닙니다.");
        toggle(st, "artist_pic_likes", "artist_pic_no", no, me, p);
        return new JsonPrimitive(p.get("like_cnt").getAsInt());
    }

    static boolean picLiked(Store st, String me, int no) {
        for (JsonElement e : st.table("artist_pic_likes")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("member_no").getAsString().equals(me) && l.get("artist_pic_no").getAsInt() == no) return true;
        }
        return false;
    }

    /** The star board id of an artist: its "board_id" when the artist row has one, else "star_<no>". */
    static String boardIdOf(Store st, int artistNo) {
        JsonObject a = VoteOps.artist(st, artistNo);
        return a != null && a.has("board_id") ? a.get("board_id").getAsString() : "star_" + artistNo;
    }

    static int artistOfBoard(Store st, String boardId) {
        for (JsonElement e : st.table("artists")) {
            int no = e.getAsJsonObject().get("no").getAsInt();
            if (boardIdOf(st, no).equals(boardId)) return no;
        }
        return -1;
    }

    static JsonObject memberInfo(Store st, String memberNo, String postNick) {
        JsonObject m = st.memberByNo(memberNo);
        JsonObject info = new JsonObject();
        info.addProperty("member_no", memberNo);
        info.addProperty("nick", !postNick.isEmpty() || m == null ? postNick : nick(m));
        info.addProperty("lv", m == null ? 1 : m.get("lv").getAsInt());
        for (int i = 1; i <= 4; i++) info.addProperty("pic" + i, "");
        return info;
    }

    /** The member's nick, or the nick last used on the boards. */
    static String nick(JsonObject m) {
        String nick = m.get("nick").getAsString();
        return nick.isEmpty() && m.has("board_nick") ? m.get("board_nick").getAsString() : nick;
    }

    static String me(BackendServer.Req req) {
        JsonObject m = req.memberOrNull();
        return m == null ? "" : m.get("member_no").getAsString();
    }

    static String media(String path) {
        return System.getProperty("mytrot.media_url", "") + path;
    }

    static JsonObject wrap(String key, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add(key, list);
        return o;
    }
}
