/*
 * Checks the app's remote config. The first consented start posts one request whose body carries
 * the channel and app id. It keeps the answered values and writes them, with the request time, to
 * pdt.zd. A later start within zqt minutes reads that file instead of asking, and a stored time
 * older than zqt makes it ask again. The JSON getters' fallbacks and the HTTP helper's null result
 * on failure are pinned too.
 */
package com.caltavia.mytool.directs;

import com.caltavia.publics.ap.PdtStar;
import com.caltavia.publics.ap.PdtUtil;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.publics.util.JsonUtil;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConfigTest extends AppTestCase {

    @Test
    public void configIsAskedMergedSavedAndReloaded() throws Exception {
        serve("{\"ins_sj\":\"30\",\"zqt\":\"60\",\"entime\":\"2099\"}");
        consent(launch());
        assertEquals("30", PdtStar.get().gother("ins_sj"));
        // The served entime is expected to read back empty, and umstatus, which the answer lacks,
        // to read "t".
        assertEquals("", PdtStar.get().gother("entime"));
        assertEquals("t", PdtStar.get().gother("umstatus"));
        assertEquals(1, server.bodies.size());
        assertTrue(server.bodies.get(0).contains("&channel=official&appid=directs"));
        // The saved lreqt is the time the zqt check measures from on the next start, as the next
        // test shows by backdating it.
        assertTrue(new JSONObject(new String(PdtUtil.read(app, "pdt.zd"), "utf-8")).has("lreqt"));

        // A second start within zqt minutes takes the config from the file, without asking.
        restart();
        assertEquals("30", PdtStar.get().gother("ins_sj"));
        nextStarted(launch());
        assertEquals(1, server.bodies.size());
    }

    @Test
    public void configIsAskedAgainOnceZqtMinutesHavePassed() throws Exception {
        serve("{\"zqt\":\"60\"}");
        consent(launch());
        // Backdates the last request by 61 minutes (61 * 60 * 1000 = 3,660,000 ms), one past the
        // served zqt of 60. The save is needed so the restarted app reads it from the file.
        PdtStar.get().set("lreqt", String.valueOf(System.currentTimeMillis() - 61 * 60 * 1000L));
        PdtStar.get().save(app);
        restart();
        nextStarted(launch());
        // A second recorded body shows the app asked again.
        assertEquals(2, server.bodies.size());
    }

    @Test
    public void jsonValuesFallBackToTheirDefaults() throws Exception {
        JSONObject config = new JSONObject("{\"ins_sj\":\"50\",\"zqt\":\"soon\",\"lreqt\":\"12\"}");
        // The string "50" parses to 50, while the non-numeric "soon", a missing key and a null
        // object each give the default 9.
        assertEquals(50, JsonUtil.getInt(config, "ins_sj", 9));
        assertEquals(9, JsonUtil.getInt(config, "zqt", 9));
        assertEquals(9, JsonUtil.getInt(config, "missing", 9));
        assertEquals(9, JsonUtil.getInt(null, "ins_sj", 9));
        assertEquals(12L, JsonUtil.getLong(config, "lreqt", 0L));
        assertEquals("-", JsonUtil.getString(null, "ins_sj", "-"));
        assertEquals("-", JsonUtil.getString(config, "missing", "-"));
    }

    @Test
    public void httpGivesNullOnFailure() throws Exception {
        // With nothing served yet the request fails, and the helper returns null rather than
        // throwing.
        assertNull(HttpUtil.get().getNetBytes("http://config.test/init", "POST", "a=1", null, 5));
        serve("{}");
        assertTrue(HttpUtil.get().getNetBytes("http://config.test/init", "POST", "a=1", null, 5).length > 0);
        // The form body reaches the server unchanged.
        assertEquals("a=1", server.bodies.get(0));
    }
}
