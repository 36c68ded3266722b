/*
 * Keeps gestures in a library file named "gestures" inside the app's "mediaFiles" directory,
 * opened world-readable, and flattens a gesture into a short array of stroke coordinates.
 * getLibrary creates the file on first use and hands back a library over it; saveGestures goes
 * through getLibrary and then loads, adds and saves. setReadable re-grants read access on that
 * same file. The last two methods call system services to collapse the status bar panels and to
 * dismiss the keyguard.
 */
package com.oppo.gesture.util;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureStroke;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.IWindowManager;

import com.android.internal.statusbar.IStatusBarService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GestureUtil
{
    public static Gesture mGesture = null;

    public static GestureLibrary getLibrary(Context context)
    {
        // The directory and file path are built the same way in setReadable, so both methods act
        // on one file.
        File mediaFile = context.getDir("mediaFiles", Context.MODE_WORLD_READABLE);
        File gesturesFile = new File(mediaFile.getAbsolutePath(), "gestures");
        if(!gesturesFile.exists())
        {
            try
            {
                gesturesFile.createNewFile();
                // setReadable(true, false) grants read access to every user, not only the owner,
                // so other processes can open the file.
                gesturesFile.setReadable(true,false);
            }
            catch (IOException e)
            {
                // A failed create is only printed; the library is still returned for the path,
                // whether or not the file exists.
                e.printStackTrace();
            }
        }

        return GestureLibraries.fromFile(gesturesFile);
    }
    
    public static void setReadable(Context context)
    {
        File mediaFile = context.getDir("mediaFiles", Context.MODE_WORLD_READABLE);
        File gesturesFile = new File(mediaFile.getAbsolutePath(), "gestures");
        if(gesturesFile.exists()){
            gesturesFile.setReadable(true,false);
        }
    }
    
    public static boolean saveGestures(Context context,String name,Gesture gesture){

        boolean saved = false;
        GestureLibrary store = getLibrary(context);
        if (store != null) {
            // load() first pulls in the entries already stored, so save() writes the old gestures
            // plus the new one instead of only the new one.
            store.load();
            store.addGesture(name, gesture);
            saved = store.save();
        }
        return saved;
    }
    
    /**
     * Each stroke's x,y floats come first, then a -1,0 pair; the array ends with -1,-1. Example:
     * one stroke (10.7,20.2),(30,40) gives size 4+2+2 = 8 and [10,20,30,40,-1,0,-1,-1].
     */
    public static short[] getGestureShort(Gesture gesture){
        int size = 0;
        
        ArrayList<GestureStroke> strokes = gesture.getStrokes();
        
        for (GestureStroke stroke : strokes)
        {
            size +=stroke.points.length +2;
        }
        
        size += 2;
        short[] data = new short[size];
        int i = 0;
        for (GestureStroke stroke : strokes)
        {
            for(float point: stroke.points){
                // The cast drops the fraction, and coordinates outside the short range do not keep
                // their value.
                data[i++] = (short) point;                   
            }
            data[i++] = -1;
            data[i++] = 0;
        }
        
        data[i++] = -1;
        data[i++] = -1;
        return data;
    }

    /**
     * 关闭状态栏通知
     * <p>Title: closeNotification</p>
     */
    public static void closeNotification()
    {
        IStatusBarService statusBarService  = IStatusBarService.Stub.asInterface(ServiceManager.getService(Context.STATUS_BAR_SERVICE));
        try {
            // Any failure here, including a missing service, is only printed.
            statusBarService.collapsePanels();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    public static void closeStatusBar(){
        try
        {
            // This asks the window manager to dismiss the keyguard; only RemoteException is
            // caught.
            IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE)).dismissKeyguard(null, null);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }
}
