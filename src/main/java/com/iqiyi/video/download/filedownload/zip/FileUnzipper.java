/*
 * Extracts a .zip archive into a folder beside it named after the archive, so /a/b.zip goes into
 * /a/b/. The public unzip builds that folder path. doUnzip checks that the archive exists, creates
 * the folder and opens a ZipFile. The private unzip walks the entries and hands each one to
 * extractEntry, which copies its bytes in 8192-byte blocks. Entry paths are flattened to the text
 * after their last '/', so every file lands directly in the one folder. The result is true only
 * when the archive opened and no entry failed with -2.
 */
package com.iqiyi.video.download.filedownload.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.velreren.basecore.utils.ExceptionLogger;
import org.velreren.basecore.utils.StringUtils;

public class FileUnzipper
{
	// extracts every entry, even after a failed one; false if any entry failed
	private static boolean unzip(ZipFile zipFile, String folderPath)
	{
		boolean success = true;
		Enumeration<?> entries = zipFile.entries();
		while (entries.hasMoreElements())
		{
			ZipEntry entry = (ZipEntry)entries.nextElement();
			int result = extractEntry(zipFile, entry, folderPath);
			// Only -2 (a null entry or an I/O error) counts as a failure. -1, returned for an
			// entry with no usable file name, is skipped without affecting the result.
			if (result < -1)
				success = false;
		}
		return success;
	}
	
	private static int extractEntry(ZipFile zipFile, ZipEntry entry, String outputFolder)
	{
		if (entry == null)
			return -2;
		// Takes the text after the last '/'. For "res/img/a.png" the index is 7, giving "a.png". A
		// directory entry such as "res/" gives an empty name and is skipped. So does a name with
		// no '/' after its first character, because cutAtLast returns null for it. Two entries
		// with the same base name overwrite each other.
		String fileName = cutAtLast(entry.getName(), "/", false);
		fileName = StringUtils.defaultIfEmpty(fileName, "");
		if (StringUtils.isEmpty(fileName))
			return -1;
		BufferedInputStream in = null;
		FileOutputStream fout = null;
		BufferedOutputStream out = null;
		try
		{
			in = new BufferedInputStream(zipFile.getInputStream(entry));
			// The name is appended directly to outputFolder, so the folder path must already end
			// with a separator. getDirPath supplies one.
			File tempFile = new File(outputFolder+fileName);
			fout = new FileOutputStream(tempFile);
			out = new BufferedOutputStream(fout, 8192);
			byte[] buffer = new byte[8192];
			int value = -1;
			while ((value = in.read(buffer, 0, 8192)) != -1)
			{
				out.write(buffer, 0, value);
			}
			out.flush();
		}
		catch (Exception e) 
		{
			ExceptionLogger.printStackTrace(e);
			return -2;
		}
		finally
		{
			// Each stream is closed in its own try block, so a failure closing one still lets the
			// others close.
			if (out != null)
			{
				try 
				{
					out.close();
				} 
				catch (IOException e) 
				{
					ExceptionLogger.printStackTrace(e);
				}
			}
			if (fout != null)
			{
				try 
				{
					fout.close();
				} 
				catch (IOException e) 
				{
					ExceptionLogger.printStackTrace(e);
				}
			}
			if (in != null)
			{
				try 
				{
					in.close();
				} 
				catch (IOException e) 
				{
					ExceptionLogger.printStackTrace(e);
				}
			}
		}
		return 0;
	}
	
	private static String cutAtLast(String nameWithSplit, String split, boolean reverse)
	{
		return cutAtLast(nameWithSplit, split, reverse, false);
	}
	
	/**
	 * In "a/b.txt" the '/' is at index 1. With trimFileName false, reverse false gives "b.txt" and
	 * reverse true gives "/b.txt". With trimFileName true, reverse false gives "a" and reverse
	 * true gives "a/". An index below 1 returns null.
	 */
	private static String cutAtLast(String nameWithSplit, String split, boolean reverse, boolean trimFileName)
	{
		if (StringUtils.isEmpty(nameWithSplit))
			return null;
		int index = nameWithSplit.lastIndexOf(split);
		if (index < 1)
			return null;
		String result = null;
		if (trimFileName)
		{
			if (reverse)
			{
				result = nameWithSplit.substring(0, index+1);
			}
			else
			{
				result = nameWithSplit.substring(0, index);
			}
		}
		else
		{
			if (reverse)
			{
				result = nameWithSplit.substring(index);
			}
			else
			{
				result = nameWithSplit.substring(index+1);
			}
		}
		return result;
	}
	
	/**
	 * Assumes the path ends in ".zip" and cuts off the last four characters, whatever they are:
	 * "/sd/x.zip" becomes "/sd/x/". A path shorter than four characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private static String buildDirPath(String zipPath, boolean withSeparator)
	{
	    int length = zipPath.length();
	    String result = zipPath.substring(0, length - ".zip".length());
	    result = StringUtils.defaultIfEmpty(result, "");
	    if (withSeparator)
	        result += File.separator;
	    return result;
	}
	
	public static boolean unzip(String zipPath)
	{
	    if (StringUtils.isEmpty(zipPath))
	        return false;
	    
	    String tmpDirPath = getDirPath(zipPath);
	    
	    return doUnzip(zipPath, tmpDirPath);
	}

    private static boolean doUnzip(String zipPath, String tmpDirPath) {
        if (StringUtils.isEmpty(zipPath) || StringUtils.isEmpty(tmpDirPath))
	        return false;
	    
	    File zipFile = new File(zipPath);
	    if (!zipFile.exists())
	        return false;
	    
	    File tmpDir = new File(tmpDirPath);
	    // mkdir creates only the last folder level, which is enough because its parent is the
	    // folder that already holds the existing archive.
	    if (!tmpDir.exists()) tmpDir.mkdir();
	    
	    boolean success = false;
        ZipFile zipObject = null;
        try {
            zipObject = new ZipFile(zipFile);
            // If the ZipFile constructor throws, success stays false. The finally block still
            // closes an archive that did open.
            success = unzip(zipObject, tmpDirPath);
        } catch (IOException e) {
            ExceptionLogger.printStackTrace(e);
        } finally {
            if (zipObject != null) {
                try {
                    zipObject.close();
                } catch (IOException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }
        }
        return success;
    }
	
	private static String getDirPath(String zipPath)
	{
	    return buildDirPath(zipPath, true);
	}
}
