/* Backend replacement (see BackendServer): ads (reward reports, gift box). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AdOps {
    static void register(BackendServer s) {
        Store st = s.store;
        st.seed("seed_ads.json");
        JsonObject rewardInfo = st.seed.getAsJsonObject("ad_reward_info");

        // A watched ad: the member gets the config's amount_ticket_ad tickets (times booster_rate with
        // a booster item) and point_amount points, at most daily_limit times a day.
        s.op("vote.put_ticket_ad_point", req -> {
            JsonObject m = req.member();
            String adType = req.str("ad_type").trim();
            if (adType.isEmpty()) throw new BackendServer.Fail(-1, "광고 정보가 없습니다.");
            String me = m.get("member_no").getAsString();
            int today = 0;
            for (JsonElement e : st.table("ad_views")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("member_no").getAsString().equals(me) && v.get("reg_dttm").getAsString().startsWith(Store.today())) today++;
            }
            if (today >= rewardInfo.get("daily_limit").getAsInt()) {
                throw new BackendServer.Fail(-2, "오늘은 광고 보상을 모두 받으셨습니다.\n내일 다시 참여해주세요.");
            }
            int tickets = st.config.get("amount_ticket_ad").getAsInt();
            if ("Y".equals(req.str("is_have_booster"))) tickets *= rewardInfo.get("booster_rate").getAsInt();
            double point = rewardInfo.get("point_amount").getAsDouble();
            m.addProperty("vote_cnt", m.get("vote_cnt").getAsInt() + tickets);
            m.addProperty("point", m.get("point").getAsDouble() + point);
            JsonObject view = new JsonObject();
            view.addProperty("member_no", me);
            view.addProperty("ad_type", adType);
            view.addProperty("device_random_id", req.str("device_random_id"));
            view.addProperty("amount", tickets);
            view.addProperty("point", point);
            view.addProperty("reg_dttm", Store.now());
            st.table("ad_views").add(view);
            JsonObject data = new JsonObject();
            data.addProperty("amount_ticket_ad", tickets);
            data.addProperty("point_amount", point);
            data.add("member", m.deepCopy());
            req.msg = "투표권 " + tickets + "장, " + (int) point + "P가 적립되었습니다.";
            return data;
        });

        // The gift box: get_ready prepares the member's next box from the prize list in turn,
        // play opens it and pays its bonus once.
        s.op("ppobkkiAd.get_ready", req -> {
            JsonObject m = req.member();
            JsonArray prizes = st.table("ppobkki_prizes");
            JsonArray boxes = st.table("ppobkki_boxes");
            JsonObject prize = prizes.get(boxes.size() % prizes.size()).getAsJsonObject();
            JsonObject box = new JsonObject();
            box.addProperty("no", st.nextNo());
            box.addProperty("member_no", m.get("member_no").getAsString());
            box.addProperty("bonus_vote_cnt", prize.get("bonus_vote_cnt").getAsInt());
            box.addProperty("bonus_point", prize.get("bonus_point").getAsDouble());
            box.addProperty("paid_yn", "N");
            box.addProperty("reg_dttm", Store.now());
            boxes.add(box);
            return box.deepCopy();
        });
        s.op("ppobkkiAd.play", req -> {
            JsonObject m = req.member();
            JsonObject box = st.row("ppobkki_boxes", "no", req.num("no", -1));
            if (box == null || !box.get("member_no").getAsString().equals(m.get("member_no").getAsString())) {
                throw new BackendServer.Fail(-1, "선물 정보가 없습니다.");
            }
            if ("Y".equals(box.get("paid_yn").getAsString())) throw new BackendServer.Fail(-2, "이미 받은 선물입니다.");
            box.addProperty("paid_yn", "Y");
            m.addProperty("vote_cnt", m.get("vote_cnt").getAsInt() + box.get("bonus_vote_cnt").getAsInt());
            m.addProperty("point", m.get("point").getAsDouble() + box.get("bonus_point").getAsDouble());
            JsonObject data = new JsonObject();
            data.addProperty("bonus_vote_cnt", box.get("bonus_vote_cnt").getAsInt());
            data.addProperty("bonus_point", box.get("bonus_point").getAsDouble());
            data.add("member", m.deepCopy());
            req.msg = "선물을 받았습니다.";
            return data;
        });
    }
}
