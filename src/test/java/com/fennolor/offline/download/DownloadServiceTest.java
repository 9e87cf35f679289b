/*
 * Tests DownloadService bound as the engine binds it, with an SdkServer serving seeded random
 * files from a temporary folder. The setup loads the native library, tees System.out into
 * engineOut and sets Wi-Fi and plentiful free space through Robolectric shadows. Every assertion
 * reads lines prefixed "[ue4engine] " back from that buffer. result() and progress() build the
 * expected callback text, results() drops progress lines, and await() idles the main looper until
 * a wanted line appears. The tests cover queued files, resuming from partial bytes, pause and
 * resume, cancel, a bad URL or missing file, low free space and losing Wi-Fi.
 */
package com.fennolor.offline.download;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.fennolor.unisdk.R;
import com.torsatro.qcfx.stub.SdkServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Binds DownloadService as the engine does and reads what reached the engine's natives from the
 * lines that the C stand-in (stubs/native/ue4engine.c) prints.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Batch code 0 means every file succeeded; the tests below expect -1 after a cancel and -2
     * after a failed file.
     */
    private static final String ALL_DONE = "nativeOnAllDownloadCallBack(0)";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream engineOut = new ByteArrayOutputStream();
    private PrintStream stdout;
    private File servedDir;
    private File localDir;
    private SdkServer server;
    private DownloadService service;
    private DownloadService.DownloadBinder binder;

    @Before
    public void bindAsTheEngine() throws IOException {
        // The engine loads its library, then binds the service.
        System.loadLibrary("ue4engine");
        // The real stream is kept both to echo output and to be restored in tearDown.
        stdout = System.out;
        // Each byte goes to the console and to engineOut; the true argument turns on autoflush.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                engineOut.write(b);
            }
        }, true));
        servedDir = tmp.newFolder("served");
        localDir = tmp.newFolder("local");
        server = new SdkServer(servedDir);
        // Wi-Fi is the default; withoutWifiPausesUntilWifiReturns switches to mobile.
        network(ConnectivityManager.TYPE_WIFI);
        // Large block counts for external storage let the free-space check pass;
        // tooLittleFreeSpaceFailsTheFileItWasAskedFor registers small ones instead.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000000, 10000000, 10000000);
        service = Robolectric.setupService(DownloadService.class);
        // setupService runs the service's onCreate; the IBinder that onBind returns is cast to the
        // service's DownloadBinder.
        binder = (DownloadService.DownloadBinder) service.onBind(new Intent(app, DownloadService.class));
    }

    @After
    public void tearDown() {
        server.stop();
        // Restoring stdout stops later tests from writing into this test's buffer.
        System.setOut(stdout);
    }

    @Test
    public void downloadsQueuedFilesInTurnAndReportsEachThenAll() throws Exception {
        String a = serve("a.pak", 40000);
        String b = serve("b.pak", 30000);
        // Both tasks are queued at once, and the service fetches them one after the other, so a's
        // result comes before b's.
        binder.AddDownloadTask(a, local("a.pak"), 40000);
        binder.AddDownloadTask(b, local("b.pak"), 30000);
        await(ALL_DONE);

        assertEquals(asList(result(a, "a.pak", 0), result(b, "b.pak", 0), ALL_DONE), results());
        List<String> lines = engineLines();
        // Splitting the lines at a's result shows that a reached progress 1.00 before it finished
        // and that b's 1.00 came only afterwards.
        int aDone = lines.indexOf(result(a, "a.pak", 0));
        assertTrue(lines.subList(0, aDone).contains(progress(a, "a.pak", "1.00")));
        assertTrue(lines.subList(aDone, lines.size()).contains(progress(b, "b.pak", "1.00")));
        assertServedAndLocalEqual("a.pak");
        assertServedAndLocalEqual("b.pak");
        // alreadyDownloadTotalLength sums the finished file sizes: 40000 + 30000 = 70000.
        assertEquals(70000, service.alreadyDownloadTotalLength);
        assertEquals(app.getString(R.string.download_success), notificationTitle());
    }

    @Test
    public void resumesPartlyDownloadedFileFromItsBytes() throws Exception {
        String url = serve("c.pak", 50000);
        // Writes the first 20000 served bytes as a partial local copy.
        Files.write(new File(local("c.pak")).toPath(), Arrays.copyOf(Files.readAllBytes(new File(servedDir, "c.pak").toPath()), 20000));
        binder.AddDownloadTask(url, local("c.pak"), 50000);
        await(ALL_DONE);

        // The partial file is first reported with -3, then with 0 once it is complete.
        assertEquals(asList(result(url, "c.pak", -3), result(url, "c.pak", 0), ALL_DONE), results());
        assertServedAndLocalEqual("c.pak");
        // Only the missing bytes are fetched, 50000 - 20000 = 30000, while
        // alreadyDownloadTotalLength counts the full 50000.
        assertEquals(30000, binder.downloadedTotalLength);
        assertEquals(50000, service.alreadyDownloadTotalLength);
    }

    @Test
    public void pausesAndResumes() throws Exception {
        String url = serve("d.pak", 1000000);
        // A low limit keeps the 1000000-byte download running long enough for the pause to land
        // partway through.
        binder.SetDownloadLimitSpeed(20000);
        binder.AddDownloadTask(url, local("d.pak"), 1000000);
        await(line -> line.startsWith("nativeOnDownloadProgressBack"));
        binder.pauseDownload();
        // A paused file is reported with -2, and the local file stays shorter than the served one.
        await(result(url, "d.pak", -2));
        assertTrue(new File(local("d.pak")).length() < 1000000);

        // Raising the limit lets the rest finish within await's time bound.
        binder.SetDownloadLimitSpeed(4 * 1024 * 1024);
        binder.resumeDownload();
        await(ALL_DONE);
        // After a resume the file is reported with -3 and then with 0, as with a partial file
        // found on disk.
        assertEquals(asList(result(url, "d.pak", -2), result(url, "d.pak", -3), result(url, "d.pak", 0), ALL_DONE), results());
        assertServedAndLocalEqual("d.pak");
    }

    @Test
    public void cancelsRunningDownload() throws Exception {
        String url = serve("e.pak", 1000000);
        binder.SetDownloadLimitSpeed(20000);
        binder.AddDownloadTask(url, local("e.pak"), 1000000);
        await(line -> line.startsWith("nativeOnDownloadProgressBack"));
        binder.cancelDownload();
        // A cancel reports -4 for the file and -1 for the batch, and leaves no task.
        await("nativeOnAllDownloadCallBack(-1)");

        assertEquals(asList(result(url, "e.pak", -4), "nativeOnAllDownloadCallBack(-1)"), results());
        assertFalse(binder.hasDownloadTask());
    }

    @Test
    public void cancelsPausedDownload() throws Exception {
        String url = serve("h.pak", 1000000);
        binder.SetDownloadLimitSpeed(20000);
        binder.AddDownloadTask(url, local("h.pak"), 1000000);
        // Pausing immediately, before any progress has been seen, must still produce the -2
        // report.
        binder.pauseDownload();
        await(result(url, "h.pak", -2));
        // The results are checked without idling, so the -4 and batch -1 lines must already be
        // printed when cancelDownload returns.
        binder.cancelDownload();

        assertEquals(asList(result(url, "h.pak", -2), result(url, "h.pak", -4), "nativeOnAllDownloadCallBack(-1)"), results());
        assertFalse(binder.hasDownloadTask());
    }

    @Test
    public void unparsableUrlOrMissingFileFailsTheFileAndTheBatch() throws Exception {
        binder.AddDownloadTask("htp:/bad url", local("bad.pak"), 1000);
        await("nativeOnAllDownloadCallBack(-2)");
        assertEquals(asList(result("htp:/bad url", "bad.pak", -1), "nativeOnAllDownloadCallBack(-2)"), results());
        assertFalse(binder.hasDownloadTask());
        // Clearing the buffer keeps the first failure's lines out of the second half's results().
        engineOut.reset();

        // The server holds no missing.pak, so this request fails and is reported like the bad URL.
        String url = server.url() + "/files/missing.pak";
        binder.AddDownloadTask(url, local("missing.pak"), 1000);
        await("nativeOnAllDownloadCallBack(-2)");

        assertEquals(asList(result(url, "missing.pak", -1), "nativeOnAllDownloadCallBack(-2)"), results());
        assertFalse(binder.hasDownloadTask());
        assertEquals(app.getString(R.string.download_fail), notificationTitle());
    }

    @Test
    public void tooLittleFreeSpaceFailsTheFileItWasAskedFor() throws Exception {
        // Only 10 free blocks are registered; AddDownloadTask then reports the failure before
        // returning, with no await, and creates no local file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        String url = serve("f.pak", 30000);
        binder.AddDownloadTask(url, local("f.pak"), 30000);

        assertEquals(asList(result(url, "f.pak", -1), "nativeOnAllDownloadCallBack(-2)"), results());
        assertFalse(binder.hasDownloadTask());
        assertFalse(new File(local("f.pak")).exists());
    }

    @Test
    public void withoutWifiPausesUntilWifiReturns() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        String url = serve("g.pak", 1000000);
        // The service starts the task, then pauses it: slow enough that the pause always comes first.
        binder.SetDownloadLimitSpeed(20000);
        binder.AddDownloadTask(url, local("g.pak"), 1000000);
        await(result(url, "g.pak", -2));
        assertEquals(app.getString(R.string.download_pause_when_no_wifi), notificationTitle());

        // On mobile the broadcast leaves the task paused; idling delivers it to the receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(binder.isDownloadTaskPaused());
        assertTrue(new File(local("g.pak")).length() < 1000000);

        binder.SetDownloadLimitSpeed(4 * 1024 * 1024);
        // With Wi-Fi back, the broadcast restarts the task. Only the first result and the last two
        // are checked, because the codes in between are not fixed.
        network(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(ALL_DONE);
        List<String> results = results();
        assertEquals(result(url, "g.pak", -2), results.get(0));
        assertEquals(asList(result(url, "g.pak", 0), ALL_DONE), results.subList(results.size() - 2, results.size()));
        assertServedAndLocalEqual("g.pak");
    }

    private void network(int type) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private String serve(String name, int size) throws IOException {
        byte[] data = new byte[size];
        // Seeding Random with the size makes the content repeatable for a given size.
        new Random(size).nextBytes(data);
        Files.write(new File(servedDir, name).toPath(), data);
        return server.url() + "/files/" + name;
    }

    private String local(String name) {
        return new File(localDir, name).getPath();
    }

    private String result(String url, String name, int result) {
        return "nativeOnDownloadCallBack(" + url + ", " + local(name) + ", " + result + ")";
    }

    private String progress(String url, String name, String fraction) {
        return "nativeOnDownloadProgressBack(" + url + ", " + local(name) + ", " + fraction + ")";
    }

    /**
     * Keeps only lines with the prefix, strips the prefix and preserves their order; any other
     * stdout output is ignored.
     */
    private List<String> engineLines() {
        return engineOut.toString(StandardCharsets.UTF_8).lines()
                .filter(line -> line.startsWith("[ue4engine] "))
                .map(line -> line.substring("[ue4engine] ".length()))
                .collect(Collectors.toList());
    }

    // What reached the natives, without the progress reports.
    private List<String> results() {
        return engineLines().stream()
                .filter(line -> !line.startsWith("nativeOnDownloadProgressBack"))
                .collect(Collectors.toList());
    }

    private void await(String line) throws InterruptedException {
        await(line::equals);
    }

    // Idles the main looper, where the task reports, for at most 10 s.
    private void await(Predicate<String> line) throws InterruptedException {
        // Each round idles the main looper, where the task reports, then sleeps 10 ms for up to
        // 1000 rounds; on timeout the assertion message lists every line printed.
        for (int i = 0; i < 1000 && engineLines().stream().noneMatch(line); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(engineLines().toString(), engineLines().stream().anyMatch(line));
    }

    private void assertServedAndLocalEqual(String name) throws IOException {
        assertArrayEquals(Files.readAllBytes(new File(servedDir, name).toPath()),
                Files.readAllBytes(new File(local(name)).toPath()));
    }

    private CharSequence notificationTitle() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The service's status notification is looked up under id 1, and its title is read from
        // the extras.
        Notification notification = shadowOf(manager).getNotification(1);
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }
}
