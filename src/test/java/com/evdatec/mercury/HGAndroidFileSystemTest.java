/*
 * Exercises the static file helpers in a scratch folder under the launched activity's files
 * directory, making fixtures with plain java.io. It checks existence, size, moves, folder
 * creation, recursive delete, listings, APK asset lookup, storage state and free space.
 * Robolectric shadows supply the storage state and per-path block counts.
 */
package com.evdatec.mercury;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.evdatec.boh.BookOfHeroesActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HGAndroidFileSystemTest {
    private String root;

    @Before
    public void launch() {
        root = Robolectric.buildActivity(BookOfHeroesActivity.class).setup().get().getFilesDir() + "/fs";
    }

    /**
     * Creates missing parent folders first, so names such as d/e/c work, and writes size zero
     * bytes.
     */
    private String write(String name, int size) throws Exception {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f.getPath();
    }

    @Test
    public void filesAreCreatedMeasuredMovedAndDeletedRecursively() throws Exception {
        String a = write("a.bin", 5), empty = write("d/empty", 0);
        assertTrue(HGAndroidFileSystem.doesFileExist(a));
        assertFalse(HGAndroidFileSystem.doesFileExist(root));
        assertTrue(HGAndroidFileSystem.doesDirectoryExist(root));
        assertFalse(HGAndroidFileSystem.doesDirectoryExist(a));
        assertEquals(5, HGAndroidFileSystem.getFileSize(a));
        assertEquals(0, HGAndroidFileSystem.getFileSize(empty));
        // Size is -1 both for a directory and for a missing path, which keeps it apart from the
        // real 0 of the empty file.
        assertEquals(-1, HGAndroidFileSystem.getFileSize(root));
        assertEquals(-1, HGAndroidFileSystem.getFileSize(root + "/missing"));

        // With the flag true the move replaces the existing empty file, which then measures 5
        // bytes.
        assertTrue(HGAndroidFileSystem.moveFile(a, empty, true));
        assertFalse(HGAndroidFileSystem.doesFileExist(a));
        assertEquals(5, HGAndroidFileSystem.getFileSize(empty));
        assertFalse(HGAndroidFileSystem.moveFile(null, empty, true));

        // The first call fails because x does not exist. With the flag true, x is made too; a
        // second call on the existing folder returns false. x/z then succeeds without the flag,
        // since x now exists.
        assertFalse("no parent", HGAndroidFileSystem.createDirectoryAtPath(root + "/x/y", false));
        assertTrue(HGAndroidFileSystem.createDirectoryAtPath(root + "/x/y", true));
        assertFalse("already there", HGAndroidFileSystem.createDirectoryAtPath(root + "/x/y", true));
        assertTrue(HGAndroidFileSystem.createDirectoryAtPath(root + "/x/z", false));

        assertTrue(HGAndroidFileSystem.deleteItemAtPath(root));
        assertFalse(new File(root).exists());
        assertFalse(HGAndroidFileSystem.deleteItemAtPath(root));
    }

    /**
     * Sorts in place and returns the same array, so listings are compared without relying on their
     * order.
     */
    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }

    @Test
    public void listingsWalkSubdirectoriesStripTheRootAndAreCachedForTheEngine() throws Exception {
        write("a", 1);
        write("d/b", 1);
        write("d/e/c", 1);
        // With the trailing slash the root prefix is stripped cleanly; without it, as in the next
        // call, each name keeps a leading slash. The second flag descends into d and d/e, and the
        // third adds directory names. A path naming a file yields null.
        assertArrayEquals(new String[] {"a", "d/b", "d/e/c"}, sorted(HGAndroidFileSystem.listAllFilesSync(root + "/", true, false)));
        assertArrayEquals(new String[] {"/a", "/d"}, sorted(HGAndroidFileSystem.listAllFilesSync(root, false, true)));
        assertArrayEquals(new String[] {"a", "d", "d/b", "d/e", "d/e/c"}, sorted(HGAndroidFileSystem.listAllFilesSync(root + "/", true, true)));
        assertNull(HGAndroidFileSystem.listAllFilesSync(root + "/a", true, true));

        // The cache form returns the count, 1 for the single file c, and keeps the names for
        // getNthCachedResult, which gives null past the end. A missing folder returns -1 and
        // leaves nothing cached.
        assertEquals(1, HGAndroidFileSystem.listAllFilesSyncCache(root + "/d/e/", false, false));
        assertEquals("c", HGAndroidFileSystem.getNthCachedResult(0));
        assertNull(HGAndroidFileSystem.getNthCachedResult(1));
        assertEquals(-1, HGAndroidFileSystem.listAllFilesSyncCache(root + "/missing", false, false));
        assertNull(HGAndroidFileSystem.getNthCachedResult(0));
    }

    @Test
    public void apkAssetsStorageStateAndFreeSpace() throws Exception {
        // The asset's offset into the APK must be positive and its length must equal the bytes the
        // asset manager reads; an unknown name gives -1 for both.
        assertTrue(HGAndroidFileSystem.getStartOffsetOfFileInAPK("app.properties") > 0);
        assertEquals(Mercury.getPrimaryActivity().getAssets().open("app.properties").readAllBytes().length,
                HGAndroidFileSystem.getLengthOfFileInAPK("app.properties"));
        assertEquals(-1, HGAndroidFileSystem.getStartOffsetOfFileInAPK("missing"));
        assertEquals(-1, HGAndroidFileSystem.getLengthOfFileInAPK("missing"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(HGAndroidFileSystem.isExternalStorageAvailable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(HGAndroidFileSystem.isExternalStorageAvailable());

        // The counts are total, free and available blocks. Free space uses the available 200, not
        // the free 300, times the shadow's block size.
        ShadowStatFs.registerStats(root, 1000, 300, 200);
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, HGAndroidFileSystem.getFreeSpace(root));
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, HGAndroidFileSystem.getFreeSpaceOfDirectoryContainingFile(root + "/file"));
        // A bare file name has no parent, so the helper is expected to use the working directory,
        // which gets its own 100 available blocks.
        ShadowStatFs.registerStats(System.getProperty("user.dir"), 1000, 300, 100);
        assertEquals("a bare filename", 100L * ShadowStatFs.BLOCK_SIZE, HGAndroidFileSystem.getFreeSpaceOfDirectoryContainingFile("file"));
    }
}
