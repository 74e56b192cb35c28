package com.sydavo.live.smallai.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.OcrResultReportVo;
import com.sydavo.live.smallai.ui.bean.LiveRoomKeywordsOcrResultVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.BackendServer;
import host.Hardware;

/**
 * Screen capture and keyword reports: what ScreenCaptureService does with the text read from a
 * frame, and a frame of the phone's screen read through the capture (its start and stop with a
 * live: LiveDetailActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureServiceTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    /** The text a frame of the running service held, as its recogniser would hand it over. */
    public static List<OcrResultReportVo> frame(ScreenCaptureService service, String... lines) {
        return service.handleFrameText(Arrays.asList(lines));
    }

    @Test
    public void eachLineWithAReplyKeywordIsReportedOnceAndComesBackAsThatReply() {
        BackendServer backend = TestEnv.backend();
        TestEnv.signedInAccount();
        XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(TestEnv.app());
        long group = Long.parseLong(api.addGroup(GroupType.AgentRply.getType(), "常见问题").getData());
        long price = Long.parseLong(api.addReply("价格,多少钱", "价格请看购物车", CContentType.TEXT.getId(), group).getData());
        long ship = Long.parseLong(api.addReply("发货、快递", "当天发货", CContentType.TEXT.getId(), group).getData());
        long talkGroup = Long.parseLong(api.addGroup(GroupType.Talk.getType(), "话术").getData());
        String talk = api.addTalkTemplate("开场", "欢迎来到直播间", CContentType.TEXT.getId(), talkGroup, 0).getData();
        api.addLiveRoom("识别直播间");
        long room = api.queryLiveRooms("识别直播间", null, null, 10, new ArrayList<>()).get(0).getId();
        api.editorLiveRoom(room, "识别直播间", talk + ":0", 1L, price + "," + ship, null);
        long liveId = api.startLive(room);
        int reports = backend.hits("/xiaozhi/api/liveroom/reportOcrResult"), logs = backend.hits("/xiaozhi/ocrapi/log/reportocrlog");

        ScreenCaptureService service = Robolectric.buildService(ScreenCaptureService.class).create().get();
        service.roomId = room;
        service.liveId = liveId;
        service.setRoomInfo(api.queryOcrKeyWords());

        // one line, one reply, whichever of its keywords the line holds
        List<OcrResultReportVo> sent = frame(service, "主播好漂亮", "这个多少钱啊");
        assertEquals(1, sent.size());
        assertEquals(price, (long) sent.get(0).getReplyId());
        assertEquals("价格,多少钱", sent.get(0).getKeyWords());
        assertEquals("多少钱", sent.get(0).getSingleWord());
        assertEquals(liveId, (long) sent.get(0).getLiveId());
        // a line with keywords of two replies gives one report for each
        sent = frame(service, "这个多少钱啊", "价格贵吗，快递几天到");
        assertEquals(List.of(price, ship), sent.stream().map(OcrResultReportVo::getReplyId).collect(Collectors.toList()));
        assertEquals("快递", sent.get(1).getSingleWord());
        // no keyword, and lines already reported (still on screen), give nothing
        assertTrue(frame(service, "主播好漂亮", " 这个多少钱啊 ", "价格贵吗，快递几天到").isEmpty());
        // a new comment with a known keyword is reported again
        assertEquals(1, frame(service, "什么时候发货").size());

        TestEnv.idleUntil(() -> backend.hits("/xiaozhi/ocrapi/log/reportocrlog") == logs + 4);
        assertEquals(reports + 4, backend.hits("/xiaozhi/api/liveroom/reportOcrResult"));
        List<Long> results = api.queryOcrKeyWordsResult(room).stream().map(LiveRoomKeywordsOcrResultVo::getAgentReplyId)
                .sorted().collect(Collectors.toList());
        assertEquals(List.of(price, price, ship, ship), results);
    }

    @Test
    public void aKeywordOnThePhonesScreenIsReadFromTheCapturedFrameAndReported() throws Exception {
        BackendServer backend = TestEnv.backend();
        TestEnv.signedInAccount();
        XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(TestEnv.app());
        long group = Long.parseLong(api.addGroup(GroupType.AgentRply.getType(), "常见问题").getData());
        long price = Long.parseLong(api.addReply("价格,多少钱", "价格请看购物车", CContentType.TEXT.getId(), group).getData());
        long talkGroup = Long.parseLong(api.addGroup(GroupType.Talk.getType(), "话术").getData());
        String talk = api.addTalkTemplate("开场", "欢迎来到直播间", CContentType.TEXT.getId(), talkGroup, 0).getData();
        api.addLiveRoom("屏幕直播间");
        long room = api.queryLiveRooms("屏幕直播间", null, null, 10, new ArrayList<>()).get(0).getId();
        api.editorLiveRoom(room, "屏幕直播间", talk + ":0", 1L, String.valueOf(price), null);
        long liveId = api.startLive(room);
        int keyWords = backend.hits("/xiaozhi/api/liveroom/queryOcrKeyWords"), reports = backend.hits("/xiaozhi/api/liveroom/reportOcrResult");
        int logs = backend.hits("/xiaozhi/ocrapi/log/reportocrlog");

        // started as a live starts it, with the consent's projection; it fetches the room's keywords
        ServiceController<ScreenCaptureService> capture = Robolectric.buildService(ScreenCaptureService.class,
                ScreenCaptureService.getStartIntent(TestEnv.app(), Activity.RESULT_OK, Hardware.consentData(), room, liveId))
                .create().startCommand(0, 1);
        TestEnv.idleUntil(() -> backend.hits("/xiaozhi/api/liveroom/queryOcrKeyWords") > keyWords);
        // the screen shows two comments; the next capture (every second) reads them from its frame
        Hardware.screen(TestEnv.app(), "主播好漂亮|这个多少钱啊");
        captureUntil(() -> backend.hits("/xiaozhi/api/liveroom/reportOcrResult") > reports);
        List<LiveRoomKeywordsOcrResultVo> results = api.queryOcrKeyWordsResult(room);
        assertEquals(1, results.size());
        assertEquals(price, (long) results.get(0).getAgentReplyId());

        // a new comment's report is on its way when the capture stops (the stand-in answers no call while the test
        // holds it): it still finishes, with its log
        synchronized (backend) {
            Hardware.screen(TestEnv.app(), "多少钱一件");
            captureUntil(() -> inCall("ocrReport"));
            capture.withIntent(ScreenCaptureService.getStopIntent(TestEnv.app())).startCommand(0, 2);
        }
        TestEnv.idleUntil(() -> backend.hits("/xiaozhi/ocrapi/log/reportocrlog") == logs + 2);
        assertEquals(2, api.queryOcrKeyWordsResult(room).size());
    }

    /** Lets the capture read frames (one a second) until the condition holds: a report within 5 s. */
    private static void captureUntil(BooleanSupplier condition) throws InterruptedException {
        for (long t = 0; !condition.getAsBoolean(); t += 50) {
            assertTrue("no report in 5 s", t < 5000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Whether a thread is inside this server call of the app's API. */
    private static boolean inCall(String method) {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).anyMatch(
                f -> f.getClassName().equals(XiaoZhiApiDemo.class.getName()) && f.getMethodName().equals(method));
    }
}
