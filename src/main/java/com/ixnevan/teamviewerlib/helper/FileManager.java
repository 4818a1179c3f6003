/*
 * Copies app files into a TeamViewer folder on external storage, zips files into that folder, and
 * reads and writes raw bytes in the app's private files directory. copyFilesToExternalStorage
 * converts paths to files, copyToTeamViewerFolder chooses target names and hands each readable
 * file to copyFile, and the resulting targets come back as absolute paths. The public methods
 * other than zipFiles are static synchronized, so they serialize on the class monitor. I/O errors
 * are caught and reported through null, false or a shorter list rather than thrown.
 */
package com.ixnevan.teamviewerlib.helper;

import android.content.Context;
import android.os.Environment;

import com.ixnevan.corelib.logging.Logging;
import com.ixnevan.teamviewerlib.manager.ContextHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

//-------------------------------------------------------------------------------------------------
/**
 * Used to manage local files (e.g. copying them to the external storage)
 */
//-------------------------------------------------------------------------------------------------

public class FileManager
{
 private static final String TAG = "FileManager";

 //---------------------------------------------------------------------------------------------
 private static synchronized void copyFile(File sourceFile, File newFile)
 {
  // Copy errors are only logged; a failed copy removes the target file.
  try
  {
   CommandUtils.copyFile(sourceFile, newFile);
  }
  catch(FileNotFoundException e)
  {
   Logging.d(TAG, "copy: File not found Exception!");
   e.printStackTrace();
   newFile.delete();
  }
  catch(IOException e)
  {
   Logging.d(TAG, "copy: IOException Exception!");
   e.printStackTrace();
   newFile.delete();
  }
 }

 //---------------------------------------------------------------------------------------------
 public static synchronized List<String> copyFilesToExternalStorage(List<String> input)
 {
  // Null input yields an empty list; null entries are logged and dropped before copying, so they
  // do not count in the size check below.
  List<String> output = new LinkedList<String>();
  if(input != null)
  {
   List<File> inputFiles = new ArrayList<File>(input.size());
   for(String str : input)
   {
    if(str != null)
    {
     inputFiles.add(new File(str));
    }
    else
    {
     Logging.d(TAG, "copyFilesToExternalStorage: input filename is null");
    }
   }

   List<File> copiedFiles = copyToTeamViewerFolder(inputFiles);

   // A mismatch comes from unreadable files, failed copies or unmounted storage; the paths that
   // were copied are still returned.
   if(copiedFiles.size() != inputFiles.size())
    Logging.c(TAG, "copyFilesToExternalStorageS: input and output file count differs");

   for(File file : copiedFiles)
   {
    output.add(file.getAbsolutePath());
   }
  }
  return output;
 }

 //---------------------------------------------------------------------------------------------
 private static List<File> copyToTeamViewerFolder(List<File> inputFiles)
 {
  //copy all files to the external storage folder TeamViewer
  List<File> outputFiles = new LinkedList<File>();

  // If external storage is not mounted, nothing is copied and an empty list is returned.
  String state = Environment.getExternalStorageState();
  Logging.b(TAG, "check storage");
  if(Environment.MEDIA_MOUNTED.equals(state))
  {
   //external storage is mounted
   File externalRoot = Environment.getExternalStorageDirectory();
   File dir = new File(externalRoot, "TeamViewer");

   /**
    * create the TeamViewer directory if it doesn't exist yet
    */
   dir.mkdirs();

   for(File file : inputFiles)
   {
    String name = file.getName();
    String parentDir = null;

    File parent = file.getParentFile();
    String str = "";
    if(parent != null)
    {
     str = parent.getAbsolutePath();
    }
    String rootPath = ContextHolder.getContext().getFilesDir().getAbsolutePath();
    // Files directly in the app's files directory keep their name; for any other file, the name of
    // its grandparent directory becomes a prefix. Example: /a/b/log.txt has grandparent /a, so it
    // is copied as a_log.txt in the TeamViewer folder.
    if(!str.equals(rootPath))
    {
     File root = file.getParentFile();
     if(root != null)
     {
      File grandparent = root.getParentFile();
      if(grandparent != null)
      {
       parentDir = grandparent.getName();
      }
     }
    }

    if(file.canRead())//only copy files we can read
    {
     String newName = name;
     if(parentDir != null)
     {
      //file is in subfolder
      //make the filename unique by adding the folder name
      newName = parentDir + "_" + name;
     }
     // Two inputs that end up with the same prefixed name map to the same target file.
     File newFile = new File(dir, newName);

     Logging.b(TAG, "copyFilesToExternalStorage: copy " + name);

     //copy the file
     copyFile(file, newFile);
     // The target path is listed only if it exists, since a failed copy removes it.
     if(newFile.exists())
      outputFiles.add(newFile);
    }
    else
    {
     Logging.d(TAG, "copyFilesToExternalStoragef: copy " + name + " failed: file not found");
    }

   }
  }
  return outputFiles;
 }

 //---------------------------------------------------------------------------------------------
 public static synchronized byte[] readRawData(File filename)
 {
  byte[] data = null;
  FileInputStream fis = null;
  int size;

  try
  {
   // The File's string form is used as a name inside the app's private files directory.
   fis = ContextHolder.getContext().openFileInput(filename.toString());
   // available() is taken as the file length, and a single read must fill the buffer or the result
   // is null.
   size = fis.available();

   // Read the data from file
   data = new byte[size];
   if(fis.read(data) != size)
   {
    Logging.d(TAG, "readRawData could not read complete data");
    data = null;
   }
  }
  catch(FileNotFoundException e)
  {
   // a missing file is not logged, there is simply no data
   data = null;
  }
  catch(IOException e)
  {
   Logging.d(TAG, "readRawData " + e.getMessage());
   data = null;
  }
  finally
  {
   if(fis != null)
   {
    try
    {
     fis.close();
    }
    catch(IOException e)
    {
     Logging.d(TAG, "readFromFile close " + e.getMessage());
    }
   }
  }

  // Returns null when the file is missing, unreadable or only partly read; an empty file gives an
  // empty array.
  return data;
 }

 //---------------------------------------------------------------------------------------------
 public static synchronized boolean writeRawData(File filename, byte[] data)
 {
  boolean savedData = false;
  FileOutputStream fos = null;


  try
  {
   // MODE_PRIVATE replaces any existing content of the file in the app's files directory.
   fos = ContextHolder.getContext().openFileOutput(filename.toString(), Context.MODE_PRIVATE);
   fos.write(data);
   // The result is true only once write has returned; a failure in close is logged but does not
   // change it.
   savedData = true;
  }
  catch(FileNotFoundException e)
  {
   Logging.d(TAG, "writeRawData " + e.getMessage());
  }
  catch(IOException e)
  {
   Logging.d(TAG, "writeRawData " + e.getMessage());
  }
  finally
  {
   if(fos != null)
   {
    try
    {
     fos.close();
    }
    catch(IOException e)
    {
     Logging.d(TAG, "writeRawData close " + e.getMessage());
    }
   }
  }

  return savedData;
 }

 //---------------------------------------------------------------------------------------------
 public static File zipFiles(List<String> inputFileNames, String zipFileName)
 {
  final int BUFFER = 1024;
  File resultFile = null;

  File externalRoot = Environment.getExternalStorageDirectory();
  File zipDir = new File(externalRoot, "TeamViewer");
  zipDir.mkdirs();

  // An existing archive with this name is replaced, since FileOutputStream truncates it.
  File zipFile = new File(zipDir, zipFileName);

  ZipOutputStream out = null;
  try
  {
   BufferedInputStream origin = null;
   FileOutputStream dest = new FileOutputStream(zipFile);
   out = new ZipOutputStream(new BufferedOutputStream(dest));
   byte data[] = new byte[BUFFER];

   for(int iFile = 0; iFile < inputFileNames.size(); iFile++)
   {
    String file = inputFileNames.get(iFile);
    if(file != null)
    {
     FileInputStream fileInputStream = new FileInputStream(file);
     origin = new BufferedInputStream(fileInputStream, BUFFER);

     int count;

     try
     {
      // Entries are named by the part after the last slash, so two inputs with the same base name
      // make putNextEntry fail with a ZipException, which aborts the whole archive and returns
      // null.
      int lastSlash = file.lastIndexOf('/');
      String fileName = file.substring(lastSlash + 1);
      ZipEntry entry = new ZipEntry(fileName);
      out.putNextEntry(entry);

      while((count = origin.read(data, 0, BUFFER)) != -1)
      {
       out.write(data, 0, count);
      }
     }
     finally
     {
      // Each source stream is closed even if writing its entry fails.
      origin.close();
     }
    }
    else
    {
     Logging.d(TAG, "zip: input file is null");
    }
   }
   // resultFile is set only after close has finished the archive. A failed run returns null and
   // removes the partial file.
   out.close();
   resultFile = zipFile;
  }
  catch(FileNotFoundException e)
  {
   Logging.d(TAG, "zip: FileNotFoundException: " + e.getMessage());
  }
  catch(IOException e)
  {
   Logging.d(TAG, "zip: IOException: " + e.getMessage());
  }
  finally
  {
   // After a successful close, closing again has no further effect; on the failure path it
   // releases the stream.
   if(out != null)
   {
    try
    {
     out.close();
    }
    catch(IOException e)
    {
     Logging.d(TAG, "zip close: " + e.getMessage());
    }
    if(resultFile == null)
     zipFile.delete();
   }
  }

  return resultFile;
 }
}
