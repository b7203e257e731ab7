/* Backend replacement (see BackendServer): app version check with the server config. */
package backend;

import com.google.gson.JsonObject;

class AppOps {
    static void register(BackendServer s) {
        Store st = s.store;
        s.op("common.check_app_version", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("new_app_version", st.newAppVersion);
            data.addProperty("new_must_update", st.newMustUpdate);
            data.add("config_info", st.config.deepCopy());
            return data;
        });
    }
}
