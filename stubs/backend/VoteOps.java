/* Backend replacement (see BackendServer): vote hub (votes, tickets, attendance, donations, cheer board, VS, missions, phone pin). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class VoteOps {
    static void register(BackendServer s) {
        Store st = s.store;
        st.seed("seed_vote.json");
        registerBoard(s, st);
        registerVote(s, st);
        registerAttendance(s, st);
        registerDonate(s, st);
        registerVs(s, st);
        registerMission(s, st);
        registerPhone(s, st);
    }

    /** A success answer with no data that carries a message for the app to show (attendance toast, donation alert). */
    static JsonElement ok(BackendServer.Req req, String msg) {
        req.msg = msg;
        return null;
    }

    static String me(JsonObject m) {
        return m == null ? "" : m.get("member_no").getAsString();
    }

    static boolean mine(JsonObject row, String me) {
        return row.get("member_no").getAsString().equals(me);
    }

    /** An image path from the seed as a full URL on the media host. */
    static String url(String path) {
        return path.startsWith("/") ? System.getProperty("mytrot.media_url", "") + path : path;
    }

    // ---- votes and tickets ----

    static void registerVote(BackendServer s, Store st) {
        // The ranking: sort by vote_cnt | vote_cnt_week | vote_cnt_month (anything else: vote_cnt), gender
        // filter, the caller's own votes per artist, the ad reward amounts and the video counts per kind.
        s.op("artist.vote_listing", req -> {
            String me = me(req.memberOrNull());
            String sort = req.str("sort");
            String gender = req.str("gender");
            String key = sort.equals("vote_cnt_week") || sort.equals("vote_cnt_month") || sort.equals("vod_cnt") ? sort : "vote_cnt";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("artists")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                if (!gender.isEmpty() && !gender.equals(a.get("gender").getAsString())) continue;
                int tro = 0, ent = 0, etc = 0;
                for (JsonElement v : st.table("vods")) {
                    JsonObject vod = v.getAsJsonObject();
                    if (vod.get("artist_no").getAsInt() != a.get("no").getAsInt()) continue;
                    String kind = vod.has("gb") ? vod.get("gb").getAsString() : "";
                    if (kind.equals("TRO")) tro++;
                    else if (kind.equals("ENT")) ent++;
                    else etc++;
                }
                a.addProperty("vod_tro_cnt", tro);
                a.addProperty("vod_ent_cnt", ent);
                a.addProperty("vod_etc_cnt", etc);
                a.addProperty("vod_cnt", tro + ent + etc);
                int myVotes = 0;
                for (JsonElement v : st.table("votes")) {
                    JsonObject vote = v.getAsJsonObject();
                    if (mine(vote, me) && vote.get("artist_no").getAsInt() == a.get("no").getAsInt()) myVotes += vote.get("vote_cnt").getAsInt();
                }
                a.addProperty("my_vote_cnt", myVotes);
                a.addProperty("pic", url(a.get("pic").getAsString()));
                rows.add(a);
            }
            rows.sort(Comparator.comparing((JsonObject a) -> a.get(key).getAsInt()).reversed());
            JsonObject data = VodOps.page(rows, req.str("last_no"), req.num("record", 20), "no");
            data.addProperty("amount_ticket_ad", st.config.get("amount_ticket_ad").getAsInt());
            JsonObject adInfo = st.seed.getAsJsonObject("ad_reward_info");
            data.addProperty("point_amount", adInfo != null && adInfo.has("point_amount") ? adInfo.get("point_amount").getAsDouble() : 1.0);
            return data;
        });
        s.op("vote.my_vote_ticket_info", req -> ticketInfo(req.member()));
        // The daily free tickets, once a day; asked again the same day it changes nothing.
        s.op("vote.put_ticket_init", req -> {
            JsonObject m = req.member();
            if (!Store.today().equals(str(m, "ticket_init_date"))) {
                m.addProperty("ticket_init_date", Store.today());
                m.addProperty("vote_cnt", m.get("vote_cnt").getAsInt() + st.seed.get("vote_daily_tickets").getAsInt());
                PayOps.ticketRow(st, m, st.seed.get("vote_daily_tickets").getAsInt(), "매일 무료 투표권");
            }
            return ticketInfo(m);
        });
        s.op("vote.do_vote", req -> {
            JsonObject m = req.member();
            int amount = req.num("vote_cnt", 0);
            JsonObject a = artist(st, req.num("artist_no", -1));
            if (a == null) throw new BackendServer.Fail(-1, "가수를 선택해 주세요.");
            if (amount < 1) throw new BackendServer.Fail(-2, "1장 부터 투표 할 수 있습니다.");
            int have = m.get("vote_cnt").getAsInt();
            if (amount > have) throw new BackendServer.Fail(-3, "투표권이 부족합니다. (보유 " + have + "장)");
            m.addProperty("vote_cnt", have - amount);
            for (String k : new String[]{"vote_cnt", "vote_cnt_week", "vote_cnt_month"}) a.addProperty(k, a.get(k).getAsInt() + amount);
            JsonObject vote = new JsonObject();
            vote.addProperty("member_no", me(m));
            vote.addProperty("artist_no", a.get("no").getAsInt());
            vote.addProperty("vote_cnt", amount);
            vote.addProperty("reg_dttm", Store.now());
            st.table("votes").add(vote);
            missionDone(st, me(m), "VOTE");
            return ticketInfo(m);
        });
        s.op("logClick.add_log", req -> {
            JsonObject log = new JsonObject();
            log.addProperty("member_no", req.str("member_no"));
            log.addProperty("action_code", req.str("action_code"));
            log.addProperty("reg_dttm", Store.now());
            st.table("click_logs").add(log);
            return null;
        });
    }

    /** The member's tickets and points, and the wait until the next free tickets (00:00:00 when due). */
    static JsonObject ticketInfo(JsonObject m) {
        JsonObject data = m.deepCopy();
        String remain = "00:00:00";
        if (Store.today().equals(str(m, "ticket_init_date"))) {
            long sec = LocalDateTime.now().until(LocalDate.now().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS);
            remain = LocalTime.ofSecondOfDay(Math.max(1, Math.min(sec, 86399))).toString();
            if (remain.length() == 5) remain += ":00";
        }
        data.addProperty("vote_dttm_remain", remain);
        return data;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- attendance (table "attendances") ----

    static void registerAttendance(BackendServer s, Store st) {
        JsonObject info = st.seed.getAsJsonObject("attend_info");
        s.op("attendance.attendance", req -> {
            JsonObject m = req.member();
            JsonObject last = null;
            for (JsonElement e : st.table("attendances")) {
                if (mine(e.getAsJsonObject(), me(m))) last = e.getAsJsonObject();
            }
            String lastDay = last == null ? "" : last.get("reg_dttm").getAsString().substring(0, 10);
            if (lastDay.equals(Store.today())) throw new BackendServer.Fail(-1, "오늘은 이미 출석하셨습니다.");
            int combo = lastDay.equals(LocalDate.now().minusDays(1).toString()) ? last.get("combo").getAsInt() + 1 : 1;
            double point = info.get("point").getAsInt() + (combo % 10 == 0 ? info.get("bonus").getAsInt() : 0);
            JsonObject a = new JsonObject();
            a.addProperty("no", st.nextNo());
            a.addProperty("member_no", me(m));
            a.addProperty("reg_dttm", Store.now());
            a.addProperty("point", point);
            a.addProperty("combo", combo);
            a.addProperty("message", combo + "일 연속 출석");
            st.table("attendances").add(a);
            m.addProperty("point", m.get("point").getAsDouble() + point);
            return ok(req, "출석 완료! " + (int) point + "P가 적립되었습니다. (" + combo + "일 연속)");
        });
        s.op("attendance.listing", req -> {
            String me = me(req.member());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("attendances")) {
                if (mine(e.getAsJsonObject(), me)) rows.add(0, e.getAsJsonObject().deepCopy());
            }
            JsonObject data = VodOps.page(rows, req.str("last_no"), req.num("record", 30), "no");
            data.addProperty("point", info.get("point").getAsInt());
            data.addProperty("bonus", info.get("bonus").getAsInt());
            return data;
        });
        // Members by their current run of days, then by their number of days.
        s.op("attendance.ranking", req -> {
            Map<String, int[]> runs = new LinkedHashMap<>();
            for (JsonElement e : st.table("attendances")) {
                JsonObject a = e.getAsJsonObject();
                int[] r = runs.computeIfAbsent(a.get("member_no").getAsString(), k -> new int[2]);
                r[0] = a.get("combo").getAsInt();
                r[1]++;
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, int[]> r : runs.entrySet()) {
                JsonObject m = st.memberByNo(r.getKey());
                JsonObject row = new JsonObject();
                row.addProperty("member_no", r.getKey());
                row.addProperty("nick", m == null || str(m, "nick").isEmpty() ? "팬" + (m == null ? "" : m.get("no").getAsString()) : str(m, "nick"));
                row.addProperty("combo", r.getValue()[0]);
                row.addProperty("cnt", r.getValue()[1]);
                row.addProperty("message", r.getValue()[0] + "일 연속 출석 (총 " + r.getValue()[1] + "회)");
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("combo").getAsInt()).thenComparing(r -> r.get("cnt").getAsInt()).reversed());
            for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("rank", i + 1);
            return VodOps.page(rows, req.str("last_no"), req.num("record", 100), "rank");
        });
    }

    // ---- donations (rounds "donate_goals", gifts "donations") ----

    static void registerDonate(BackendServer s, Store st) {
        s.op("donate.ing_list", req -> {
            JsonObject m = req.member();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("artists")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject goal = openGoal(st, a.get("no").getAsInt());
                JsonObject row = donateRow(st, a, goal, me(m));
                row.addProperty("no", a.get("no").getAsInt());
                row.addProperty("donate_active_yn", goal == null ? "N" : "Y");
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("donate_cur_point").getAsInt()).reversed());
            JsonObject data = VodOps.page(rows, "-1", req.num("record", 99999), "no");
            data.add("user_info", m.deepCopy());
            data.add("done_data", doneData(st));
            return data;
        });
        s.op("donate.done_list", req -> {
            String me = me(req.member());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("donate_goals")) {
                JsonObject goal = e.getAsJsonObject();
                if (!"Y".equals(goal.get("done_yn").getAsString())) continue;
                JsonObject row = donateRow(st, artist(st, goal.get("artist_no").getAsInt()), goal, me);
                row.addProperty("no", goal.get("no").getAsInt());
                rows.add(0, row);
            }
            JsonObject data = VodOps.page(rows, req.str("last_no"), req.num("record", 99999), "no");
            data.add("done_data", doneData(st));
            return data;
        });
        s.op("donate.done_st_list", req -> {
            String me = me(req.member());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("artists")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject last = null;
                int counts = 0;
                for (JsonElement g : st.table("donate_goals")) {
                    JsonObject goal = g.getAsJsonObject();
                    if (goal.get("artist_no").getAsInt() == a.get("no").getAsInt() && "Y".equals(goal.get("done_yn").getAsString())) {
                        counts++;
                        last = goal;
                    }
                }
                if (last == null) continue;
                JsonObject row = donateRow(st, a, last, me);
                row.addProperty("no", a.get("no").getAsInt());
                row.addProperty("counts", counts);
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("counts").getAsInt()).reversed());
            JsonObject data = VodOps.page(rows, "-1", 99999, "no");
            data.add("done_data", doneData(st));
            return data;
        });
        s.op("donate.donate", req -> {
            JsonObject m = req.member();
            int point = req.num("point", 0);
            JsonObject a = artist(st, req.num("artist_no", -1));
            if (a == null) throw new BackendServer.Fail(-1, "가수를 선택해 주세요.");
            JsonObject goal = openGoal(st, a.get("no").getAsInt());
            if (goal == null) throw new BackendServer.Fail(-2, "기부 모금이 종료되었습니다.");
            if (point < 10) throw new BackendServer.Fail(-3, "10P 부터 기부할 수 있습니다.");
            double have = m.get("point").getAsDouble();
            if (point > have) throw new BackendServer.Fail(-4, "보유 포인트가 부족합니다. (보유 " + (long) have + "P)");
            m.addProperty("point", have - point);
            JsonObject d = new JsonObject();
            d.addProperty("member_no", me(m));
            d.addProperty("nick", str(m, "nick"));
            d.addProperty("artist_no", a.get("no").getAsInt());
            d.addProperty("donate_goal_no", goal.get("no").getAsInt());
            d.addProperty("point", point);
            d.addProperty("reg_dttm", Store.now());
            st.table("donations").add(d);
            PayOps.pointRow(st, m, -point, "USE_DONATE", a.get("name").getAsString() + " 기부").addProperty("artist_name", a.get("name").getAsString());
            missionDone(st, me(m), "DONATION");
            int cur = goal.get("donate_cur_point").getAsInt() + point;
            goal.addProperty("donate_cur_point", cur);
            String msg = a.get("name").getAsString() + " 님에게 " + point + "P 기부가 완료되었습니다.";
            if (cur >= goal.get("donate_goal_point").getAsInt()) {
                goal.addProperty("done_yn", "Y");
                goal.addProperty("donate_end_dttm", Store.now());
                JsonObject next = goal.deepCopy();
                next.addProperty("no", st.nextNo() + 1000);
                next.addProperty("donate_nth", goal.get("donate_nth").getAsInt() + 1);
                next.addProperty("donate_cur_point", 0);
                next.addProperty("done_yn", "N");
                next.addProperty("donate_reg_dttm", Store.now());
                next.addProperty("donate_end_dttm", "");
                st.table("donate_goals").add(next);
                msg += "\n" + goal.get("donate_nth").getAsInt() + "차 목표를 달성했습니다!";
            }
            return ok(req, msg);
        });
        // Donors of one round (donate_goal_no), or of every finished round of the artist (-1), by their sum.
        s.op("donate.member_list", req -> {
            int artistNo = req.num("artist_no", -1);
            int goalNo = req.num("donate_goal_no", -1);
            Map<String, JsonObject> sums = new LinkedHashMap<>();
            for (JsonElement e : st.table("donations")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("artist_no").getAsInt() != artistNo) continue;
                JsonObject goal = st.row("donate_goals", "no", d.get("donate_goal_no").getAsInt());
                if (goalNo > 0 ? d.get("donate_goal_no").getAsInt() != goalNo : goal == null || !"Y".equals(goal.get("done_yn").getAsString())) continue;
                JsonObject row = sums.computeIfAbsent(d.get("member_no").getAsString(), k -> {
                    JsonObject r = new JsonObject();
                    JsonObject m = st.memberByNo(k);
                    r.addProperty("member_no", k);
                    r.addProperty("mem_no", m == null ? 0 : m.get("no").getAsInt());
                    r.addProperty("member_nick", m != null ? str(m, "nick") : str(d, "nick"));
                    r.addProperty("sum_point", 0);
                    return r;
                });
                row.addProperty("sum_point", row.get("sum_point").getAsInt() + d.get("point").getAsInt());
            }
            List<JsonObject> rows = new ArrayList<>(sums.values());
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("sum_point").getAsInt()).reversed());
            for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("no", i + 1);
            return VodOps.page(rows, req.str("last_no"), req.num("record", 99999), "no");
        });
    }

    static JsonObject openGoal(Store st, int artistNo) {
        for (JsonElement e : st.table("donate_goals")) {
            JsonObject goal = e.getAsJsonObject();
            if (goal.get("artist_no").getAsInt() == artistNo && !"Y".equals(goal.get("done_yn").getAsString())) return goal;
        }
        return null;
    }

    /** A donation row: the artist and the round's numbers, with the caller's own points in it. */
    static JsonObject donateRow(Store st, JsonObject a, JsonObject goal, String me) {
        JsonObject row = new JsonObject();
        row.addProperty("artist_no", a.get("no").getAsInt());
        row.addProperty("name", a.get("name").getAsString());
        row.addProperty("pic", url(a.get("pic").getAsString()));
        int myPoint = 0;
        int counts = 0;
        for (JsonElement g : st.table("donate_goals")) {
            JsonObject o = g.getAsJsonObject();
            if (o.get("artist_no").getAsInt() == a.get("no").getAsInt() && "Y".equals(o.get("done_yn").getAsString())) counts++;
        }
        if (goal != null) {
            for (JsonElement e : st.table("donations")) {
                JsonObject d = e.getAsJsonObject();
                if (mine(d, me) && d.get("donate_goal_no").getAsInt() == goal.get("no").getAsInt()) myPoint += d.get("point").getAsInt();
            }
        }
        row.addProperty("counts", counts);
        row.addProperty("donate_nth", goal == null ? 0 : goal.get("donate_nth").getAsInt());
        row.addProperty("donate_goal_point", goal == null ? 0 : goal.get("donate_goal_point").getAsInt());
        row.addProperty("donate_cur_point", goal == null ? 0 : goal.get("donate_cur_point").getAsInt());
        row.addProperty("donate_my_point", myPoint);
        row.addProperty("donate_reg_dttm", goal == null ? "" : goal.get("donate_reg_dttm").getAsString());
        row.addProperty("donate_end_dttm", goal == null ? "" : goal.get("donate_end_dttm").getAsString());
        row.addProperty("img01", goal == null ? "" : url(goal.get("img01").getAsString()));
        return row;
    }

    /** All points donated so far (as a string) and the number of finished rounds. */
    static JsonObject doneData(Store st) {
        long sum = 0;
        for (JsonElement e : st.table("donations")) sum += e.getAsJsonObject().get("point").getAsLong();
        int done = 0;
        for (JsonElement e : st.table("donate_goals")) if ("Y".equals(e.getAsJsonObject().get("done_yn").getAsString())) done++;
        JsonObject data = new JsonObject();
        data.addProperty("donate_price", String.valueOf(sum));
        data.addProperty("donate_count", done);
        return data;
    }

    // ---- VS (boards "vs_boards" with two items each; picks "vs_picks"; comments in "board_comments") ----

    static void registerVs(BackendServer s, Store st) {
        s.op("vs.listing", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : st.table("vs_boards")) rows.add(vsRow(st, e.getAsJsonObject(), ""));
            Comparator<JsonObject> byNo = Comparator.comparing((JsonObject b) -> b.get("no").getAsInt()).reversed();
            String sort = req.str("sort");
            String key = sort.equals("comment") ? "comment_cnt" : sort;
            if (key.equals("vs_pick_cnt") || key.equals("comment_cnt") || key.equals("read_cnt")) {
                rows.sort(Comparator.comparing((JsonObject b) -> b.get(key).getAsInt()).reversed().thenComparing(byNo));
            } else {
                rows.sort(byNo);
            }
            return VodOps.page(rows, req.str("last_no"), req.num("record", 30), "no");
        });
        s.op("vs.view", req -> {
            String me = me(req.memberOrNull());
            JsonObject b = vsBoard(st, req.num("board_no", -1));
            b.addProperty("read_cnt", b.get("read_cnt").getAsInt() + 1);
            JsonObject view = vsRow(st, b, me);
            JsonObject info = new JsonObject();
            info.addProperty("nick", str(b, "nick"));
            info.addProperty("lv", b.get("lv").getAsInt());
            view.add("member_info", info);
            JsonObject pick = vsPick(st, me, b.get("no").getAsInt());
            if (pick != null) {
                JsonObject myPick = new JsonObject();
                myPick.addProperty("item_no", pick.get("item_no").getAsInt());
                view.add("my_pick", myPick);
            }
            JsonArray comments = new JsonArray();
            for (JsonElement e : st.table("board_comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("board_no").getAsInt() != b.get("no").getAsInt() || "Y".equals(str(c, "del_yn"))) continue;
                JsonObject row = c.deepCopy();
                JsonObject author = st.memberByNo(c.get("member_no").getAsString());
                JsonObject ci = new JsonObject();
                ci.addProperty("member_no", c.get("member_no").getAsString());
                ci.addProperty("nick", author == null ? str(c, "nick") : str(author, "nick"));
                ci.addProperty("lv", author == null ? 1 : author.get("lv").getAsInt());
                row.add("member_info", ci);
                comments.add(row);
            }
            JsonObject commentData = new JsonObject();
            commentData.add("list_data", comments);
            JsonObject data = new JsonObject();
            data.add("view_data", view);
            data.add("comment_data", commentData);
            return data;
        });
        // A pick counts once: the same item again takes it back; another item while one is picked is refused.
        s.op("vs.inc_pick", req -> {
            String me = me(req.member());
            JsonObject b = vsBoard(st, req.num("board_no", -1));
            int itemNo = req.num("item_no", -1);
            boolean known = false;
            for (JsonElement e : b.getAsJsonArray("item")) known |= e.getAsJsonObject().get("no").getAsInt() == itemNo;
            if (!known) throw new BackendServer.Fail(-1, "선택 항목이 없습니다.");
            JsonObject pick = vsPick(st, me, b.get("no").getAsInt());
            if (pick != null && pick.get("item_no").getAsInt() != itemNo) throw new BackendServer.Fail(-2, "이미 다른 항목을 선택하셨습니다.");
            if (pick != null) {
                st.table("vs_picks").remove(pick);
                return new JsonPrimitive("dec");
            }
            pick = new JsonObject();
            pick.addProperty("member_no", me);
            pick.addProperty("board_no", b.get("no").getAsInt());
            pick.addProperty("item_no", itemNo);
            pick.addProperty("reg_dttm", Store.now());
            st.table("vs_picks").add(pick);
            return new JsonPrimitive("inc");
        });
    }

    static JsonObject vsBoard(Store st, int no) throws BackendServer.Fail {
        JsonObject b = st.row("vs_boards", "no", no);
        if (b == null) throw new BackendServer.Fail(-10, "없는 VS 게시물입니다.");
        return b;
    }

    static JsonObject vsPick(Store st, String me, int boardNo) {
        for (JsonElement e : st.table("vs_picks")) {
            JsonObject p = e.getAsJsonObject();
            if (mine(p, me) && p.get("board_no").getAsInt() == boardNo) return p;
        }
        return null;
    }

    /** A VS board with its items' pick counts, the total and the live comment count. */
    static JsonObject vsRow(Store st, JsonObject b, String me) {
        JsonObject row = b.deepCopy();
        int total = 0;
        for (JsonElement e : row.getAsJsonArray("item")) {
            JsonObject item = e.getAsJsonObject();
            int picks = 0;
            for (JsonElement p : st.table("vs_picks")) {
                JsonObject pick = p.getAsJsonObject();
                if (pick.get("board_no").getAsInt() == b.get("no").getAsInt() && pick.get("item_no").getAsInt() == item.get("no").getAsInt()) picks++;
            }
            item.addProperty("pick_cnt", picks);
            item.addProperty("img01", url(item.get("img01").getAsString()));
            total += picks;
        }
        int comments = 0;
        for (JsonElement e : st.table("board_comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("board_no").getAsInt() == b.get("no").getAsInt() && !"Y".equals(str(c, "del_yn"))) comments++;
        }
        row.addProperty("vs_pick_cnt", total);
        row.addProperty("comment_cnt", comments);
        return row;
    }

    // ---- missions (list "missions", today's done actions "mission_log") ----

    /** Records one done action of a mission code for today (other areas may call this too). */
    static void missionDone(Store st, String me, String code) {
        JsonObject log = new JsonObject();
        log.addProperty("member_no", me);
        log.addProperty("code", code);
        log.addProperty("reg_dttm", Store.now());
        st.table("mission_log").add(log);
    }

    /** Today's count of a mission code: its log, and for the ad bonus the rewarded ad views. */
    static int missionStat(Store st, String me, String code) {
        int n = 0;
        for (JsonElement e : st.table("mission_log")) {
            JsonObject l = e.getAsJsonObject();
            if (mine(l, me) && l.get("code").getAsString().equals(code) && l.get("reg_dttm").getAsString().startsWith(Store.today())) n++;
        }
        if (code.equals("GET_AD_BONUS")) {
            for (JsonElement e : st.table("ad_views")) {
                JsonObject v = e.getAsJsonObject();
                if (mine(v, me) && v.get("reg_dttm").getAsString().startsWith(Store.today())) n++;
            }
        }
        return n;
    }

    /** Today's missions of the member, with success_cnt (members paid the bonus today) and push_unread_cnt (unread alarms). */
    static JsonObject missionStatus(Store st, JsonObject m) {
        String me = me(m);
        JsonArray list = new JsonArray();
        int done = 0;
        for (JsonElement e : st.table("missions")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            int stat = Math.min(missionStat(st, me, row.get("code").getAsString()), row.get("cnt").getAsInt());
            row.addProperty("stat", stat);
            row.addProperty("complete_yn", stat >= row.get("cnt").getAsInt() ? "Y" : "N");
            if (stat >= row.get("cnt").getAsInt()) done++;
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("reward", st.seed.getAsJsonObject("mission_reward").deepCopy());
        data.addProperty("reward_yn", Store.today().equals(str(m, "mission_reward_date")) ? "Y" : "N");
        data.addProperty("can_reward_yn", done == list.size() ? "Y" : "N");
        data.addProperty("podong_url", st.seed.get("mission_podong_url").getAsString());
        int unread = 0, paid = 0;
        for (JsonElement e : st.table("alarms")) if (mine(e.getAsJsonObject(), me) && !"Y".equals(str(e.getAsJsonObject(), "read_yn"))) unread++;
        for (JsonObject o : st.members) if (Store.today().equals(str(o, "mission_reward_date"))) paid++;
        data.addProperty("success_cnt", paid);
        data.addProperty("push_unread_cnt", unread);
        return data;
    }

    static void registerMission(BackendServer s, Store st) {
        s.op("memberMission.get", req -> missionStatus(st, req.member()));
        for (String[] c : new String[][]{{"check_mission_ad_movie", "READ_AD_MOVIE"}, {"check_mission_podong", "READ_PODONG"},
                {"check_mission_view_blog", "READ_BLOG"}, {"check_mission_get_cert", "GET_CERTI"}}) {
            s.op("memberMission." + c[0], req -> {
                JsonObject m = req.member();
                missionDone(st, me(m), c[1]);
                return missionStatus(st, m);
            });
        }
        // The bonus for all of today's missions, paid once a day.
        s.op("memberMission.bonus", req -> {
            JsonObject m = req.member();
            JsonObject status = missionStatus(st, m);
            if ("Y".equals(status.get("reward_yn").getAsString())) throw new BackendServer.Fail(-1, "오늘의 미션 보상을 이미 받으셨습니다.");
            if (!"Y".equals(status.get("can_reward_yn").getAsString())) throw new BackendServer.Fail(-2, "미션을 모두 완료해야 보상을 받을 수 있습니다.");
            JsonObject reward = status.getAsJsonObject("reward");
            m.addProperty("vote_cnt", m.get("vote_cnt").getAsInt() + reward.get("reward_vote").getAsInt());
            m.addProperty("point", m.get("point").getAsDouble() + reward.get("reward_point").getAsInt());
            m.addProperty("mission_reward_date", Store.today());
            req.msg = "오늘의 미션 보상으로 투표권 " + reward.get("reward_vote").getAsInt() + "장과 포인트 " + reward.get("reward_point").getAsInt() + "P를 받았습니다.";
            JsonObject data = missionStatus(st, m);
            data.add("member", m.deepCopy());
            return data;
        });
    }

    // ---- phone authentication (pins "auth_pins") and member.choice ----

    static void registerPhone(BackendServer s, Store st) {
        Random random = new Random();
        s.op("member.send_auth_pin", req -> {
            String phone = req.str("phone").replaceAll("[^0-9]", "");
            if (phone.length() < 11) throw new BackendServer.Fail(-1, "핸드폰 번호가 유효하지 않습니다.");
            JsonObject pin = new JsonObject();
            pin.addProperty("phone", phone);
            pin.addProperty("pin", String.format("%06d", random.nextInt(1_000_000)));
            pin.addProperty("verified_yn", "N");
            pin.addProperty("reg_dttm", Store.now());
            st.table("auth_pins").add(pin);
            return ok(req, "인증번호가 발송되었습니다.");
        });
        // The newest pin sent to the phone must match; answers the member who already holds the number, if any.
        s.op("member.verify_auth_pin", req -> {
            JsonObject pin = lastPin(st, req.str("phone"));
            if (pin == null || !pin.get("pin").getAsString().equals(req.str("pin").trim())) {
                throw new BackendServer.Fail(-1, "인증번호가 일치하지 않습니다.");
            }
            pin.addProperty("verified_yn", "Y");
            JsonObject data = new JsonObject();
            for (JsonObject m : st.members) {
                if (pin.get("phone").getAsString().equals(str(m, "phone"))) data.add("old_member_info", m.deepCopy());
            }
            return data;
        });
        s.op("member.choice", req -> {
            JsonObject m = req.member();
            String phone = req.str("phone").replaceAll("[^0-9]", "");
            JsonObject pin = lastPin(st, phone);
            if (pin == null || !"Y".equals(pin.get("verified_yn").getAsString())) throw new BackendServer.Fail(-1, "핸드폰 인증을 먼저 해주세요.");
            m.addProperty("phone", phone);
            m.addProperty("device_id", req.str("device_id"));
            m.addProperty("registration_key", req.str("registration_key"));
            JsonObject data = new JsonObject();
            data.add("member", m.deepCopy());
            return data;
        });
    }

    static JsonObject lastPin(Store st, String phone) {
        String digits = phone.replaceAll("[^0-9]", "");
        JsonObject last = null;
        for (JsonElement e : st.table("auth_pins")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(digits)) last = e.getAsJsonObject();
        }
        return last;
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
            if (category == 1) missionDone(st, me(m), "CHEERUP_WRTE");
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
                row.addProperty("pic", url(a.get("pic").getAsString()));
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
        row.addProperty("artist_pic", a == null ? "" : url(a.get("pic").getAsString()));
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
