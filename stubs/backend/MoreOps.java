/*
 * Backend replacement (see BackendServer): more tab (nick, favourite artist, recommender code, withdraw, click logs and
 * review/share rewards, alarms and the alarm list, notices/FAQ, promos, requests, ticket/point histories and rankings).
 *
 * Histories are read from store tables that every area may write:
 *   ticket_history: {no, member_no, gubun "GET"|"USE", subject, amount (> 0), amount_before, amount_after, reg_dttm}
 *   point_history:  {no, member_no, gubun "GET"|"USE" (other values count as GET), gubun_dtl, subject, artist_name,
 *                    vod_name or vod_no, point_amount or point (> 0), reg_dttm}
 *   ad_views (AdOps: a watched ad, amount tickets and point points) count as earned tickets and points;
 *   votes (VoteOps: {member_no, artist_no, vote_cnt, reg_dttm}) count as spent tickets.
 *   alarms: {no, member_no, type, board_no, cont, other_member_no, reg_dttm, read_yn} (BoardOps: comments on the member's posts)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MoreOps {
    static void register(BackendServer s) {
        Store st = s.store;
        st.seed("seed_more.json");

        // ---- member ----
        s.op("member.update_favorite_artist", req -> {
            JsonObject m = req.member();
            int artistNo = req.num("artist_no", -1);
            JsonObject artist = artistNo > 0 ? st.row("artists", "no", artistNo) : null;
            if (artistNo > 0 && artist == null) throw new BackendServer.Fail(-1, "가수 정보가 없습니다.");
            m.addProperty("artist_no", artist == null ? -1 : artistNo);
            m.addProperty("artist_name", artist == null ? "" : artist.get("name").getAsString());
            m.addProperty("artist_board_id", artist == null ? "" : BoardOps.boardIdOf(st, artistNo));
            m.addProperty("artist_pan_count", artist == null ? 0 : fans(st, artistNo));
            return m.deepCopy();
        });
        s.op("member.set_update_nick_v2", req -> {
            JsonObject m = req.member();
            String nick = req.str("nick").trim();
            if (nick.isEmpty()) throw new BackendServer.Fail(-1, "닉네임을 입력해주세요.");
            if (nick.length() > 12) throw new BackendServer.Fail(-2, "닉네임은 12자 이내로 입력해주세요.");
            for (JsonObject o : st.members) {
                if (o != m && nick.equals(str(o, "nick"))) throw new BackendServer.Fail(-3, "이미 사용 중인 닉네임입니다.");
            }
            m.addProperty("nick", nick);
            return null;
        });
        s.op("member.get_rcmd_code", req -> {
            JsonObject m = req.member();
            JsonObject info = st.seed.getAsJsonObject("rcmd_info");
            int count = 0;
            for (JsonObject o : st.members) if (rcmdCode(m).equals(str(o, "put_rcmd_code"))) count++;
            JsonObject data = new JsonObject();
            data.addProperty("rcmd_code", rcmdCode(m));
            data.addProperty("rcmd_cnt", count);
            data.addProperty("point", info.get("point").getAsInt());
            data.addProperty("point_target", info.get("point_target").getAsInt());
            return data;
        });
        // A code is taken once per member: the member gets "point", the code's owner "point_target".
        s.op("member.put_rcmd_code", req -> {
            JsonObject m = req.member();
            String code = req.str("rcmd_code").trim().toUpperCase();
            if (!str(m, "put_rcmd_code").isEmpty()) throw new BackendServer.Fail(-1, "추천인 코드를 이미 등록 하셨습니다.");
            JsonObject owner = null;
            for (JsonObject o : st.members) if (rcmdCode(o).equals(code)) owner = o;
            if (owner == null) throw new BackendServer.Fail(-2, "존재하지 않는 추천인 코드입니다.");
            if (owner == m) throw new BackendServer.Fail(-3, "본인의 추천인 코드는 등록할 수 없습니다.");
            JsonObject info = st.seed.getAsJsonObject("rcmd_info");
            m.addProperty("put_rcmd_code", code);
            addPoint(st, m, info.get("point").getAsDouble(), "GET_RCMD", "추천인 코드 등록");
            addPoint(st, owner, info.get("point_target").getAsDouble(), "GET_RCMD", "추천인 코드 입력 (" + str(m, "nick") + ")");
            return null;
        });
        s.op("member.out", req -> {
            JsonObject m = req.member();
            st.members.remove(m);
            req.msg = "회원 탈퇴가 완료되었습니다.\n그동안 이용해 주셔서 감사합니다.";
            return null;
        });

        // ---- click logs and the review / share rewards ----
        // logClick.add_log is VoteOps' (rows {member_no, action_code, reg_dttm} in click_logs).
        // The count of the member's logs whose action_code starts with the one asked ("REVIEW" counts "REVIEW_01").
        s.op("logClick.my_action_info", req -> {
            JsonObject m = req.member();
            String code = req.str("action_code").trim();
            int count = 0;
            for (JsonElement e : st.table("click_logs")) {
                JsonObject log = e.getAsJsonObject();
                if (mine(log, m) && !code.isEmpty() && str(log, "action_code").startsWith(code)) count++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("cnt", count);
            return data;
        });
        // amount names the reward (3 review, 2 share; seed reward_limits): that many tickets, at most max times.
        s.op("vote.put_ticket_ad", req -> {
            JsonObject m = req.member();
            int amount = req.num("amount", 0);
            JsonObject limit = null;
            for (JsonElement e : st.table("reward_limits")) {
                if (e.getAsJsonObject().get("amount").getAsInt() == amount) limit = e.getAsJsonObject();
            }
            if (limit == null) throw new BackendServer.Fail(-1, "보상 정보가 없습니다.");
            String action = limit.get("action").getAsString();
            int paid = 0;
            for (JsonElement e : st.table("reward_payments")) {
                JsonObject p = e.getAsJsonObject();
                if (mine(p, m) && action.equals(str(p, "action"))) paid++;
            }
            if (paid >= limit.get("max").getAsInt()) throw new BackendServer.Fail(-2, "이미 보상을 받으셨습니다.");
            JsonObject p = new JsonObject();
            p.addProperty("member_no", str(m, "member_no"));
            p.addProperty("action", action);
            p.addProperty("reg_dttm", Store.now());
            st.table("reward_payments").add(p);
            addTickets(st, m, amount, limit.get("subject").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("vote_cnt", m.get("vote_cnt").getAsInt());
            data.addProperty("amount", amount);
            return data;
        });
        // ---- alarms ----
        s.op("memberAlarm.get", req -> alarmSettings(req.member()).deepCopy());
        s.op("memberAlarm.set_all", req -> {
            JsonObject a = alarmSettings(req.member());
            for (String key : new String[] {"favorite_yn", "community_yn", "event_yn", "admin_yn", "etc_yn"}) {
                String v = req.str(key);
                if (!v.equals("Y") && !v.equals("N")) throw new BackendServer.Fail(-1, "알림 설정 값이 올바르지 않습니다.");
                a.addProperty(key, v);
            }
            return null;
        });
        s.op("alram.listing", req -> {
            JsonObject m = req.member();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("alarms")) if (mine(e.getAsJsonObject(), m)) rows.add(e.getAsJsonObject());
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("no").getAsInt()).reversed());
            JsonObject data = VodOps.page(rows, req.str("last_no"), req.num("record", 30), "no");
            for (JsonElement e : data.getAsJsonArray("list_data")) e.getAsJsonObject().addProperty("read_yn", "Y");
            return data;
        });

        // ---- notices / FAQ (getListWithHtml: ssid in the body) ----
        s.op("notice.listing", req -> notices(st, "notices", req, true));
        s.op("faq.listing", req -> notices(st, "faqs", req, false));
        s.op("notice.read", req -> read(st, "notices", req));
        s.op("faq.read", req -> read(st, "faqs", req));

        // ---- promos: posts of category 3 in VoteOps' "boards" table (so board.view shows them), likes in "board_likes" ----
        for (JsonElement e : st.table("promo_seed")) st.table("boards").add(e.getAsJsonObject().deepCopy());
        s.op("boardPromo.listing", req -> {
            JsonObject m = req.memberOrNull();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("boards")) {
                JsonObject b = e.getAsJsonObject();
                if (num(b, "category") != 3 || "Y".equals(str(b, "del_yn"))) continue;
                JsonObject row = b.deepCopy();
                for (String key : new String[] {"img01", "img02", "img03"}) {
                    if (str(row, key).startsWith("/")) row.addProperty(key, System.getProperty("mytrot.media_url", "") + str(row, key));
                }
                row.addProperty("is_ilike", m != null && liked(st, m, row.get("no").getAsInt()) != null ? 1 : 0);
                row.addProperty("my_like_cnt", row.get("is_ilike").getAsInt());
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("no").getAsInt()).reversed());
            JsonObject data = VodOps.page(rows, req.str("last_no"), req.num("record", 30), "no");
            for (JsonElement e : data.getAsJsonArray("list_data")) e.getAsJsonObject().addProperty("read_yn", "Y");
            return data;
        });
        // A like toggles: data "inc" when added, "dec" when taken back.
        s.op("boardPromo.inc_like", req -> {
            JsonObject m = req.member();
            JsonObject promo = st.row("boards", "no", req.num("board_no", -1));
            if (promo == null || num(promo, "category") != 3 || "Y".equals(str(promo, "del_yn"))) {
                throw new BackendServer.Fail(-1, "삭제되었거나 없는 게시물입니다.");
            }
            JsonObject like = liked(st, m, promo.get("no").getAsInt());
            if (like != null) {
                st.table("board_likes").remove(like);
                promo.addProperty("like_cnt", promo.get("like_cnt").getAsInt() - 1);
                return new com.google.gson.JsonPrimitive("dec");
            }
            JsonObject l = new JsonObject();
            l.addProperty("member_no", str(m, "member_no"));
            l.addProperty("board_no", promo.get("no").getAsInt());
            st.table("board_likes").add(l);
            promo.addProperty("like_cnt", promo.get("like_cnt").getAsInt() + 1);
            return new com.google.gson.JsonPrimitive("inc");
        });
        s.op("boardPromo.ins", req -> {
            JsonObject m = req.member();
            String title = req.str("title").trim();
            String cont = req.str("cont").trim();
            if (title.length() < 3) throw new BackendServer.Fail(-1, "제목을 3자 이상 입력해 주세요.");
            if (cont.length() < 5) throw new BackendServer.Fail(-2, "내용을 5자 이상 입력해 주세요.");
            if (!req.files.containsKey("pic1")) throw new BackendServer.Fail(-3, "첫번째 사진을 등록해 주세요.");
            int no = st.nextNo();
            JsonObject p = new JsonObject();
            p.addProperty("no", no);
            p.addProperty("category", 3);
            p.addProperty("board_id", "");
            p.addProperty("artist_no", -1);
            p.addProperty("member_no", str(m, "member_no"));
            p.addProperty("nick", req.params.containsKey("nick") ? req.str("nick") : str(m, "nick"));
            p.addProperty("title", title);
            p.addProperty("cont", cont);
            p.addProperty("link", req.str("link"));
            for (int i = 1; i <= 3; i++) p.addProperty(String.format("img%02d", i), "");
            storeFiles(st, req, "promo_" + no, p, "img");
            p.addProperty("is_hot", 0);
            for (String key : new String[] {"like_cnt", "hate_cnt", "comment_cnt", "read_cnt", "download_cnt"}) p.addProperty(key, 0);
            p.addProperty("del_yn", "N");
            p.addProperty("reg_dttm", Store.now());
            st.table("boards").add(p);
            return null;
        });

        // ---- video requests / inquiries ----
        s.op("shuttle.put", req -> {
            JsonObject m = req.member();
            String category = req.str("category");
            String cont = req.str("cont").trim();
            if (!category.equals("1") && !category.equals("2")) throw new BackendServer.Fail(-1, "요청 종류가 올바르지 않습니다.");
            if (cont.isEmpty()) throw new BackendServer.Fail(-2, "내용을 입력해 주세요.");
            int no = st.nextNo();
            JsonObject r = new JsonObject();
            r.addProperty("no", no);
            r.addProperty("member_no", str(m, "member_no"));
            r.addProperty("category", category);
            r.addProperty("cont", cont);
            storeFiles(st, req, "shuttle_" + no, r, "pic");
            r.addProperty("reg_dttm", Store.now());
            st.table("shuttles").add(r);
            return null;
        });

        // ---- histories ----
        s.op("vote.get_all_history", req -> {
            JsonObject m = req.member();
            String gubun = req.str("gubun").toUpperCase();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : ticketRows(st)) if (mine(h, m) && gubun.equals(str(h, "gubun"))) rows.add(h);
            return history(rows, req);
        });
        s.op("MemberPointHistory.listing", req -> {
            JsonObject m = req.member();
            String gubun = req.str("gubun").toUpperCase();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : pointRows(st)) if (mine(h, m) && gubun.equals(str(h, "gubun"))) rows.add(h);
            return history(rows, req);
        });

        // ---- rankings ----
        // With an artist_no it is the star room's vote ranking (BoardOps); without, the members' ticket ranking.
        s.op("vote.ranking_get_all", req -> req.num("artist_no", -1) > 0 ? BoardOps.roomRanking(st, req, "vote")
                : ranking(st, req, ticketRows(st), "amount", "vote_sum", false));
        s.op("point.ranking_get_all", req -> ranking(st, req, pointRows(st), "point_amount", "point_sum", true));
        s.op("member.get_level_top_n", req -> {
            JsonObject me = req.member();
            List<JsonObject> sorted = new ArrayList<>(st.members);
            sorted.sort(Comparator.comparing((JsonObject o) -> num(o, "lv")).thenComparing(o -> num(o, "lv_pnt")).reversed());
            JsonArray list = new JsonArray();
            int myRank = 0;
            for (int i = 0; i < sorted.size(); i++) {
                JsonObject o = sorted.get(i);
                if (o == me) myRank = i + 1;
                if (list.size() >= 100) continue;
                JsonObject row = new JsonObject();
                row.addProperty("member_no", str(o, "member_no"));
                row.addProperty("nick", str(o, "nick"));
                row.addProperty("lv", (int) num(o, "lv"));
                row.addProperty("lv_pnt", num(o, "lv_pnt"));
                row.addProperty("rank", i + 1);
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            JsonObject my = new JsonObject();
            my.addProperty("rank", myRank);
            data.add("my_ranking", my);
            return data;
        });
    }

    // ---- helpers ----

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean mine(JsonObject row, JsonObject m) {
        return str(row, "member_no").equals(str(m, "member_no"));
    }

    /** The member's own recommender code: six characters made from the member number. */
    static String rcmdCode(JsonObject m) {
        return String.format("R%05X", m.get("no").getAsInt());
    }

    static int fans(Store st, int artistNo) {
        int n = 0;
        for (JsonObject o : st.members) if (o.has("artist_no") && o.get("artist_no").getAsInt() == artistNo) n++;
        return n;
    }

    static JsonObject alarmSettings(JsonObject m) {
        if (!m.has("alarm")) {
            JsonObject a = new JsonObject();
            for (String key : new String[] {"favorite_yn", "community_yn", "event_yn", "admin_yn", "etc_yn"}) a.addProperty(key, "Y");
            m.add("alarm", a);
        }
        return m.getAsJsonObject("alarm");
    }

    static JsonObject liked(Store st, JsonObject m, int no) {
        for (JsonElement e : st.table("board_likes")) {
            if (mine(e.getAsJsonObject(), m) && e.getAsJsonObject().get("board_no").getAsInt() == no) return e.getAsJsonObject();
        }
        return null;
    }

    /** Uploaded parts pic1..pic3 go to st.files under /upload/NAME_i.ext; the row gets PREFIX01..03 with the path. */
    static void storeFiles(Store st, BackendServer.Req req, String name, JsonObject row, String prefix) {
        for (int i = 1; i <= 3; i++) {
            byte[] bytes = req.files.get("pic" + i);
            if (bytes == null) continue;
            String fileName = String.valueOf(req.fileNames.get("pic" + i));
            String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
            String path = "/upload/" + name + "_" + i + ext;
            st.files.put(path, bytes);
            row.addProperty(String.format("%s%02d", prefix, i), path);
        }
    }

    static JsonObject notices(Store st, String table, BackendServer.Req req, boolean blogs) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.table(table)) rows.add(withHost(e.getAsJsonObject().deepCopy()));
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("no").getAsInt()).reversed());
        JsonObject data = VodOps.page(rows, req.str("last_no"), req.num("record", 30), "no");
        JsonArray blog = new JsonArray();
        String lastNo = req.str("last_no");
        if (blogs && (lastNo.isEmpty() || lastNo.equals("-1"))) {
            for (JsonElement e : st.table("notice_blogs")) blog.add(withHost(e.getAsJsonObject().deepCopy()));
        }
        data.add("blog_data", blog);
        return data;
    }

    static JsonObject withHost(JsonObject row) {
        if (str(row, "img_path").startsWith("/")) row.addProperty("img_path", System.getProperty("mytrot.media_url", "") + str(row, "img_path"));
        return row;
    }

    static JsonElement read(Store st, String table, BackendServer.Req req) throws BackendServer.Fail {
        JsonObject row = st.row(table, "no", req.num("no", -1));
        if (row == null) throw new BackendServer.Fail(-1, "글 정보가 없습니다.");
        row.addProperty("read_cnt", row.get("read_cnt").getAsInt() + 1);
        return null;
    }

    /** Earned tickets, recorded in ticket_history. */
    static void addTickets(Store st, JsonObject m, int amount, String subject) {
        int before = m.get("vote_cnt").getAsInt();
        m.addProperty("vote_cnt", before + amount);
        JsonObject h = new JsonObject();
        h.addProperty("no", st.nextNo());
        h.addProperty("member_no", str(m, "member_no"));
        h.addProperty("gubun", "GET");
        h.addProperty("subject", subject);
        h.addProperty("amount", amount);
        h.addProperty("amount_before", before);
        h.addProperty("amount_after", before + amount);
        h.addProperty("reg_dttm", Store.now());
        st.table("ticket_history").add(h);
    }

    /** Earned points, recorded in point_history. */
    static void addPoint(Store st, JsonObject m, double amount, String detail, String subject) {
        m.addProperty("point", m.get("point").getAsDouble() + amount);
        JsonObject h = new JsonObject();
        h.addProperty("no", st.nextNo());
        h.addProperty("member_no", str(m, "member_no"));
        h.addProperty("gubun", "GET");
        h.addProperty("gubun_dtl", detail);
        h.addProperty("subject", subject);
        h.addProperty("point_amount", amount);
        h.addProperty("reg_dttm", Store.now());
        st.table("point_history").add(h);
    }

    /** ticket_history plus the votes cast (VoteOps' votes) and the watched ads (AdOps' ad_views), each as {no, member_no, gubun, subject, amount, ...}. */
    static List<JsonObject> ticketRows(Store st) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.table("ticket_history")) rows.add(e.getAsJsonObject());
        JsonArray votes = st.table("votes");
        for (int i = 0; i < votes.size(); i++) {
            JsonObject v = votes.get(i).getAsJsonObject();
            JsonObject artist = st.row("artists", "no", (int) num(v, "artist_no"));
            JsonObject h = new JsonObject();
            h.addProperty("no", 2_000_000 + i);
            h.addProperty("member_no", str(v, "member_no"));
            h.addProperty("gubun", "USE");
            h.addProperty("subject", (artist == null ? "" : str(artist, "name") + " ") + "투표");
            h.addProperty("amount", (int) num(v, "vote_cnt"));
            h.addProperty("reg_dttm", str(v, "reg_dttm"));
            rows.add(h);
        }
        JsonArray views = st.table("ad_views");
        for (int i = 0; i < views.size(); i++) {
            JsonObject v = views.get(i).getAsJsonObject();
            JsonObject h = new JsonObject();
            h.addProperty("no", 1_000_000 + i);
            h.addProperty("member_no", str(v, "member_no"));
            h.addProperty("gubun", "GET");
            h.addProperty("subject", "동영상 광고 시청");
            h.addProperty("amount", (int) num(v, "amount"));
            h.addProperty("reg_dttm", str(v, "reg_dttm"));
            rows.add(h);
        }
        return rows;
    }

    /** point_history (point_amount or point; gubun other than USE is GET) plus the watched ads' points. */
    static List<JsonObject> pointRows(Store st) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.table("point_history")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            if (!h.has("point_amount")) h.addProperty("point_amount", num(h, "point"));
            if (!"USE".equals(str(h, "gubun"))) {
                if (!h.has("gubun_dtl")) h.addProperty("gubun_dtl", "GET_" + str(h, "gubun"));
                h.addProperty("gubun", "GET");
            }
            if (!h.has("vod_name") && h.has("vod_no")) {
                JsonObject vod = st.row("vods", "no", h.get("vod_no").getAsInt());
                if (vod != null) {
                    h.addProperty("vod_name", str(vod, "title"));
                    h.addProperty("artist_name", str(vod, "artist_name"));
                }
            }
            rows.add(h);
        }
        JsonArray views = st.table("ad_views");
        for (int i = 0; i < views.size(); i++) {
            JsonObject v = views.get(i).getAsJsonObject();
            JsonObject h = new JsonObject();
            h.addProperty("no", 1_000_000 + i);
            h.addProperty("member_no", str(v, "member_no"));
            h.addProperty("gubun", "GET");
            h.addProperty("gubun_dtl", "GET_AD");
            h.addProperty("subject", "동영상 광고 시청");
            h.addProperty("point_amount", num(v, "point"));
            h.addProperty("reg_dttm", str(v, "reg_dttm"));
            rows.add(h);
        }
        return rows;
    }

    /** Newest first, paged by no (data.list, data.last_no). */
    static JsonObject history(List<JsonObject> rows, BackendServer.Req req) {
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "reg_dttm")).thenComparing(o -> num(o, "no")).reversed());
        JsonObject page = VodOps.page(rows, req.str("last_no"), req.num("record", 30), "no");
        page.add("list", page.remove("list_data"));
        return page;
    }

    /**
     * Members ranked by the sum of their gubun rows (GET earned, USE spent) in the term (week: last 7 days, month:
     * this month, all), as data.list {member_no, nick, lv, rank, SUMKEY, reg_dttm}, data.my_ranking.rank and
     * data.last_no (the last rank sent; the next page starts after it).
     */
    static JsonObject ranking(Store st, BackendServer.Req req, List<JsonObject> rows, String amountKey, String sumKey, boolean asDouble)
            throws BackendServer.Fail {
        JsonObject me = req.member();
        String gubun = req.str("gubun").toUpperCase();
        String since = since(req.str("term"));
        Map<String, Double> sums = new LinkedHashMap<>();
        for (JsonObject h : rows) {
            if (!gubun.equals(str(h, "gubun")) || str(h, "reg_dttm").compareTo(since) < 0) continue;
            if (st.memberByNo(str(h, "member_no")) == null) continue;
            sums.merge(str(h, "member_no"), num(h, amountKey), Double::sum);
        }
        List<Map.Entry<String, Double>> order = new ArrayList<>(sums.entrySet());
        order.sort(Map.Entry.<String, Double>comparingByValue().reversed());
        int from = Math.max(0, req.num("last_no", 0));
        int record = req.num("record", 100);
        String now = Store.now();
        JsonArray list = new JsonArray();
        int myRank = 0;
        for (int i = 0; i < order.size(); i++) {
            JsonObject o = st.memberByNo(order.get(i).getKey());
            if (o == me) myRank = i + 1;
            if (i < from || list.size() >= record) continue;
            JsonObject row = new JsonObject();
            row.addProperty("member_no", str(o, "member_no"));
            row.addProperty("nick", str(o, "nick"));
            row.addProperty("lv", (int) num(o, "lv"));
            row.addProperty("rank", i + 1);
            if (asDouble) row.addProperty(sumKey, order.get(i).getValue());
            else row.addProperty(sumKey, order.get(i).getValue().intValue());
            row.addProperty("reg_dttm", now);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject my = new JsonObject();
        my.addProperty("rank", myRank);
        data.add("my_ranking", my);
        data.addProperty("last_no", from + list.size());
        return data;
    }

    static String since(String term) {
        Calendar c = Calendar.getInstance();
        if (term.equals("week")) c.add(Calendar.DAY_OF_MONTH, -7);
        else if (term.equals("month")) c.set(Calendar.DAY_OF_MONTH, 1);
        else return "";
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
