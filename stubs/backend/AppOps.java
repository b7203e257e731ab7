/* Backend replacement (see BackendServer): app version check with the server config. */
package backend;

import com.google.gson.JsonObject;

class AppOps {
    static void register(BackendServer s) {
        Store st = s.store;
        s.op("common.check_app_version", req -> {
            // The newest version is offered only to an app older than it; otherwise both stay blank.
            boolean newer = compare(st.newAppVersion, req.str("app_version")) > 0;
            JsonObject data = new JsonObject();
            data.addProperty("new_app_version", newer ? st.newAppVersion : "");
            data.addProperty("new_must_update", newer ? st.newMustUpdate : "");
            data.add("config_info", st.config.deepCopy());
            return data;
        });
    }

    /** Dotted versions compared part by part as numbers ("1.10.0" > "1.9.2"); missing parts count as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
