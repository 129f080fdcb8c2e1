/*
 * Runs the statistics pipeline end to end against a local StatisticsServer. Events go in through
 * SdkManagerBase or the SCSts classes and come out as "type json" strings on server.received;
 * errcode rejections land on server.rejected under their type. One server and one initStatistics
 * call serve every test, and both queues are cleared before each test. next waits up to ten
 * seconds for an arrival, and noMore asserts that 1.5 seconds pass with none.
 */
package com.jaltalin.SCStsSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltalin.base.SCFileManager;
import com.jaltalin.u3d.GameTestBase;
import com.jaltalin.u3d.SdkManagerBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import statserver.StatisticsServer;

public class StatisticsTest extends GameTestBase {
    private static StatisticsServer server;

    @Before
    public void startStatistics() throws Exception {
        // The server and initStatistics are static, so they run once per class; later setups only
        // reset the cache path and the queues.
        if (server == null) {
            server = new StatisticsServer("app1", "s3cret");
            // "login" and "level" go to the server's /sts/, "pay" to a path that it does not serve
            SdkManagerBase.initStatistics("app1", "s3cret", server.url(),
                    server.url() + "_" + server.url().replace("/sts/", "/missing/"), "login,level_pay");
        }
        // The cache file goes in this test activity's files directory.
        SCStsGlobal.SAVE_FILE_PATH = activity.getFilesDir().getAbsolutePath() + "/";
        server.received.clear();
        server.rejected.clear();
    }

    private static String next() throws InterruptedException {
        return server.received.poll(10, TimeUnit.SECONDS);
    }

    private static void noMore() throws InterruptedException {
        assertNull(server.received.poll(1500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void eventsReachTheServerForTheirType() throws Exception {
        // With the last argument true, the event is only reported to YSDK: both events reach the
        // YSDK log, but only r2 reaches the server.
        SdkManagerBase.scStatistics("login", "{\"role\":\"r1\"}", false, true);
        SdkManagerBase.scStatistics("login", "{\"role\":\"r2\"}", false, false);
        assertEquals("login {\"role\":\"r2\"}", next());
        noMore();
        assertEquals(2, ShadowLog.getLogsForTag("YSDK").stream().filter(l -> l.msg.startsWith("reportEvent login")).count());

        // With isDes on, the server still receives the same JSON, so the payload survives the
        // round trip either way.
        SCStatistics.isDes = true;
        SCStatistics.sharedInstance().submitStatistics("level", Collections.singletonMap("lv", "3"), false);
        assertEquals("level {\"lv\":\"3\"}", next());
        SCStatistics.isDes = false;
    }

    @Test
    public void storedEventsGoOutAsOneMessagePerTypePastOneKilobyte() throws Exception {
        // Each event's JSON is 216 characters long, so the four stored events total 864 and the
        // fifth brings the total to 1080, past one kilobyte.
        String pad = "x".repeat(200);
        for (int i = 0; i < 4; i++) {
            SdkManagerBase.scStatistics(i % 2 == 0 ? "login" : "level", "{\"n\":" + i + ",\"pad\":\"" + pad + "\"}", true, false);
        }
        // With the third argument true the events are stored and held, so nothing is sent yet.
        noMore();
        SdkManagerBase.scStatistics("login", "{\"n\":4,\"pad\":\"" + pad + "\"}", true, false);
        List<String> got = List.of(next(), next());
        // The two messages can arrive in either order, so each one is picked by its type prefix.
        String level = got.get(0).startsWith("level") ? got.get(0) : got.get(1);
        String login = got.get(0).startsWith("login") ? got.get(0) : got.get(1);
        assertEquals("level [{\"n\":1,\"pad\":\"" + pad + "\"}, {\"n\":3,\"pad\":\"" + pad + "\"}]", level);
        // The login events keep the order they were stored in: 0, 2, then 4.
        assertTrue(login, login.startsWith("login [{\"n\":0,") && login.contains("{\"n\":2,") && login.endsWith("{\"n\":4,\"pad\":\"" + pad + "\"}]"));
        noMore();
    }

    @Test
    public void failedSendsRequeueRetryThreeTimesAndEmptyDataIsDropped() throws Exception {
        // an HTTP error puts the message back in the queue until it goes through
        StrMessageData pay = SCStatisticsHelp.packageMsg("pay", "{\"gold\":6}");
        // The pay url points at a path the server does not serve, so every attempt fails and
        // raises tryCount.
        SCStsNet.sharedInstance().send(pay);
        long end = System.currentTimeMillis() + 10000;
        while (pay.tryCount < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(pay.tryCount >= 2);
        // The queue holds this same object, so changing its url in place lets the next retry go
        // through.
        pay.strUrl = server.url() + "pay";
        assertEquals("pay {\"gold\":6}", next());

        // a non-zero errcode (a wrong token) is tried four times in all, then dropped
        SCStsGlobal.strSecret = "wrong";
        SdkManagerBase.scStatistics("login", "{\"role\":\"r3\"}", false, false);
        for (int i = 0; i < 4; i++) {
            // Four rejections: the first try plus three retries.
            assertEquals("login", server.rejected.poll(10, TimeUnit.SECONDS));
        }
        // The message is now dropped: no fifth attempt arrives within 1.5 seconds.
        assertNull(server.rejected.poll(1500, TimeUnit.MILLISECONDS));
        SCStsGlobal.strSecret = "s3cret";

        // An empty payload never reaches the server; only r4 arrives.
        SdkManagerBase.scStatistics("login", "", false, false);
        SdkManagerBase.scStatistics("login", "{\"role\":\"r4\"}", false, false);
        assertEquals("login {\"role\":\"r4\"}", next());
        noMore();
    }

    @Test
    public void pauseSavesTheQueueAndResumeSendsIt() throws Exception {
        SdkManagerBase.scStatistics("level", "{\"lv\":8}", false, false);
        assertEquals("level {\"lv\":8}", next());
        Thread.sleep(200); // the send thread is idle for a second now

        SdkManagerBase.scStatistics("level", "{\"lv\":9}", false, false);
        controller.pause();
        // The pending level event is saved to scCach as one line, with its type before "|split|".
        List<String> saved = SCFileManager.sharedInstance().readFile(SCStsGlobal.SAVE_FILE_PATH + "scCach");
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).startsWith("level|split|"));
        noMore();
        // messages queued from several threads at once are all kept and saved
        CountDownLatch go = new CountDownLatch(1);
        Thread[] senders = new Thread[8];
        // A single latch releases all eight threads together, so 8 × 2500 = 20000 sends hit the
        // queue at the same time.
        for (int t = 0; t < senders.length; t++) {
            senders[t] = new Thread(() -> {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    return;
                }
                for (int i = 0; i < 2500; i++) {
                    SCStsNet.sharedInstance().send(new StrMessageData());
                }
            });
            senders[t].start();
        }
        go.countDown();
        for (Thread sender : senders) {
            sender.join();
        }
        SCStsNet.sharedInstance().pause();
        // 20000 empty messages plus the earlier level event give 20001 lines: none are lost, and
        // unfilled messages are saved too.
        assertEquals(20001, SCFileManager.sharedInstance().readFile(SCStsGlobal.SAVE_FILE_PATH + "scCach").size());

        controller.resume();
        assertEquals("level {\"lv\":9}", next());
        // Resuming sends the saved event and deletes the cache file.
        assertFalse(new File(SCStsGlobal.SAVE_FILE_PATH + "scCach").exists());
    }
}
