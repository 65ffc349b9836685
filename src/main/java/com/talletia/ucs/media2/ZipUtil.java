/*
 * Writes a single file, or the contents of a directory, into a new zip archive. zip opens the
 * output and passes each top-level item to addToZip, which recurses into subdirectories and copies
 * each regular file in 4096-byte chunks under a path relative to the source directory. I/O errors
 * are printed and not rethrown, so callers get no sign of failure. Streams are closed in finally
 * blocks.
 */
package com.talletia.ucs.media2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件压缩相关
 * 
 */
public final class ZipUtil
{

    public static void zip(String srcPathName, String zipFileName)
    {
        ZipOutputStream out = null;
        
        try
        {
            File zipFile = new File(zipFileName);
            File srcFile = new File(srcPathName);
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            
            // A single file goes in at the archive root under its own name.
            if (srcFile.isFile())
            {
                addToZip(out, srcFile, "");
            }
            else
            {
                // For a directory, its children are added at the root without the directory's own
                // name as a prefix.
                File[] curFiles = srcFile.listFiles();
                if (curFiles == null)
                {
                    throw new IOException("Cannot list directory: " + srcPathName);
                }
                for (int i = 0; i < curFiles.length; i++)
                {
                    addToZip(out, curFiles[i], "");
                }
            }
        }
        catch (IOException e)
        {
            // The directory-listing failure thrown above ends up here as well, leaving an archive
            // with no entries.
            e.printStackTrace();
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private static void addToZip(ZipOutputStream out, File srcFile, String parentPathName)
    {
        FileInputStream fileIn = null;
        
        try
        {
            if (srcFile.isDirectory())
            {
                File[] files = srcFile.listFiles();
                if (files == null)
                {
                    throw new IOException("Cannot list directory: " + srcFile.getPath());
                }
                for (int i = 0; i < files.length; i++)
                {
                    // Each level appends its name and a slash; for example, a file a.txt inside
                    // sub becomes the entry sub/a.txt.
                    addToZip(out, files[i], parentPathName + srcFile.getName() + "/");
                }
            }
            else
            {
                byte[] buffer = new byte[4096];
                fileIn = new FileInputStream(srcFile);
                // Entries are created only for files, so empty directories leave no trace in the
                // archive.
                out.putNextEntry(new ZipEntry(parentPathName + srcFile.getName()));
                
                int len;
                while ((len = fileIn.read(buffer)) != -1)
                {
                    out.write(buffer, 0, len);
                }
                out.closeEntry();
            }
        }
        catch (IOException e)
        {
            // A failure on one file is only printed, and the remaining files are still added.
            e.printStackTrace();
        }
        finally
        {
            if (fileIn != null)
            {
                try
                {
                    fileIn.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
}
