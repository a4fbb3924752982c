/*
 * Appends timestamped debug lines to a text file in the app's private files directory, reads that
 * file back with a resource string appended, and deletes it. Every public entry point does
 * nothing, or returns null, unless UVANConfig.DEBUG is true. One shared instance, created lazily
 * with the application context, serves all callers. Its methods are synchronized on that instance,
 * so writes, reads and deletes of the file never interleave.
 */
package com.quararex.uvanmobile.util;

import android.content.Context;

import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANApplication;
import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.core.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UVANLogger implements Constants {

	private static final String TAG = "UVANLogger";

	private static UVANLogger m_instance = null;

	/**
	 * Builds the instance on the first call from UVANApplication.getContext(), so that context
	 * must already exist by then; later calls return the same object.
	 */
	public static UVANLogger getInstance() {
		if (m_instance == null) {
			UVANLogger.m_instance = new UVANLogger(UVANApplication.getContext());
			return m_instance;
		} else {
			return m_instance;
		}
	}

	Context m_context;

	private UVANLogger(Context context) {
		m_context = context;
	}

	/**
	 * Each call adds one line shaped like "<timestamp> Net: timeout" for addLog("Net", "timeout").
	 */
	public synchronized void addLog(String strTag, String strMessage) {
		if (UVANConfig.DEBUG)
			this.writeFile("default_log.txt",
					String.format("%s: %s", strTag, strMessage));
	}

	/**
	 * Opens the file in append mode on every call and closes it again, so each line reaches disk
	 * before the method returns. The date pattern ends in a space that separates the timestamp
	 * from the message. An IOException is printed and swallowed, so a failed write loses only that
	 * line.
	 */
	private synchronized void writeFile(String fileName, String data) {
		try {
			String fullName = new StringBuilder(m_context.getFilesDir()
					.getAbsolutePath()).append(File.separator).append(fileName)
					.toString();
			BufferedWriter buf = new BufferedWriter(new FileWriter(
					fullName, true));
			String currentTimeString = new SimpleDateFormat(
					"yyyy.MM.dd HH:mm:ss ").format(new Date());
			buf.write(currentTimeString, 0, currentTimeString.length());
			buf.write(data, 0, data.length());
			buf.newLine();

			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callers must handle null, which is returned whenever DEBUG is off.
	 */
	public synchronized String getDefaultLog() {
		if (UVANConfig.DEBUG)
			return this.readFile("default_log.txt").concat(
					m_context.getString(R.string.email_tail));
		else
			return null;
	}

	/**
	 * Re-adds "\n" after every line that readLine strips, so non-empty output always ends in a
	 * newline. A missing file is caught and yields an empty string rather than an exception. The
	 * reader is closed in finally only if it was opened.
	 */
	private synchronized String readFile(String fileName) {
		String strBuffer = new String();

		BufferedReader bufferedReader = null;

		try {
			String fullName = new StringBuilder(m_context.getFilesDir()
					.getAbsolutePath()).append(File.separator).append(fileName)
					.toString();
			FileReader fileReader = new FileReader(fullName);
			bufferedReader = new BufferedReader(fileReader);
			String line = null;
			while (true) {
				line = bufferedReader.readLine();
				if (line == null) {
					break;
				}
				strBuffer = strBuffer.concat(new StringBuilder(line).append(
						"\n").toString());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return strBuffer;
	}

	public synchronized void cleanDefaultLog() {
		if (UVANConfig.DEBUG)
			this.removeFile("default_log.txt");
	}

	/**
	 * The boolean result of delete is ignored, so removing a file that does not exist is silently
	 * a no-op.
	 */
	private synchronized void removeFile(String dir) {
		String appDir = m_context.getFilesDir().getAbsolutePath();
		File cleanFile = new File(appDir, dir);
		cleanFile.delete();
	}
}
