/* Backend replacement (see BackendServer): members, registration and login. */
package backend;

import com.google.gson.JsonObject;

class MemberOps {
    static void register(BackendServer s) {
        Store st = s.store;
        s.op("member.get_by_email", req -> {
            JsonObject m = st.memberByEmail(req.str("email"));
            JsonObject data = new JsonObject();
            data.addProperty("member_no", m == null ? "" : m.get("member_no").getAsString());
            data.addProperty("sns_id", m == null ? "" : m.get("sns_id").getAsString());
            data.addProperty("login_type", m == null ? "" : m.get("login_type").getAsString());
            return data;
        });
        s.op("Member.add", req -> {
            String email = req.str("email");
            if (email.isEmpty()) throw new BackendServer.Fail(-1, "가입 정보가 없습니다.");
            if (st.memberByEmail(email) != null) throw new BackendServer.Fail(-2, "이미 가입된 회원입니다.");
            JsonObject m = st.addMember(email);
            m.addProperty("pw", req.str("pw"));
            m.addProperty("login_type", req.str("login_type"));
            m.addProperty("sns_id", req.str("sns_id"));
            m.addProperty("registration_key", req.str("registration_key"));
            return m.deepCopy();
        });
        s.op("Member.login", req -> {
            JsonObject m = st.memberByEmail(req.str("email"));
            if (m == null || !m.get("pw").getAsString().equals(req.str("pw"))
                    || !m.get("sns_id").getAsString().equals(req.str("sns_id"))) {
                throw new BackendServer.Fail(-1, "로그인 정보가 맞지 않습니다.");
            }
            m.addProperty("login_dttm", Store.now());
            return m.deepCopy();
        });
        s.op("Member.login_after", req -> {
            JsonObject m = req.member();
            m.addProperty("registration_key", req.str("registration_key"));
            m.addProperty("app_version", req.str("app_version"));
            return m.deepCopy();
        });
        s.op("member.get_by_no", req -> req.member().deepCopy());
    }
}
