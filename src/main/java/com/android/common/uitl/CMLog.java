/*
 * Wraps android.util.Log behind a fixed debug switch and can also append messages from the one-
 * and two-argument i and e methods to a file on external storage. File output turns on when
 * showlog.txt at the storage root holds exactly the text true. Lines for the file go into a
 * concurrent queue. The first write starts a background thread (an instance of this class), which
 * polls that queue and appends to LOG_FILE_PATH.
 */
package com.android.common.uitl;

import android.os.Environment;
import android.util.Log;

import com.android.common.CMApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CMLog implements Runnable{
	public static final boolean mISDebugOn = true;
	/**
	 * Public and not final, so callers can switch file output on or off at runtime; the static
	 * block can only turn it on.
	 */
	public static  boolean mIsSaveToSDcard = false;
	public static final String LOG_FILE_PATH = "/mnt/sdcard/debug_lv.txt";
	private static final String CHECK_FILE = "showlog.txt";
	private static volatile Thread blinker;
	
	/**
	 * Reads the application context while the class loads, so that context must exist before CMLog
	 * is first used; the one-argument methods use it as their tag, and i and e log calls use it as
	 * a prefix.
	 */
	public final static String PACKAGE_NAME_TAG = CMApplication.getApplicationContext().getClass().getName();
	static FileWriter logWriter;
	
	/**
	 * Shared by callers and the writer thread, so it is a thread-safe queue.
	 */
	private static Queue<String> msgQueue = new ConcurrentLinkedQueue<String>();
	
	
	static
	{
		// The check file is read only once per process, when the class loads.
		mIsSaveToSDcard |= isFileExist();
	}

	public static void v(String TAG, String msg)
	{
		if (mISDebugOn)
			Log.v(TAG, msg);
	}
	public static void v(String msg)
	{
		if (mISDebugOn)
			Log.v(PACKAGE_NAME_TAG, PACKAGE_NAME_TAG + ":" + msg);
	}
	public static void d(String TAG, String msg)
	{
		if (mISDebugOn)
			Log.d(TAG, msg);
	}
	public static void d(String msg)
	{
		if (mISDebugOn)
			Log.d(PACKAGE_NAME_TAG, PACKAGE_NAME_TAG + ":" + msg);
	}
	public static void i(String TAG, String msg)
	{
		if (mISDebugOn)
		{
			Log.i(TAG, PACKAGE_NAME_TAG + ":" + msg);
		}
		// The logcat line carries the package prefix, but the file receives only the bare msg,
		// without tag or prefix.
		if(!mIsSaveToSDcard)
		{
			return;
		}
		write2file(msg);
	}
	public static void i(String msg)
	{
		if (mISDebugOn)
		{
			Log.i(PACKAGE_NAME_TAG, PACKAGE_NAME_TAG + ":" + msg);
		}
		if(!mIsSaveToSDcard)
		{
			return;
		}
		write2file(msg);
	}
	public static void w(String TAG, String msg)
	{
		if (mISDebugOn)
			Log.w(TAG, msg);
	}
	public static void e(String TAG, String msg)
	{
		if (mISDebugOn)
		{
			Log.e(TAG, PACKAGE_NAME_TAG + ":" + msg);
		}
		if(!mIsSaveToSDcard)
		{
			return;
		}
		write2file(msg);
	}
	public static void e(String TAG, String msg, Throwable tr)
	{
		if (mISDebugOn)
			Log.e(TAG, msg, tr);
	}
	public static void e(String msg)
	{
		if (mISDebugOn)
		{
			Log.e(PACKAGE_NAME_TAG, PACKAGE_NAME_TAG + ":" + msg);
		}
		if(!mIsSaveToSDcard)
		{
			return;
		}
		write2file(msg);
	}
	
	private static void write2file(String logcat)
	{
		write2file(logcat, mIsSaveToSDcard);
	}
	/**
	 * Public so a caller can force a write whatever the flag says. It starts the writer thread if
	 * none is recorded and then enqueues; the line reaches disk only when that thread later polls
	 * it.
	 */
	public static void write2file(String logcat, boolean writable) 
	{
		if (writable) 
		{
			if (blinker == null) 
			{
				blinker = new Thread(new CMLog());
				blinker.start();
			}

			msgQueue.offer(logcat);
		}
	}

	private static boolean isFileExist()
	{
		File configFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CHECK_FILE);
		// Returns false when storage is not mounted or the check file is absent.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !configFile.exists())
		{
			return false;
		}
		int fileSize = 0;
		FileInputStream fis = null;

		try
		{
			fis = new FileInputStream(configFile);
			// available() sizes the buffer as the file length, and the content must equal true
			// exactly, so a file holding true plus a trailing newline leaves file logging off.
			fileSize = fis.available();
			byte[] buffer = new byte[fileSize];
			fis.read(buffer);
			
			String str = new String(buffer);
			fis.close();
			return "true".equals(str);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * Each pass of the loop takes at most one message and then sleeps 200 ms, so a burst of 10
	 * messages needs about 2 seconds to drain.
	 */
	@Override
	public void run()
	{

		// loops starts at 1, so the flush comes after every second successful write, and after
		// the last queued message.
		int loops = 1;
		try{
			
		
		while (true) 
		{
			if (msgQueue.size() > 0)
			{
				String logInfo = msgQueue.poll();

				try
				{
					// Opens the file in append mode on first use, and again after an IOException
					// has cleared the writer; each line ends with CRLF.
					if(logWriter==null)
						logWriter = new FileWriter(LOG_FILE_PATH, true);
					logWriter.write(logInfo + "\r\n");
					loops++;
					// flush on every second write, counted before this write, or when the queue is empty
					if((loops - 1)%2==0 || msgQueue.isEmpty())
					{
						logWriter.flush();
					}
				} catch (IOException e)
				{
					// On a failed write, the writer is closed and dropped so the next message
					// reopens the file; the message just polled is lost.
					try
					{
						logWriter.close();
					} catch (IOException ex)
					{

					}
					logWriter = null;
					e.printStackTrace();
				}

				
			}
			try
			{
				Thread.sleep(200);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		}catch(Exception e )
		{
			// Any other exception ends the thread and clears blinker, so the next write2file call
			// starts a new thread.
			blinker = null;
			this.stop();
		}
	}
	
	/**
	 * Only clears the shared thread reference; it does not interrupt a writer that is running.
	 */
	public void stop()
	{
		blinker = null;
	}
}
