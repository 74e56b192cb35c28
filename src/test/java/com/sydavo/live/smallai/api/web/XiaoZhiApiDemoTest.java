/*
 * Runs the app's XiaoZhiApiDemo client against the BackendServer that TestEnv starts. One test
 * checks a refused login, a good login and a token-carrying user query. The other checks a parsed
 * music list and a file download. The client is always fetched through getInstance with the
 * current test's Application, and TestEnv.settle runs after each test.
 */
package com.sydavo.live.smallai.api.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;
import com.sydavo.live.smallai.api.web.meta.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The app's client against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XiaoZhiApiDemoTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    /**
     * Fetched on every call instead of kept in a field, so each test uses the instance created
     * after TestEnv.resetSingletons cleared the previous one.
     */
    private static XiaoZhiApiDemo api() {
        return XiaoZhiApiDemo.getInstance(TestEnv.app());
    }

    @Test
    public void loginReturnsTheToken_failedLoginThrowsTheServersMessage() {
        // newAccount goes through TestEnv.backend(), which resets the client singleton, so it must
        // come before the first api() call.
        String account = TestEnv.newAccount();
        RuntimeException refused = assertThrows(RuntimeException.class, () -> api().login(account, "wrong"));
        assertEquals("账号或密码错误", refused.getMessage());

        String token = api().login(account, TestEnv.PASSWORD);
        assertTrue(token.length() > 5);
        // the header-carrying call sends it: the stand-in answers only a known xiaozhi_user_token
        api().setToken(token);
        User user = api().queryUserInfo();
        assertEquals(account, user.getAccount());
        // 1 is the last value newAccount passes to createUser.
        assertEquals(Integer.valueOf(1), user.getLiveMethod());
    }

    @Test
    public void listCallParsesBeans_downloadWritesTheFile() throws Exception {
        // The list call needs a token, which signedInAccount leaves set on the client.
        TestEnv.signedInAccount();
        List<CVoiceTemplate> music = api().queryBgMusicList();
        assertEquals(4, music.size());
        assertEquals(Long.valueOf(101), music.get(0).getId());
        assertEquals("欢快节奏", music.get(0).getTemplateTitle());
        String url = music.get(0).getTemplateVoiceUrl();
        // The URL points back at the same test server, so the download below reaches it.
        assertTrue(url, url.startsWith(TestEnv.backend().baseUrl() + "/media/"));

        File dest = new File(TestEnv.app().getExternalFilesDir(null), "music/101.wav");
        api().download(url, dest.getPath());
        byte[] wav = Files.readAllBytes(dest.toPath());
        // A WAV file starts with these four bytes, and more than 8000 bytes shows that more than a
        // header was written.
        assertEquals("RIFF", new String(Arrays.copyOf(wav, 4), StandardCharsets.US_ASCII));
        assertTrue(wav.length > 8000);
    }
}
