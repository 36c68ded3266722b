/*
 * Keeps gesture state and package-name lists as small XML files in a writable data directory,
 * seeded once from default copies in a system directory. Every file has a "gs" root with "p"
 * elements whose "att" attribute holds a package name or, in the status file, "true" or "false".
 * initGestureFile copies the defaults using the readers and writers below, guarded by a
 * SharedPreferences flag. savePackageNameList and setStatus write files, getPackageNameList and
 * getStatus read them, and isInFilterList rereads the not-display list on each call.
 */
package com.oppo.gesture.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 读取与写入状态文件及包名列表
 */
public class AppGestureUtils {
    private static final String TAG = "stork AppGestureUtils";
    /**
     * The device.root system property is prepended to both directories; when it is unset the
     * prefix is empty and the path starts at /data.
     */
    public static final String IAP_DIR = System.getProperty("device.root", "") + "/data/data_Intrated/";
    public static final String IAP_INIT_DIR = System.getProperty("device.root", "") + "/system/etc/";
    public static final String KEYPATH = "keywhitelist.xml";
    public static final String IS_FIRST_START = "is_first_start";
    public static final String LRPATH = "LRwhitelist.xml";
    public static final String TBPATH = "TBwhitelist.xml";
    public static final String STATUS_PATH = "intrated_sts.xml";
    public static final String LR_DEFAULT_PATH = "LRdefaultlist.xml";
    public static final String TB_DEFAULT_PATH = "TBdefaultlist.xml";
    public static final String NOT_DISPLAY_PATH = "notdisplaylist.xml";
    /**
     * These File objects are built once when the class loads, so later changes to device.root do
     * not move them.
     */
    public static final File STATUSFILE = new File(IAP_DIR + STATUS_PATH);
    public static final File KEYFILE = new File(IAP_DIR + KEYPATH);
    public static final File LRFILE = new File(IAP_DIR + LRPATH);
    public static final File TBFILE = new File(IAP_DIR + TBPATH);
    //init xml
    public static final File INIT_STATUSFILE = new File(IAP_INIT_DIR + STATUS_PATH);
    public static final File INIT_KEYFILE = new File(IAP_INIT_DIR + KEYPATH);
    public static final File INIT_LRFILE = new File(IAP_INIT_DIR + LRPATH);
    public static final File INIT_TBFILE = new File(IAP_INIT_DIR + TBPATH);
    /**
     * initGestureFile seeds LRFILE and TBFILE from these two default lists.
     */
    public static final File INIT_LR_DEFAULT_FILE = new File(IAP_INIT_DIR + LR_DEFAULT_PATH);
    public static final File INIT_TB_DEFAULT_FILE = new File(IAP_INIT_DIR + TB_DEFAULT_PATH);
    public static final File INIT_NOT_DISPLAY_FILE = new File(IAP_INIT_DIR + NOT_DISPLAY_PATH);

    /**
     * Seeds the writable files once per preference store: the flag is set to false and committed
     * before any copying, so a copy that fails is not retried on later calls.
     */
    public static void initGestureFile(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isFirstStart = sp.getBoolean(IS_FIRST_START, true);
        Log.i(TAG, "initGestureFile isFirstStart: " + isFirstStart);
        if (isFirstStart) {
            SharedPreferences.Editor spEd = sp.edit();
            spEd.putBoolean(IS_FIRST_START, false);
            spEd.commit();
            // A missing default file still yields a written target: getStatus gives false and
            // getPackageNameList an empty list, so the target holds "false" or an empty "gs" root.
            boolean status = getStatus(INIT_STATUSFILE);
            setStatus(status, STATUSFILE);
            List<String> packageNameList = getPackageNameList(INIT_KEYFILE);
            savePackageNameList(packageNameList, KEYFILE);
            packageNameList = getPackageNameList(INIT_LR_DEFAULT_FILE);
            savePackageNameList(packageNameList, LRFILE);
            packageNameList = getPackageNameList(INIT_TB_DEFAULT_FILE);
            savePackageNameList(packageNameList, TBFILE);
        }
    }

    /**
     * 保存包名到file
     *
     * @param packageNameList
     * @param file
     */
    public static void savePackageNameList(List<String> packageNameList, File file) {
        // Creates missing parent directories and the file; a createNewFile failure is only printed
        // and the write below is still attempted.
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream outputStream = null;
        try {
            // Opening the stream truncates the file, so the list replaces earlier contents; a null
            // list throws inside the try, is logged, and leaves the file truncated with no
            // entries.
            outputStream = new FileOutputStream(file);
            XmlSerializer out = Xml.newSerializer();
            out.setOutput(outputStream, "utf-8");

            out.startDocument(null, true);
            out.startTag(null, "gs");
            // Null entries are skipped, so ["a", null, "b"] becomes two "p" elements with att "a"
            // and "b".
            for (int i = 0; i < packageNameList.size(); i++) {
                String packageName = packageNameList.get(i);
                if (packageName != null) {
                    out.startTag(null, "p");
                    out.attribute(null, "att", packageName);
                    out.endTag(null, "p");
                }
            }
            out.endTag(null, "gs");
            out.endDocument();
        } catch (Exception e) {
            Log.e(TAG, "savePackageNameList save error!");
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "savePackageNameList outputStream close error");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取本地保存的包名集合
     *
     * @param file
     * @return
     */
    public static List<String> getPackageNameList(File file) {
        // Always returns a new list: empty when the file is missing, and holding any names read
        // before a parse error when one occurs.
        List<String> packageNameList = new ArrayList<String>();
        if (!file.exists()) {
            Log.e(TAG, "getPackageNameList error: file not exit: " + file);
            return packageNameList;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration.
            parser.setInput(inputStream, null);
            int eventType;
            // Reads events until END_DOCUMENT; every "p" start tag anywhere in the tree
            // contributes its "att" value, duplicates and order kept, and "p" tags without "att"
            // are ignored.
            do {
                eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("p".equals(tagName)) {
                            String packageName = parser.getAttributeValue(null, "att");
                            if (packageName != null) {
                                packageNameList.add(packageName);
                            }
                        }
                }
            } while (eventType != XmlPullParser.END_DOCUMENT);

        } catch (Exception e) {
            Log.e(TAG, "getPackageNameList parse error!");
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "getPackageNameList inputStream close error");
                    e.printStackTrace();
                }
            }
        }
        return packageNameList;
    }

    /**
     * Replaces the file with one "p" element whose att is "true" or "false", creating directories
     * and file as savePackageNameList does.
     */
    public static void setStatus(boolean status, File file) {
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            XmlSerializer out = Xml.newSerializer();
            out.setOutput(outputStream, "utf-8");

            out.startDocument(null, true);
            out.startTag(null, "gs");
            String sts = "false";
            if (status) {
                sts = "true";
            }
            out.startTag(null, "p");
            out.attribute(null, "att", sts);
            out.endTag(null, "p");
            out.endTag(null, "gs");
            out.endDocument();
        } catch (Exception e) {
            Log.e(TAG, "setStatus set error");
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "setStatus outputStream close error");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false when the file is missing or unreadable.
     */
    public static boolean getStatus(File file) {
        if (!file.exists()) {
            Log.e(TAG, "getStatus error: file not exit: " + file);
            return false;
        }

        boolean status = false;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, null);
            int eventType;
            do {
                eventType = parser.next();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        // Each "p" with an att overwrites the result, so the last one wins, and
                        // any value other than exactly "true", such as "TRUE", gives false.
                        if ("p".equals(tagName)) {
                            String statusStr = parser.getAttributeValue(null, "att");
                            if (statusStr != null) {
                                if (statusStr.equals("true")) {
                                    status = true;
                                } else {
                                    status = false;
                                }
                            }
                        }
                }
            } while (eventType != XmlPullParser.END_DOCUMENT);
        } catch (Exception e) {
            Log.e(TAG, "getStatus parse error!");
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "getStatus inputStream close error");
                    e.printStackTrace();
                }
            }
        }
        return status;
    }

    /**
     * return is or not in the filter list.
     *
     * @param packageName
     * @return
     */
    public static boolean isInFilterList(String packageName) {
        // A null or empty name returns false after logging; otherwise the not-display file is
        // parsed on every call and matched exactly and case-sensitively, and a missing file gives
        // false.
        boolean isIn = false;
        if (!TextUtils.isEmpty(packageName)) {
            List<String> packageNameList = getPackageNameList(INIT_NOT_DISPLAY_FILE);
            for (int i = 0; i < packageNameList.size(); i++) {
                if (packageName.equals(packageNameList.get(i))) {
                    isIn = true;
                    break;
                }
            }
        } else {
            Log.e(TAG, "error: isInFilterList packageName is empty");
        }

        return isIn;
    }
}
