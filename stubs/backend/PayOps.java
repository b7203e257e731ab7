/* Backend replacement (see BackendServer): payment, certificate, lucky numbers, puzzle ranking, draw event. */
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
import java.util.Random;

class PayOps {
    static final int MIN_EXCHANGE_POINT = 10;
    static final int TICKETS_PER_POINT = 2;

    static void register(BackendServer s) {
        Store st = s.store;
        st.seed("seed_pay.json");
        registerPayment(s, st);
        registerCertificate(s, st);
        registerLucky(s, st);
        registerPuzzle(s, st);
        registerDraw(s, st);
    }

    // ---- products, orders ("pay_orders"), sales ("pay_sales"), owned items ("member_items") ----

    static void registerPayment(BackendServer s, Store st) {
        // The products as a top-level data array.
        s.op("product.get_all", req -> {
            req.member();
            JsonArray list = new JsonArray();
            for (JsonElement e : st.table("products")) list.add(e.deepCopy());
            return list;
        });
        // Points for vote tickets: at least 10 points, no more than owned; one point gives two tickets.
        s.op("point.buy_vote_ticket", req -> {
            JsonObject m = req.member();
            int amount = req.num("point_amount", 0);
            if (amount < MIN_EXCHANGE_POINT) throw new BackendServer.Fail(-1, "10P 이상 부터 교환할 수 있습니다.");
            if (amount > m.get("point").getAsDouble()) throw new BackendServer.Fail(-2, "보유 포인트가 부족합니다.");
            int tickets = amount * TICKETS_PER_POINT;
            m.addProperty("point", m.get("point").getAsDouble() - amount);
            m.addProperty("vote_cnt", m.get("vote_cnt").getAsInt() + tickets);
            pointRow(st, m, -amount, "USE_EXCHANGE", "투표권 교환");
            ticketRow(st, m, tickets, "포인트 교환");
            return m.deepCopy();
        });
        // An order for a product at its price; answers the order number.
        s.op("pay.order_add", req -> {
            JsonObject m = req.member();
            JsonObject p = st.row("products", "no", req.num("product_no", -1));
            if (p == null) throw new BackendServer.Fail(-1, "상품 정보가 없습니다.");
            if (req.num("price", -1) != p.get("price").getAsInt()) throw new BackendServer.Fail(-2, "상품 가격이 맞지 않습니다.");
            JsonObject o = new JsonObject();
            int no = st.nextNo();
            o.addProperty("no", no);
            o.addProperty("member_no", m.get("member_no").getAsString());
            o.addProperty("product_no", p.get("no").getAsInt());
            o.addProperty("price", p.get("price").getAsInt());
            o.addProperty("status", "ORDER");
            o.addProperty("reg_dttm", Store.now());
            st.table("pay_orders").add(o);
            return new com.google.gson.JsonPrimitive(no);
        });
        // The sale of an order: paid by points ("P") or by a store purchase ("A", with its order id and token);
        // the product becomes owned (remove-ad for good, auto ticket / booster for their days).
        s.op("pay.sales_add", req -> {
            JsonObject m = req.member();
            JsonObject o = st.row("pay_orders", "no", req.num("order_no", -1));
            if (o == null || !o.get("member_no").getAsString().equals(m.get("member_no").getAsString())) {
                throw new BackendServer.Fail(-1, "주문 정보가 없습니다.");
            }
            if (!"ORDER".equals(o.get("status").getAsString())) throw new BackendServer.Fail(-2, "이미 처리된 주문입니다.");
            JsonObject p = st.row("products", "no", o.get("product_no").getAsInt());
            int price = req.num("price", -1);
            if (price != o.get("price").getAsInt()) throw new BackendServer.Fail(-3, "결제 금액이 주문과 다릅니다.");
            if (!req.str("sku").equals(p.get("sku").getAsString())) throw new BackendServer.Fail(-4, "상품 정보가 일치하지 않습니다.");
            String payType = req.str("pay_type");
            if ("P".equals(payType)) {
                if (m.get("point").getAsDouble() < price) throw new BackendServer.Fail(-5, "보유 포인트가 부족합니다.");
                m.addProperty("point", m.get("point").getAsDouble() - price);
                pointRow(st, m, -price, "USE_PRODUCT", p.get("name").getAsString());
            } else if ("A".equals(payType)) {
                String token = req.str("token");
                if (req.str("order_id").isEmpty() || token.isEmpty()) throw new BackendServer.Fail(-6, "결제 정보가 없습니다.");
                for (JsonElement e : st.table("pay_sales")) {
                    if (token.equals(e.getAsJsonObject().get("token").getAsString())) throw new BackendServer.Fail(-7, "이미 처리된 결제입니다.");
                }
            } else {
                throw new BackendServer.Fail(-8, "결제 방법이 올바르지 않습니다.");
            }
            o.addProperty("status", "PAID");
            JsonObject sale = new JsonObject();
            sale.addProperty("no", st.nextNo());
            sale.addProperty("order_no", o.get("no").getAsInt());
            sale.addProperty("member_no", m.get("member_no").getAsString());
            sale.addProperty("product_no", p.get("no").getAsInt());
            sale.addProperty("sku", p.get("sku").getAsString());
            sale.addProperty("price", price);
            sale.addProperty("pay_type", payType);
            sale.addProperty("order_id", req.str("order_id"));
            sale.addProperty("token", req.str("token"));
            sale.addProperty("reg_dttm", Store.now());
            st.table("pay_sales").add(sale);
            String sku = p.get("sku").getAsString();
            if (sku.contains("remove_ad") || sku.contains("auto_ticket") || sku.contains("booster")) own(st, m, p);
            return sale.deepCopy();
        });
        // The member's items still in force; product_type "P" only those of that type, blank all.
        s.op("memberItem.get_all", req -> {
            JsonObject m = req.member();
            String type = req.str("product_type");
            String now = Store.now();
            JsonArray list = new JsonArray();
            for (JsonElement e : st.table("member_items")) {
                JsonObject i = e.getAsJsonObject();
                if (!i.get("member_no").getAsString().equals(m.get("member_no").getAsString())) continue;
                if (!type.isEmpty() && !type.equals(i.get("product_type").getAsString())) continue;
                if (i.get("expired_dttm").getAsString().compareTo(now) < 0) continue;
                list.add(i.deepCopy());
            }
            return list;
        });
    }

    static void own(Store st, JsonObject m, JsonObject p) {
        int days = p.get("days").getAsInt();
        String expired = "9999-12-31 23:59:59";
        if (days > 0) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, days);
            expired = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        }
        JsonObject i = new JsonObject();
        i.addProperty("no", st.nextNo());
        i.addProperty("member_no", m.get("member_no").getAsString());
        i.addProperty("product_no", p.get("no").getAsInt());
        i.addProperty("product_type", p.get("product_type").getAsString());
        i.addProperty("sku", p.get("sku").getAsString());
        i.addProperty("description", p.get("description").getAsString());
        i.addProperty("expired_dttm", expired);
        i.addProperty("reg_dttm", Store.now());
        st.table("member_items").add(i);
    }

    /** A point change in point_history, in the shape the more tab's histories read (USE for a spend); answers the row. */
    static JsonObject pointRow(Store st, JsonObject m, double amount, String detail, String subject) {
        JsonObject h = new JsonObject();
        h.addProperty("no", st.nextNo());
        h.addProperty("member_no", m.get("member_no").getAsString());
        h.addProperty("gubun", amount < 0 ? "USE" : "GET");
        h.addProperty("gubun_dtl", detail);
        h.addProperty("subject", subject);
        h.addProperty("point_amount", Math.abs(amount));
        h.addProperty("reg_dttm", Store.now());
        st.table("point_history").add(h);
        return h;
    }

    /** Tickets gained, in ticket_history (the shape the more tab's histories read). */
    static void ticketRow(Store st, JsonObject m, int amount, String subject) {
        int after = m.get("vote_cnt").getAsInt();
        JsonObject h = new JsonObject();
        h.addProperty("no", st.nextNo());
        h.addProperty("member_no", m.get("member_no").getAsString());
        h.addProperty("gubun", "GET");
        h.addProperty("subject", subject);
        h.addProperty("amount", amount);
        h.addProperty("amount_before", after - amount);
        h.addProperty("amount_after", after);
        h.addProperty("reg_dttm", Store.now());
        st.table("ticket_history").add(h);
    }

    // ---- activity certificate: the member's activity for one artist on one day, from the store's rows ----

    static void registerCertificate(BackendServer s, Store st) {
        s.op("member.get_cert_info", req -> {
            JsonObject m = req.member();
            int artistNo = req.num("artist_no", -1);
            if (st.row("artists", "no", artistNo) == null) throw new BackendServer.Fail(-1, "가수 정보가 없습니다.");
            String period = req.str("period");
            Calendar c = Calendar.getInstance();
            if ("yesterday".equals(period)) c.add(Calendar.DATE, -1);
            else if (!"today".equals(period)) throw new BackendServer.Fail(-2, "기간 정보가 없습니다.");
            String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            String me = m.get("member_no").getAsString();
            int plays = 0;
            for (JsonElement e : st.table("vod_plays")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject vod = st.row("vods", "no", p.get("vod_no").getAsInt());
                if (me.equals(str(p, "member_no")) && str(p, "start_dttm").startsWith(day)
                        && vod != null && vod.get("artist_no").getAsInt() == artistNo) plays++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("pnt_play", plays);
            data.addProperty("pnt_vote", sum(st, "votes", me, artistNo, day, "vote_cnt", -1));
            data.addProperty("pnt_donate", sum(st, "donations", me, artistNo, day, "point", -1));
            data.addProperty("pnt_board1", sum(st, "boards", me, artistNo, day, null, 1));
            data.addProperty("pnt_board2", sum(st, "boards", me, artistNo, day, null, 2));
            data.addProperty("pnt_belmetix", sum(st, "board_stars", me, artistNo, day, null, -1));
            data.addProperty("date_st", Store.now());
            return data;
        });
    }

    /** Rows of a table by the member for the artist on the day: their count (key null) or the sum of key. */
    static int sum(Store st, String table, String me, int artistNo, String day, String key, int category) {
        int total = 0;
        for (JsonElement e : st.table(table)) {
            JsonObject r = e.getAsJsonObject();
            if (!me.equals(str(r, "member_no")) || !str(r, "reg_dttm").startsWith(day)) continue;
            if (!r.has("artist_no") || r.get("artist_no").getAsInt() != artistNo) continue;
            if (category > 0 && (!r.has("category") || r.get("category").getAsInt() != category)) continue;
            if ("Y".equals(str(r, "del_yn"))) continue;
            total += key == null ? 1 : (r.has(key) ? r.get(key).getAsInt() : 0);
        }
        return total;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- lucky numbers: twelve numbers from 1 to 45 a day ("lucky_numbers"), the last seven days ----

    static void registerLucky(BackendServer s, Store st) {
        s.op("luckyNumber.get_today_number_list", req -> {
            VoteOps.missionDone(st, VoteOps.me(req.member()), "READ_LUCKY");
            JsonArray list = new JsonArray();
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            Calendar c = Calendar.getInstance();
            for (int d = 0; d < 7; d++) {
                JsonObject row = luckyDay(st, new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
                list.add(row.deepCopy());
                for (int i = 1; i <= 12; i++) counts.merge(row.get(String.format("num%02d", i)).getAsInt(), 1, Integer::sum);
                c.add(Calendar.DATE, -1);
            }
            List<Map.Entry<Integer, Integer>> often = new ArrayList<>(counts.entrySet());
            often.sort(Comparator.comparing((Map.Entry<Integer, Integer> e) -> e.getValue()).reversed().thenComparing(Map.Entry::getKey));
            JsonArray dup = new JsonArray();
            for (Map.Entry<Integer, Integer> e : often) {
                JsonObject o = new JsonObject();
                o.addProperty("num", e.getKey());
                o.addProperty("count", e.getValue());
                dup.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("duplicate_list2", dup);
            return data;
        });
    }

    /** The numbers of one day, drawn once (twelve different numbers, seeded by the date) and kept. */
    static JsonObject luckyDay(Store st, String day) {
        for (JsonElement e : st.table("lucky_numbers")) {
            if (day.equals(e.getAsJsonObject().get("dates").getAsString())) return e.getAsJsonObject();
        }
        List<Integer> pool = new ArrayList<>();
        for (int n = 1; n <= 45; n++) pool.add(n);
        java.util.Collections.shuffle(pool, new Random(day.hashCode()));
        JsonObject row = new JsonObject();
        row.addProperty("dates", day);
        for (int i = 1; i <= 12; i++) row.addProperty(String.format("num%02d", i), pool.get(i - 1));
        st.table("lucky_numbers").add(row);
        return row;
    }

    // ---- slide puzzle ranking ("puzzle_records": member_no, lv, duration in seconds) ----

    static void registerPuzzle(BackendServer s, Store st) {
        // The best record of each member at the level, fastest first.
        s.op("SlidePuzzle.ranking", req -> {
            req.member();
            int lv = req.num("lv", 3);
            Map<String, JsonObject> best = new LinkedHashMap<>();
            for (JsonObject r : records(st, lv)) {
                JsonObject b = best.get(r.get("member_no").getAsString());
                if (b == null || r.get("duration").getAsInt() < b.get("duration").getAsInt()) best.put(r.get("member_no").getAsString(), r);
            }
            return ranked(st, new ArrayList<>(best.values()), 1, Integer.MAX_VALUE);
        });
        // The member's own records at the level, fastest first, one page (page from 1, pagenum rows).
        s.op("SlidePuzzle.rank1", req -> {
            String me = req.member().get("member_no").getAsString();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject r : records(st, req.num("lv", 3))) if (me.equals(r.get("member_no").getAsString())) mine.add(r);
            return ranked(st, mine, Math.max(req.num("page", 1), 1), Math.max(req.num("pagenum", 20), 1));
        });
    }

    static List<JsonObject> records(Store st, int lv) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.table("puzzle_records")) {
            if (e.getAsJsonObject().get("lv").getAsInt() == lv) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    static JsonArray ranked(Store st, List<JsonObject> rows, int page, int pageNum) {
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("duration").getAsInt()).thenComparing(r -> r.get("no").getAsInt()));
        JsonArray list = new JsonArray();
        long from = (long) (page - 1) * pageNum;
        for (int i = (int) Math.min(from, rows.size()); i < rows.size() && list.size() < pageNum; i++) {
            JsonObject r = rows.get(i).deepCopy();
            r.addProperty("ranking", i + 1);
            JsonObject m = st.memberByNo(r.get("member_no").getAsString());
            if (m != null) {
                r.addProperty("member_nick", m.get("nick").getAsString());
                r.addProperty("member_lv", m.get("lv").getAsInt());
                JsonObject a = st.row("artists", "no", m.get("artist_no").getAsInt());
                r.addProperty("artist_name", a == null ? "" : a.get("name").getAsString());
            }
            list.add(r);
        }
        return list;
    }

    // ---- draw event: slots ("ppobkki_slots") hide a prize rank ("ppobkki_bonus"); a member draws once per
    //      wait period, a slot is drawn once and pays its prize once ----

    static void registerDraw(BackendServer s, Store st) {
        s.op("ppobkki.get_list", req -> drawList(st, req.member()));
        s.op("ppobkki.play", req -> {
            JsonObject m = req.member();
            if (openSlots(st) == 0) throw new BackendServer.Fail(1, "진행중인 뽑기가 없습니다.\n\n잠시 후에 다시 이용해주세요.");
            JsonObject slot = st.row("ppobkki_slots", "no", req.num("no", -1));
            if (slot == null) throw new BackendServer.Fail(-1, "뽑기 정보가 없습니다.");
            if (!"N".equals(slot.get("use_yn").getAsString())) throw new BackendServer.Fail(-2, "다른 분이 이미 뽑았습니다.\n\n다른 뽑기를 선택해주세요.");
            if (waitSeconds(st, m) > 0) throw new BackendServer.Fail(-3, "아직 뽑기를 선택할 수 없습니다.\n\n잠시 후에 이용해주세요.");
            int bonusNum = slot.get("bonus_num").getAsInt();
            JsonObject prize = st.row("ppobkki_bonus", "bonus_num", bonusNum);
            slot.addProperty("use_yn", "Y");
            slot.addProperty("member_no", m.get("member_no").getAsString());
            slot.addProperty("reg_dttm", Store.now());
            slot.addProperty("play_ms", System.currentTimeMillis());
            m.addProperty("vote_cnt", m.get("vote_cnt").getAsInt() + prize.get("vote_cnt").getAsInt());
            m.addProperty("point", m.get("point").getAsDouble() + prize.get("point").getAsInt());
            ticketRow(st, m, prize.get("vote_cnt").getAsInt(), "추억의 뽑기 " + bonusNum + "등");
            pointRow(st, m, prize.get("point").getAsInt(), "GET_PPOBKKI", "추억의 뽑기 " + bonusNum + "등");
            VoteOps.missionDone(st, VoteOps.me(m), "PPOBKKI");
            req.msg = bonusNum + "등 당첨!\n투표권 " + prize.get("vote_cnt").getAsInt() + "장과 포인트 " + prize.get("point").getAsInt() + "P를 받았습니다.";
            JsonObject data = new JsonObject();
            data.addProperty("bonus_num", bonusNum);
            data.addProperty("vote_cnt", prize.get("vote_cnt").getAsInt());
            data.addProperty("point", prize.get("point").getAsInt());
            data.add("member", m.deepCopy());
            return data;
        });
    }

    static JsonObject drawList(Store st, JsonObject m) {
        JsonObject bonus = new JsonObject();
        for (JsonElement e : st.table("ppobkki_bonus")) {
            JsonObject p = e.getAsJsonObject();
            int left = 0;
            for (JsonElement x : st.table("ppobkki_slots")) {
                JsonObject slot = x.getAsJsonObject();
                if ("N".equals(slot.get("use_yn").getAsString()) && slot.get("bonus_num").getAsInt() == p.get("bonus_num").getAsInt()) left++;
            }
            JsonObject b = new JsonObject();
            b.addProperty("vote_cnt", p.get("vote_cnt").getAsInt());
            b.addProperty("point", p.get("point").getAsInt());
            b.addProperty("cnt", left);
            bonus.add(p.get("bonus_num").getAsString(), b);
        }
        JsonArray list = new JsonArray();
        if (openSlots(st) > 0) {
            for (JsonElement e : st.table("ppobkki_slots")) {
                JsonObject slot = new JsonObject();
                slot.addProperty("no", e.getAsJsonObject().get("no").getAsInt());
                slot.addProperty("use_yn", e.getAsJsonObject().get("use_yn").getAsString());
                list.add(slot);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("diff", waitSeconds(st, m));
        data.add("bonus", bonus);
        data.add("list", list);
        return data;
    }

    static int openSlots(Store st) {
        int n = 0;
        for (JsonElement e : st.table("ppobkki_slots")) if ("N".equals(e.getAsJsonObject().get("use_yn").getAsString())) n++;
        return n;
    }

    /** Seconds until the member may draw again (0: now): the wait period runs from the member's last draw. */
    static int waitSeconds(Store st, JsonObject m) {
        long last = 0;
        for (JsonElement e : st.table("ppobkki_slots")) {
            JsonObject slot = e.getAsJsonObject();
            if (m.get("member_no").getAsString().equals(str(slot, "member_no"))) last = Math.max(last, slot.get("play_ms").getAsLong());
        }
        if (last == 0) return 0;
        long wait = st.seed.getAsJsonObject("ppobkki_info").get("wait_seconds").getAsLong() * 1000 - (System.currentTimeMillis() - last);
        return (int) Math.max(0, (wait + 999) / 1000);
    }
}
