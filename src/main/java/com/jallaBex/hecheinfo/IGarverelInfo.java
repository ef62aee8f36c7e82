/*
 * Declares the asynchronous server requests that GarverelInfoUtil implements; each returns nothing
 * and hands the response text to its Callback.CommonCallback.
 */
package com.jallaBex.hecheinfo;

import org.xutils.common.Callback;

public interface IGarverelInfo {
    void  gethomeImg(String userNumber,Callback.CommonCallback<String> callBack);
    void  selectCityByGood(String userNumber,Callback.CommonCallback<String> callBack);
   void getHechelist(String usernumber,String city,int currentPage,int pageSize,int state,Callback.CommonCallback<String> callBack);
   void findGoodById(String usernumber,int goodid, Callback.CommonCallback<String> callBack);
   void seachGarverel(String cityName,String userNumber,int currentPage,int pageSize,int periods, Callback.CommonCallback<String> callBack);
   /**
    * passWord is the plain payment password; GarverelInfoUtil hashes it before sending.
    */
   void creatOrder(String userNumber, int type,int goodId,int buyCount,int location,int payStyle,String passWord,Callback.CommonCallback<String> callBack);
   void gethecheInfo(String usernumber,int goodId,Callback.CommonCallback<String> callBack);
}
