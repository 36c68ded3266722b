/*
 * Parses tags saved with gestures, in the form "name,id" or "number,type", and looks up a phone
 * data row by its _id to get its number or display name. Every parser splits at getIndex, which
 * finds the last comma, so commas inside the first part stay in it. Without a comma the text
 * parsers return their input unchanged and the number parsers return -1. Both lookups keep the
 * value from the last matching row, close the cursor in finally, and return what was read so far
 * if the query throws.
 */
package com.oppo.gesture.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class StringUtil
{
    /**
     * 根据手势设置时保存的联系人信息解析出联系人姓名
     * 联系人信息存储的格式为：联系人姓名,联系人id
     * <p>Title: getContactNameByTag</p>
     * @return 联系人姓名
     */
    public static String getContactNameByTag(String s)
    {
        // Example "Ann,Lee,12": the last comma is at 7, so the name is "Ann,Lee". Null or empty
        // input is returned as given.
        String result = s;
        if (s != null && s.length() > 0)
        {
            int index = getIndex(s);
            if (index != -1)
            {
                result = s.substring(0, index);
            }
        }
        return result;
    }
    
    /**
     * 根据手势设置时保存的联系人信息解析出联系人id
     * 联系人信息存储的格式为：联系人姓名,联系人id
     * <p>Title: getContactIdByTag</p>
     * @return 联系人id，默认为-1
     */
    public static int getContactIdByTag(String s)
    {
        int result = -1;
        if (s != null && s.length() > 0)
        {
            int index = getIndex(s);
            if (index != -1)
            {
                // The end index equals the string length, so this takes all of the text after the
                // comma. Example "Bob,42": index 3, tail length 2, substring(4, 6) = "42" → 42. A
                // tail like "" or "x" fails to parse and leaves -1.
                int idLength = s.substring(index + 1).length();
                String id = s.substring(index + 1, index + idLength + 1);
                try
                {
                    result = Integer.parseInt(id);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    
    /**
     * 根据手势设置时保存的联系人信息解析出联系人号码
     * 联系人信息存储的格式为：联系人号码,联系人类型
     * <p>Title: getContactNumberByInfo</p>
     * @return 联系人号码
     */
    public static String getContactNumberByInfo(String s) 
    {
        String result = s;
        if (s != null && s.length() > 0)
        {
            int index = getIndex(s);
            if (index != -1)
            {
                // Example "555,2" yields the number "555"; a string without a comma comes back
                // whole.
                result = s.substring(0, index);
            }
        }
        return result;
    }
    
    /**
     * 根据手势设置时保存的联系人信息解析出联系人类型
     * 手机/座机/家庭电话/工作电话/其他
     * 联系人信息存储的格式为：联系人号码,联系人类型
     * <p>Title: getContactTypeByInfo</p>
     * @return 联系人号码类别，默认-1
     */
    public static int getContactTypeByInfo(String s){
        int result = -1;
        if (s != null && s.length() > 0)
        {
            int index = getIndex(s);
            if (index != -1)
            {
                int typeLength = s.substring(index + 1).length();
                String type = s.substring(index + 1, index + typeLength + 1);
                try
                {
                    // Example "555,2" yields type 2; a missing or non-numeric tail leaves the
                    // default -1.
                    result = Integer.parseInt(type);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    
    /**  
     * 功能：通过号码记录ID获取其电话号码  
     */    
    public static String getNumber(Context context,int phoneId)
    {    
        String number = null;    
        Cursor phonecursor = null;
        

        try{    
          // Only the NUMBER column is projected, and the id is passed as a bound selection
          // argument.
          phonecursor = context.getContentResolver().query(Phone.CONTENT_URI,   
                  new String[] {Phone.NUMBER}, "_id = ?",new String[]{Integer.toString(phoneId)},null);    
            String phoneNumber = null;
            if (phonecursor != null && phonecursor.moveToFirst())     
            {    
                // If several rows match, each one overwrites number, so the last row's value is
                // returned.
                while (phonecursor.isAfterLast() == false)     
                {    
                    // 得到联系人的电话号码         
                    phoneNumber = phonecursor.getString(0);
                    number = phoneNumber;
                    phonecursor.moveToNext();     
                }
            }               
        }catch(Exception e){
            // Returning here still runs the finally block, so the cursor is closed on the error
            // path too.
            return number;
        }finally{
            if(phonecursor != null && !phonecursor.isClosed()) {
                phonecursor.close();
            }
        }
        return number;
        
    }

    /**  
     * 功能：通过号码记录ID获取联系人姓名  
     */    
    public static String getName(Context context,int phoneId)
    {    
        String name = null;    
        Cursor phonecursor = null;
        

        try{    
          // A null projection fetches all columns so display_name can be looked up by name; the id
          // is an int joined into the selection text.
          phonecursor = context.getContentResolver().query(Phone.CONTENT_URI,   
                  null, "_id = "+phoneId,null,null);    
            if (phonecursor != null && phonecursor.moveToFirst())     
            {    
                while (phonecursor.isAfterLast() == false)     
                {
                    // The column index is looked up on every row although it is the same for all
                    // rows of one cursor.
                    int index_name = phonecursor.getColumnIndex("display_name");
                    // 得到联系人名称    
                    name = phonecursor.getString(index_name);
                    phonecursor.moveToNext();     
                }
            }               
        }catch(Exception e){
            return name;
        }finally{
            if(phonecursor != null && !phonecursor.isClosed()) {
                phonecursor.close();
            }
        }
        return name;
        
    }

    /**
     * Repeats indexOf from one past the previous hit until none is found and keeps the last hit.
     * Example "a,b,c": hits at 1 and 3, then -1, so it returns 3. Null, empty or comma-free input
     * gives -1.
     */
    public static int getIndex(String s)
    {
        if (s == null || s.length() == 0)
        {
            return -1;
        }

        int lastIndex = -1;

        int index = -1;
        do
        {
            index = s.indexOf(",", index + 1);
            if (index != -1)
            {
                lastIndex = index;
            }
        }
        while (index != -1);

        return lastIndex;
    }
    
}
