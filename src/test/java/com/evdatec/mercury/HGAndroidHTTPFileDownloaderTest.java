/*
 * Runs the HTTP downloader against a local JDK HttpServer whose handler scripts conditional
 * replies, redirects, a stalled body and fixed statuses, then reads its progress and completion
 * reports from the engine stub. Each download starts as the engine would, and the test polls for
 * its single completion call. A latch holds the stalled reply until the test or teardown releases
 * it. Files go under the activity's files directory, where the StatFs shadow reports ample space
 * unless a test shrinks it.
 */
package com.evdatec.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdatec.boh.BookOfHeroesActivity;
import com.evdatec.stubs.Engine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HGAndroidHTTPFileDownloaderTest {
    /**
     * BODY is ten bytes, which the Content-Range arithmetic below relies on; DATE is sent as
     * Last-Modified on every reply.
     */
    private static final String BODY = "0123456789", DATE = "Wed, 01 Jan 2020 00:00:00 GMT";
    /**
     * The same instant as DATE in epoch milliseconds, used to date local files so they match the
     * server's copy.
     */
    private static final long DATE_MS = 1577836800000L;
    private static final String COMPLETE = "HGAndroidHTTPFileDownloader.handleDownloadComplete";
    private static final String PROGRESS = "HGAndroidHTTPFileDownloader.handleDownloadProgressChanged";
    private HttpServer server;
    private String url, dir;
    /**
     * Holds the slow reply mid-body; a single count releases it.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void start() throws Exception {
        dir = Robolectric.buildActivity(BookOfHeroesActivity.class).setup().get().getFilesDir() + "/dl";
        // Gives the download folder large block counts so space does not limit downloads, except
        // where a test registers it again.
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        Engine.calls.clear();
        // Port 0 picks a free port, which is read back into url once the server is up.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * /data/NAME serves BODY dated DATE (304 if not modified since, 206 for a range whose If-Range
     * matches); /old/NAME redirects there; /slow sends part of BODY and the rest once released;
     * /status/N answers N.
     */
    private void serve(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath(), range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Last-Modified", DATE);
        OutputStream out = exchange.getResponseBody();
        if (path.startsWith("/old/")) {
            // Strips the five characters of /old/ and redirects to the same name under /data/,
            // without the query.
            exchange.getResponseHeaders().set("Location", url + "/data/" + path.substring(5));
            exchange.sendResponseHeaders(302, -1);
        } else if (path.startsWith("/status/")) {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(Integer.parseInt(path.substring(8)), -1);
        } else if (path.equals("/slow")) {
            exchange.sendResponseHeaders(200, BODY.length());
            out.write(BODY.substring(0, 4).getBytes());
            // Flushing lets the client receive the first 4 bytes and report them before the
            // handler blocks below for up to 10 s.
            out.flush();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            out.write(BODY.substring(4).getBytes());
        } else if (DATE.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
            exchange.sendResponseHeaders(304, -1);
        } else if (range != null && DATE.equals(exchange.getRequestHeaders().getFirst("If-Range"))) {
            // Stripping non-digits turns a header like bytes=4- into 4, so rest is 456789 and
            // Content-Range reads bytes 4-9/10. A range without a matching If-Range falls through
            // to the full 200.
            String rest = BODY.substring(Integer.parseInt(range.replaceAll("\\D", "")));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + (10 - rest.length()) + "-9/10");
            exchange.sendResponseHeaders(206, rest.length());
            out.write(rest.getBytes());
        } else {
            exchange.sendResponseHeaders(200, BODY.length());
            out.write(BODY.getBytes());
        }
        out.close();
    }

    @After
    public void stop() {
        // Frees any handler still parked on the latch before the server stops.
        release.countDown();
        server.stop(0);
    }

    private static HGAndroidHTTPFileDownloader downloader(String url, String file) {
        // Id 9 is the first argument of every report the tests match.
        HGAndroidHTTPFileDownloader downloader = new HGAndroidHTTPFileDownloader(9);
        downloader.setURL(url);
        downloader.setSaveToFilename(file);
        return downloader;
    }

    /** Waits up to 10 s for a call to the engine that starts with the prefix and returns those calls. */
    private static List<String> waitFor(String prefix) throws Exception {
        List<String> found = new java.util.ArrayList<String>();
        // Polls every 10 ms, at most 1000 times, about 10 s. callsTo gets the prefix cut at its
        // first bracket; the full prefix then filters by leading arguments, so PROGRESS + [9, 0, 4
        // picks reports whose arguments start 9, 0, 4.
        for (int i = 0; i < 1000 && found.isEmpty(); i++) {
            Thread.sleep(10);
            for (String call : Engine.callsTo(prefix.substring(0, prefix.indexOf('[') < 0 ? prefix.length() : prefix.indexOf('['))))
                if (call.startsWith(prefix))
                    found.add(call);
        }
        return found;
    }

    /** Runs a download as the engine does and returns its completion call. */
    private static String run(HGAndroidHTTPFileDownloader downloader) throws Exception {
        // Clearing first ties the completion found to this download; exactly one may arrive.
        Engine.calls.clear();
        downloader.start();
        List<String> done = waitFor(COMPLETE);
        assertEquals(1, done.size());
        return done.get(0);
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(file).toPath()));
    }

    @Test
    public void downloadsToMemoryAndReportsProgress() throws Exception {
        // With no file name, the body comes back as the third argument. Progress goes from an
        // all-zero report to one with 10 in both last places.
        assertEquals(COMPLETE + "[9, true, 0123456789, .a27, 0]", run(downloader(url + "/data/x", null)));
        assertEquals(Arrays.asList(PROGRESS + "[9, 0, 0, 0]", PROGRESS + "[9, 0, 10, 10]"), Engine.callsTo(PROGRESS));
    }

    @Test
    public void downloadsToAFileThroughItsPartFileDatedAsTheServerSaysThenOnlyIfModified() throws Exception {
        // The sub folder does not exist yet, so the downloader has to create it.
        String file = dir + "/sub/file";
        assertEquals(COMPLETE + "[9, true, null, .a27, 0]", run(downloader(url + "/data/x", file)));
        assertEquals(BODY, read(file));
        // The data goes through file.part, which must be gone afterwards, and the final file
        // carries the server's Last-Modified as its date.
        assertFalse(new File(file + ".part").exists());
        assertEquals(DATE_MS, new File(file).lastModified());

        // Dated like the server copy, the file draws a 304 and keeps old. Turning onlyIfModified
        // off fetches the body anyway.
        Files.write(new File(file).toPath(), "old".getBytes());
        new File(file).setLastModified(DATE_MS);
        assertEquals("304 keeps the file", COMPLETE + "[9, true, null, .a27, 0]", run(downloader(url + "/data/x", file)));
        assertEquals("old", read(file));
        HGAndroidHTTPFileDownloader always = downloader(url + "/data/x", file);
        always.setOnlyIfModified(false);
        run(always);
        assertEquals(BODY, read(file));
    }

    @Test
    public void aPartFileResumesWithARangeWhenTheServerCopyIsUnchanged() throws Exception {
        String file = dir + "/file";
        new File(dir).mkdirs();
        // A four-byte part dated like the server copy matches If-Range, so only 456789 arrives and
        // is appended; the last progress report has 4 as its second value.
        Files.write(new File(file + ".part").toPath(), "0123".getBytes());
        new File(file + ".part").setLastModified(DATE_MS);
        assertEquals(COMPLETE + "[9, true, null, .a27, 0]", run(downloader(url + "/data/x", file)));
        assertEquals(BODY, read(file));
        assertEquals(Arrays.asList(PROGRESS + "[9, 0, 0, 0]", PROGRESS + "[9, 0, 4, 4]", PROGRESS + "[9, 4, 10, 10]"),
                Engine.callsTo(PROGRESS));

        // An older date fails the If-Range match, so the server sends the full 200; had the range
        // been honoured the file would read xxxx456789.
        Files.write(new File(file + ".part").toPath(), "xxxx".getBytes());
        new File(file + ".part").setLastModified(DATE_MS - 1000);
        run(downloader(url + "/data/x", file));
        assertEquals("a changed server copy is fetched whole", BODY, read(file));

        // The dates match here, yet forceRestart drops the part file and fetches all ten bytes.
        Files.write(new File(file + ".part").toPath(), "xxxx".getBytes());
        new File(file + ".part").setLastModified(DATE_MS);
        HGAndroidHTTPFileDownloader restart = downloader(url + "/data/x", file);
        restart.setForceRestart(true);
        run(restart);
        assertEquals(BODY, read(file));
    }

    @Test
    public void redirectsAreFollowedAndTheFinalUrlsExtensionIsAppended() throws Exception {
        // The 302 leads to /data/pic.png, so .png, without the v=2 query, is appended to img.
        HGAndroidHTTPFileDownloader downloader = downloader(url + "/old/pic.png?v=2", dir + "/img");
        downloader.setAppendExtensionToFileName(true);
        assertEquals(COMPLETE + "[9, true, null, .a27, 0]", run(downloader));
        assertEquals(BODY, read(dir + "/img.png"));
        // A name already ending in a dot gets png alone, giving img2.png rather than a doubled
        // dot.
        downloader = downloader(url + "/data/pic.png", dir + "/img2.");
        downloader.setAppendExtensionToFileName(true);
        run(downloader);
        assertEquals(BODY, read(dir + "/img2.png"));
    }

    @Test
    public void aCancelledDownloadIsNeverReportedAndCanTakeItsPartFileAlong() throws Exception {
        HGAndroidHTTPFileDownloader downloader = downloader(url + "/slow", dir + "/file");
        downloader.start();
        // This report arrives once the slow handler has sent 4 of 10 bytes, so the cancel lands
        // mid-body; passing true also removes the part file.
        assertEquals(PROGRESS + "[9, 0, 4, 10]", waitFor(PROGRESS + "[9, 0, 4").get(0));
        downloader.cancelDownload(true);
        // Releases the handler, then waits up to about 10 s for the part file to go.
        release.countDown();
        for (int i = 0; i < 1000 && new File(dir + "/file.part").exists(); i++)
            Thread.sleep(10);
        assertFalse(new File(dir + "/file.part").exists());
        assertFalse(new File(dir + "/file").exists());
        // A cancelled download reports no completion at all.
        assertEquals(0, Engine.callsTo(COMPLETE).size());
    }

    @Test
    public void failuresCarryTheStepReachedAndAnErrorCode() throws Exception {
        String file = dir + "/file";
        // Each failing case pins the last two arguments; a 404 and a refused connection differ in
        // the fourth.
        assertEquals("an unsupported status", COMPLETE + "[9, false, null, .ae12, 4]", run(downloader(url + "/status/404", file)));
        // Binding port 0 and closing the socket at once leaves a local port where nothing listens,
        // so connecting is refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        String refused = "http://127.0.0.1:" + closed.getLocalPort() + "/data/x";
        // A file already in place must survive the failed download.
        Files.write(new File(file).toPath(), "old".getBytes());
        assertEquals("an I/O error", COMPLETE + "[9, false, null, .ae10, 4]", run(downloader(refused, file)));
        assertEquals("the file already there stays", "old", read(file));
        assertEquals("an I/O error in memory", COMPLETE + "[9, false, null, .ae10, 4]", run(downloader(refused, null)));
        // With a single available block in the folder, the same refused connection reports 2
        // instead of 4 in the last place.
        ShadowStatFs.registerStats(dir, 100000, 1, 1);
        assertEquals("an I/O error with the disk full", COMPLETE + "[9, false, null, .ae10, 2]", run(downloader(refused, file)));
    }
}
