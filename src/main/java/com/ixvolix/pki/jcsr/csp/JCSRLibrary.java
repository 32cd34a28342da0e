/*
 * Holds one process-wide record of where the native library file lives and writes the library
 * bundled as a class resource into that file. The first getInstance call builds the singleton,
 * creates the directory and an empty file, and fixes the file name. Later getInstance calls return
 * that same object whatever their arguments. extractFromJar then overwrites the file with the
 * resource bytes, and isLoaded reports whether the last write finished.
 */
package com.ixvolix.pki.jcsr.csp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class JCSRLibrary 
{
	private static JCSRLibrary jCSRLibrary = null;
	private static File fileLibrary = null;
	private static boolean alreadyLoaded = false;
	/**
	 * The constructors append the architecture suffix to this static name, so it is extended only
	 * once, when the singleton is built.
	 */
	private static String fileLibraryName = "JCSRJNI";
	private static File fileLibraryPath = null;
	/**
	 * Must match JCSRJNI.pathLib, since JCSRJNI loads the file from that path.
	 */
	private static final String path = System.getProperty("user.home")+
                                       File.separator+
   							    	   "Application Data" +
   							    	   File.separator  +
   							    	   "AMB" +
   							    	   File.separator +
   							    	   "lib" + 
   							    	   File.separator;
	private JCSRLibrary(boolean is_x64) throws Exception
	{
		fileLibraryPath = new File(path);
		if (!fileLibraryPath.exists())
		{
			fileLibraryPath.mkdirs();
		}
		
		if (is_x64)
			fileLibraryName += "x64";
		else 
			fileLibraryName += "x32";
		  
		// On x64 this gives path + "JCSRJNIx64.dll". If the file is missing, it is created empty,
		// and extractFromJar fills it later.
		fileLibrary = new File(path+fileLibraryName+".dll");
		
		if (!fileLibrary.exists())
		{
			fileLibrary.createNewFile();
			fileLibrary.setWritable(true);
		}
	}
	
	private JCSRLibrary(int attempt, boolean is_x64) throws Exception
	{
		fileLibraryPath = new File(path);
		if (!fileLibraryPath.exists())
		{
			fileLibraryPath.mkdirs();
		}
		
		if (is_x64)
			fileLibraryName += "x64";
		else 
			fileLibraryName += "x32";
		  
		// Numbered name. For example, attempt 2 on x64 gives JCSRJNIx642.dll.
		fileLibrary = new File(path+fileLibraryName+attempt+".dll");
		
		if (!fileLibrary.exists())
		{
			fileLibrary.createNewFile();
			fileLibrary.setWritable(true);
		}
	}
	
	/**
	 * The arguments matter only on the first call; after that the existing singleton is returned
	 * unchanged.
	 */
	public static synchronized JCSRLibrary getInstance(boolean is_x64) throws Exception
	{
		if (jCSRLibrary == null)
			jCSRLibrary = new JCSRLibrary(is_x64);
		return jCSRLibrary;
	}
	
	public static synchronized JCSRLibrary getInstance(int attempt, boolean is_x64) throws Exception
	{
		if (jCSRLibrary == null)
			jCSRLibrary = new JCSRLibrary(attempt, is_x64);
		return jCSRLibrary;
	}
	
	public File getFileLibrary()
	{
		return fileLibrary;
	}
	
	public File getFileLibraryPath()
	{
		return fileLibraryPath;
	}
	
	/**
	 * Reads the resource for the given architecture, looked up beside JCSRJNI.class, and
	 * overwrites fileLibrary with its bytes. A missing resource makes available() throw
	 * NullPointerException, which is rethrown as a plain Exception carrying only the message text.
	 */
	synchronized void extractFromJar(boolean is_x64) throws Exception
	{
		// Reset first so that a failed write leaves isLoaded false.
		alreadyLoaded = false;
		InputStream libraryStream = null;
		FileOutputStream outputStream = null;
		ByteArrayOutputStream baos = null;
		try
		{
			if (is_x64)
				libraryStream = JCSRJNI.class.getResourceAsStream("JCSRJNIx64.dll");
			else
				libraryStream = JCSRJNI.class.getResourceAsStream("JCSRJNIx32.dll");
			byte[] binary = new byte[libraryStream.available()];
			byte[] buffer = null;
            baos = new ByteArrayOutputStream(libraryStream.available());
			
			int aval = libraryStream.available();
			
			// available() can be 0 for resource streams, so a 32 KB chunk is used instead. The
			// loop still reads until end of stream.
			int bufLength = (aval == 0) ? 32*1024 : aval;
			buffer = new byte[bufLength];

            int count;

			while ((count = libraryStream.read(buffer)) != -1) 
			{
                baos.write(buffer, 0, count);
            }

            binary = baos.toByteArray();
            
			baos.close();
			libraryStream.close();
			
			// FileOutputStream truncates the existing file, so no stale bytes remain after the new
			// content.
			outputStream = new FileOutputStream(fileLibrary);
		
			outputStream.write(binary);
			outputStream.flush();	
			outputStream.close();

			alreadyLoaded = true;
		}
		catch (Exception e)
		{
			throw new Exception(e.toString());
		}
		finally
		{
			// Closing again after the normal closes above has no effect on these streams.
			if (libraryStream != null)
				libraryStream.close();
			if (outputStream != null)
				outputStream.close();
		}
	}
	
	/**
	 * Reports only whether the last extractFromJar finished writing, not whether System.load has
	 * run.
	 */
	public boolean isLoaded()
	{
		return alreadyLoaded;
	}
}
