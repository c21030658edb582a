/*
 * Static helpers that take path strings and work on java.io.File, APK assets and StatFs. A null
 * path gives a failure value (false, -1 or null) instead of throwing. listAllFilesSyncCache keeps
 * one listing in a static field and getNthCachedResult reads from it by index, so a caller asks
 * for the count first and then fetches entries. Each new listing replaces the last one for every
 * caller. Other helpers report where an asset sits inside the APK and how many bytes are free on a
 * volume.
 */
package com.evdatec.mercury;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

public class HGAndroidFileSystem
{
    /**
     * The result is the result of renameTo. The destination is deleted first only when overwriting
     * is asked for, and the outcome of that delete is ignored.
     */
    static boolean moveFile(String sourceFileName, String destFileName, boolean overwriteIfExists)
    {
        boolean result = false;

        if ((sourceFileName != null) && (destFileName != null))
        {
            File sourceFile = new File(sourceFileName);
            File destFile = new File(destFileName);

            if (destFile.exists() && overwriteIfExists) destFile.delete();

            result = sourceFile.renameTo(destFile);
        }

        return result;
    }

    /**
     * mkdirs also creates missing parents, while mkdir needs the parent to exist. Both return
     * false when the directory already exists.
     */
    static boolean createDirectoryAtPath(String createPathString, boolean createIntermediateDirectories)
    {
        boolean result = false;

        if (createPathString != null)
        {
            File createPath = new File(createPathString);
            if (createIntermediateDirectories)
                result = createPath.mkdirs();
            else
                result = createPath.mkdir();
        }

        return result;
    }

    /**
     * True only for an existing regular file. A directory gives false.
     */
    static boolean doesFileExist(String filePath)
    {
        boolean result = false;

        if (filePath != null)
        {
            File f = new File(filePath);

            if (f.exists())
                result = f.isFile();
        }

        return result;
    }

    static boolean doesDirectoryExist(String directoryPath)
    {
        boolean result = false;

        if (directoryPath != null)
        {
            File f = new File(directoryPath);

            if (f.exists())
                result = f.isDirectory();
        }

        return result;
    }

    /**
     * Returns -1 for a null path, a missing file or a directory.
     */
    static long getFileSize(String filePath)
    {
        long result = -1;

        if (filePath != null)
        {
            File f = new File(filePath);

            if (f.exists() && f.isFile()) result = f.length();
        }

        return result;
    }

    /**
     * Deletes a file, or a directory after recursively deleting its contents. It stops at the
     * first child that can't be removed and returns false, leaving the children already deleted
     * gone. A path that doesn't exist gives false.
     */
    static boolean deleteItemAtPath(String deletePathString)
    {
        boolean result = false;

        if (deletePathString != null)
        {
            File deletePath = new File(deletePathString);
            if (deletePath.isFile())
            {
                result = deletePath.delete();
            }
            else if (deletePath.isDirectory())
            {
                File[] discoveredFiles = deletePath.listFiles();

                if (discoveredFiles != null)
                {
                    for (int i=0; i<discoveredFiles.length; i++)
                    {
                        File f = discoveredFiles[i];
                        if (f.isDirectory())
                        {
                            if (!deleteItemAtPath(f.toString())) return result;
                        }
                        else
                        {
                            if (!f.delete()) return result;
                        }
                    }
                }

                if (deletePath.delete())
                {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Walks the tree breadth first, with recurseList as the queue of directories still to list.
     * Entries come back relative to the search path. For example, with "/data/x/", the file
     * "/data/x/a/b.txt" becomes "a/b.txt". A path that isn't a directory gives null, and an empty
     * directory gives an empty array.
     */
    static String[] listAllFilesSync(String searchPathString, boolean recursive, boolean includeDirectories)
    {
        String[] fileListStrings = null;

        if (searchPathString != null)
        {
            File searchPath = new File(searchPathString);

            if (searchPath.isDirectory())
            {
                ArrayList<String> fileList = new ArrayList<String>();
                ArrayList<File> recurseList = new ArrayList<File>();
                File[] discoveredFiles = searchPath.listFiles();

                while (discoveredFiles != null)
                {
                    for (int i=0; i<discoveredFiles.length; i++)
                    {
                        File f = discoveredFiles[i];
                        if (f.isFile())
                        {
                            fileList.add(f.toString());
                        }
                        else if (f.isDirectory())
                        {
                            if (includeDirectories)
                            {
                                fileList.add(f.toString());
                            }
                            if (recursive) recurseList.add(f);
                        }
                    }

                    // Takes queued directories until one lists successfully. Directories whose
                    // listFiles returns null are skipped. When the queue is empty, discoveredFiles
                    // stays null and the outer loop ends.
                    discoveredFiles = null;
                    while ((recurseList.size()) > 0 && (discoveredFiles == null))
                    {
                        File newSearchPathFile = recurseList.get(0);
                        discoveredFiles = newSearchPathFile.listFiles();
                        recurseList.remove(0);
                    }
                }

                fileListStrings = fileList.toArray(new String[fileList.size()]);

                for (int i=0; i<fileListStrings.length; i++)
                {
                    String filename = fileListStrings[i];
                    if (filename.startsWith(searchPathString) == true)
                    {
                        filename = filename.substring(searchPathString.length());
                        fileListStrings[i] = filename;
                    }
                }
            }
        }

        return fileListStrings;
    }

    static String[] s_lastStringResult = null;

    /**
     * Returns the entry count, or -1 when the path isn't a listable directory.
     */
    static int listAllFilesSyncCache(String searchPathString, boolean recursive, boolean includeDirectories)
    {
        s_lastStringResult = listAllFilesSync(searchPathString, recursive, includeDirectories);
        return (s_lastStringResult == null) ? -1 : s_lastStringResult.length;
    }

    /**
     * An index outside the cached listing, or no listing at all, gives null.
     */
    static String getNthCachedResult(int n)
    {
        return ((s_lastStringResult != null) && (n >= 0) && (n < s_lastStringResult.length)) ? s_lastStringResult[n] : null;
    }

    /**
     * openFd works only for assets stored uncompressed in the APK. Any failure gives -1.
     */
    public static long getStartOffsetOfFileInAPK(String filename)
    {
        Context c = Mercury.getPrimaryActivity().getApplicationContext();
        AssetFileDescriptor afd = null;
        try
        {
            afd = c.getAssets().openFd(filename);
            // The offset and length stay readable on the descriptor object after it is closed.
            afd.close();
        } catch (Exception e)
        {
        }
        return afd != null ? afd.getStartOffset() : -1;
    }

    /**
     * Returns -1 under the same conditions as the start offset.
     */
    public static long getLengthOfFileInAPK(String filename)
    {
        Context c = Mercury.getPrimaryActivity().getApplicationContext();
        AssetFileDescriptor afd = null;
        try
        {
            afd = c.getAssets().openFd(filename);
            afd.close();
        } catch (Exception e)
        {
        }
        return afd != null ? afd.getLength() : -1;
    }

    public static boolean isExternalStorageAvailable()
    {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Free bytes are available blocks times block size. API 18 added long getters. On older
     * versions the int block size is cast to long before multiplying, so that, for example,
     * 1,000,000 blocks of 4096 bytes give 4,096,000,000 instead of overflowing an int.
     */
    public static long getFreeSpace(String path)
    {
        StatFs fs = new StatFs(path);
        long freeBytes;
        if (Build.VERSION.SDK_INT >= 18)
        {
            freeBytes = fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
        }
        else
        {
            freeBytes = fs.getAvailableBlocks() * (long)fs.getBlockSize();
        }
        return freeBytes;
    }

    public static long getFreeSpaceOfDirectoryContainingFile(String filename)
    {
        File file = new File(filename);
        // A bare filename with no directory part is in the working directory.
        String parentDirName = file.getAbsoluteFile().getParent();
        return getFreeSpace(parentDirName);
    }
}
