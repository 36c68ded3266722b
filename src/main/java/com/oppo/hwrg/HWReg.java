/*
 * Wraps a native recognizer of stroke sequences, held as one process-wide instance. Creating the
 * instance first makes sure an app-private copy of the bundled dictionary asset exists with the
 * asset's length. It then passes that path to nativeInit and keeps the returned native handle.
 * read passes an input stroke array and an output buffer to the native side through that handle.
 * destroy or instanceDestroy releases the handle, after which read on that instance throws
 * IllegalStateException.
 */
package com.oppo.hwrg;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HWReg {
	public static final String TAG = HWReg.class.getSimpleName();

	private static volatile HWReg sInstance;

	/**
	 * End marker used in the input arrays, as in TEST_INPUT. MAX_CANDINATES sets the minimum
	 * output buffer size.
	 */
	public static final short STROKEENDMARK = -1;
	public static final int MAX_CANDINATES = 10;

	public static short[] TEST_INPUT = new short[] {
		16, 16, 32, 16, STROKEENDMARK, 0,
		16, 32, 32, 32, STROKEENDMARK, 0,
		16, 48, 32, 48, STROKEENDMARK, 0,
		STROKEENDMARK, STROKEENDMARK
	};

	static {
		// Runs when the class is first initialized, so the native methods are bound before any
		// constructor calls nativeInit.
		System.loadLibrary("hwrg");
	}

	private String mDictionaryPath;

	// pointer of native object reference
	private int mNativeObject;
	/**
	 * Expected dictionary size, taken from the asset; stays 0 if the asset cannot be opened.
	 */
	private int mAssetsDicFilelength;

	/**
	 * checkDictionary must run first because it sets mDictionaryPath, which nativeInit uses.
	 */
	private HWReg(Context appContext) {
		checkDictionary(appContext);
		mNativeObject = nativeInit(mDictionaryPath);
	}

	public boolean isAvailable() {

		// dictionary file length check.
		boolean isDicFileAvailable = false;
		if (mDictionaryPath != null) {
			File dicFile = new File(mDictionaryPath);
			if (dicFile.length() == mAssetsDicFilelength) {
				isDicFileAvailable = true;
			} else {
				isDicFileAvailable = false;
			}
		}
		// True only when the native handle is non-zero and the copied dictionary is exactly as
		// long as the asset.
		return !(mNativeObject == 0 || !isDicFileAvailable);
	}

	private void checkAvailable() {
		if (mNativeObject == 0) throw new IllegalStateException();
	}

	private void checkOutputLength(short[] output) {
		// Requires at least 2 * 10 = 20 shorts.
		if (output.length < MAX_CANDINATES * 2) //buff must enough to store the result
		{
			throw new IllegalStateException("buffer.length <= MAX_CANDINATES * 2");
		}
	}

	public void destroy() {
		if (mNativeObject != 0) {
			nativeDestroy(mNativeObject);
			mNativeObject = 0;
		}
	}
	/**
	 * 接口：输入笔顺序列
	 */
	public int read(short[] input, short[] output) {
        checkAvailable();
        checkOutputLength(output);
        return nativeRead(mNativeObject, input, output);
	}

	private void checkDictionary(Context appContext) {
		AssetManager am = appContext.getAssets();
		InputStream is = null;
		try {
			is = am.open("Dic_JF.bin");
			// available() is taken as the asset's total length.
			mAssetsDicFilelength = is.available();
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		File dest = new File(appContext.getFilesDir(), "Dic_JF.bin");
		mDictionaryPath = dest.getAbsolutePath();
		// Recopies when the file is missing or its length differs, such as after an incomplete
		// earlier copy.
		if (!dest.exists() || mAssetsDicFilelength != dest.length()) {
			copyDictionary(appContext, dest);
		}
	}

	/**
	 * Overwrites dest from the asset. An IOException is logged and swallowed, so a short file is
	 * left for isAvailable to detect.
	 */
	private void copyDictionary(Context appContext, File dest) {
		AssetManager am = appContext.getAssets();
		InputStream is = null;
		OutputStream os = null;
		try {
			is = am.open("Dic_JF.bin");
			os = new FileOutputStream(dest);
			copy(is, os);
		} catch (IOException e) {
            Log.e(TAG, "Directionary Exception: " + e.toString());
        } finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buff = new byte[64 * 1024];
		int length = 0;
		// Copies in 64 KiB chunks until read returns -1 at the end of the stream.
		while ((length = is.read(buff)) > 0) {
			os.write(buff, 0, length);
		}
	}

	private native void nativeDestroy(int nativeObject);

	private native int nativeInit(String dicPath);

	private native int nativeRead(int nativeObject, short[] input, short[] output);

	/**
	 * Uses double-checked locking; the volatile field makes a fully built instance visible to
	 * other threads. The context is used only when the instance is first created.
	 */
	public static HWReg getInstance(Context context) {
		if (sInstance == null) {
			synchronized (HWReg.class) {
				if (sInstance == null) {
					sInstance = new HWReg(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * Frees the native object and clears the singleton, so the next getInstance creates and
	 * initializes a new one.
	 */
	public static void instanceDestroy() {
		if (sInstance != null) {
			synchronized (HWReg.class) {
				if (sInstance != null) {
					sInstance.destroy();
					sInstance = null;
				}
			}
		}
	}
}
