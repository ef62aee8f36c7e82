/*
 * Stores and reads the user number, id, "yue" value, order count and phone in the private
 * "myshare" SharedPreferences file through one lazily created shared object. Each method takes a
 * Context and reopens the preferences file. Save methods write their change with a synchronous
 * commit. The two fields only hold the latest handles and carry no state from one call to the
 * next.
 */
package com.garverel.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Web {
    public static Web instance ;
    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static Web getInstance(){
        if (instance==null){
            instance=new Web();
        }
        return instance;
    }

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    public String getUserNumber(Context context){
        sharedPreferences=context.getSharedPreferences("myshare", Context.MODE_PRIVATE);
        String usernumber=sharedPreferences.getString("usernumber","");
        return usernumber;
    }
    public void saveUserNumber(Context context, String uerNumber) {
        sharedPreferences=context.getSharedPreferences("myshare", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        editor.putString("usernumber",uerNumber);
        // commit writes the change to disk on the calling thread before it returns.
        editor.commit();
    }
    public int getUserId(Context context){
        sharedPreferences=context.getSharedPreferences("myshare", Context.MODE_PRIVATE);
        // The key is spelled "uerId", the same key saveUserId writes; a key that was never written
        // gives 0.
        int userid=sharedPreferences.getInt("uerId",0);
        return userid;
    }
    public void saveUserId(Context context, int uerId) {
        sharedPreferences=context.getSharedPreferences("myshare", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        editor.putInt("uerId",uerId);
        editor.commit();
    }

    public void saveUseryue(Context context,float yue ){
        sharedPreferences=context.getSharedPreferences("myshare", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        editor.putFloat("yue",yue);
        editor.commit();
    }
    public double getUseryue(Context context){
        sharedPreferences=context.getSharedPreferences("myshare", Context.MODE_PRIVATE);
        // The value is stored as a float and widened to double here, so it only has float
        // precision; 00 is just the literal zero default.
        double useryue=sharedPreferences.getFloat("yue",00);
        return useryue;
    }

    public int getUserorder(Context context){
        sharedPreferences=context.getSharedPreferences("myshare", Context.MODE_PRIVATE);
        // Returns 0 when "ordernum" has never been written to this file.
        int ordernum=sharedPreferences.getInt("ordernum",0);
        return ordernum;
    }

    public void saveUserpwd(Context context, String userPhone,String userPwd) {
        sharedPreferences=context.getSharedPreferences("myshare", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        editor.putString("userPhone",userPhone);
        // The password argument is not stored. The old "userPwd" entry is removed instead, so
        // getUserPwd returns an empty string afterwards until that key is written again.
        editor.remove("userPwd");
        editor.commit();
    }
    public String getUserPhone(Context context){
        sharedPreferences=context.getSharedPreferences("myshare", Context.MODE_PRIVATE);
        String userPhone=sharedPreferences.getString("userPhone","");
        return userPhone;
    }
    public String getUserPwd(Context context){
        sharedPreferences=context.getSharedPreferences("myshare", Context.MODE_PRIVATE);
        String userPwd=sharedPreferences.getString("userPwd","");
        return userPwd;
    }

}
