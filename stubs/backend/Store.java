/*
 * In-memory data of the backend replacement (see BackendServer): the server config, artists, videos and the
 * other seed rows from backend/seed.json, and everything the app's calls create (members, bookmarks, votes,
 * posts ...). One instance per server; the operations run under its lock.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Store {
    static final byte[] PLACEHOLDER_PNG = placeholder();

    public final JsonObject seed;
    /** common.check_app_version answers: the newest version (blank: none) and whether it must be taken. */
    public String newAppVersion = "";
    public String newMustUpdate = "N";
    public final JsonObject config;
    public final List<JsonObject> members = new ArrayList<>();
    /** Uploaded files by their media path ("/upload/3_file01.jpg"). */
    public final Map<String, byte[]> files = new HashMap<>();
    private int nextNo = 1;

    public Store() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        config = seed.getAsJsonObject("config_info");
    }

    /** Adds the tables of another seed resource beside this class (an area's own rows). */
    public void seed(String resource) {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            JsonObject more = new JsonParser().parse(in).getAsJsonObject();
            for (String key : more.keySet()) seed.add(key, more.get(key));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new number for a row of any kind (members, posts, comments ...). */
    public synchronized int nextNo() {
        return nextNo++;
    }

    public JsonArray table(String name) {
        JsonArray t = seed.getAsJsonArray(name);
        if (t == null) {
            t = new JsonArray();
            seed.add(name, t);
        }
        return t;
    }

    public JsonObject row(String table, String key, int value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsInt() == value) return o;
        }
        return null;
    }

    public JsonObject memberByNo(String memberNo) {
        for (JsonObject m : members) {
            if (m.get("member_no").getAsString().equals(memberNo)) return m;
        }
        return null;
    }

    public JsonObject memberByEmail(String email) {
        for (JsonObject m : members) {
            if (m.get("email").getAsString().equals(email)) return m;
        }
        return null;
    }

    /** A new member (login type "A", sns_id = email, no password) with the starting values. */
    public synchronized JsonObject addMember(String email) {
        int no = nextNo();
        JsonObject m = new JsonObject();
        m.addProperty("no", no);
        m.addProperty("member_no", encode(no));
        m.addProperty("email", email);
        m.addProperty("pw", "");
        m.addProperty("login_type", "A");
        m.addProperty("sns_id", email);
        m.addProperty("nick", "");
        m.addProperty("lv", 1);
        m.addProperty("point", 0.0);
        m.addProperty("vote_cnt", 0);
        m.addProperty("artist_no", -1);
        m.addProperty("reg_dttm", now());
        members.add(m);
        return m;
    }

    /** The encoded member number the app keeps and sends as member_no. */
    public static String encode(int no) {
        return "MB" + Integer.toHexString(0x5a5a0000 + no).toUpperCase();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static byte[] placeholder() {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, 0x8866cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
