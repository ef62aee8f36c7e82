/*
 * Declares the account-area server calls: orders and order counts, user collects, bank cards,
 * wallet and bills, withdrawals, balance payment, pay password and user info. MyGarverelUtil
 * implements each as one JSON POST carrying userNumber, with the result delivered as raw text to a
 * CommonCallback.
 */
package com.jallaBex.myheche;

import org.xutils.common.Callback;

public interface IMyGarverel {
    /**
     * 获取订单
     */
    void getorderList(String userNumber, int state, int currentPage, int pageSize, Callback.CommonCallback<String> callBack);

    /**
     * 获取用户关注列表
     *
     * @param userNumber
     * @param currentPage
     * @param pageSize
     * @param callBack
     */
    void getuserGuanzhu(String userNumber, int currentPage, int pageSize, Callback.CommonCallback<String> callBack);

    /**
     * 添加关注
     */
    void addGuanzhu(String userNumber, int goodId, Callback.CommonCallback<String> callBack);

    /**
     * 添加银行卡
     */
    void addUserBank(String userNumber, String mobile, String number, String user, String bankName, Callback.CommonCallback<String> callBack);

    /**
     * 删除关注
     */
    void delGuanzhu(String userNumber, int goodId, Callback.CommonCallback<String> callBack);

    /**
     * MyGarverelUtil sends payPwd through MD5.toMd5 and upper-cases it, as it does in every method
     * that takes a pay password.
     */
    void setUserPaypwd(String userNumber, String payPwd, Callback.CommonCallback<String> callBack);

    void selectBankByUserId(String userNumber, Callback.CommonCallback<String> callBack);

    /**
     * 删除银行卡
     */
    void deleteBankById(String userNumber, int bankId, Callback.CommonCallback<String> callBack);

    /**
     * 提现
     */
    void insertUserWithdraw(String userNumber, int bankId, double money, String payPwd, Callback.CommonCallback<String> callBack);

    /**
     * payStyle and orderId are sent unchanged. Only payPwd is transformed.
     */
    void payOrderBalance(String userNumber, int payStyle, int orderId, String payPwd, Callback.CommonCallback<String> callBack);

    void getGuanzhuNum(String userNumber, Callback.CommonCallback<String> callBack);

    void findWalletByUserId(String userNumber, Callback.CommonCallback<String> callBack);

    void delBillById(String userNumber, int billId, Callback.CommonCallback<String> callBack);

    void findUserAuthenInfo(String userNumber, Callback.CommonCallback<String> callBack);

    /**
     * code and validateCode are sent together with userNumber to user/updaeUserCode.
     */
    void updaeUserCode(String userNumber, String code, String validateCode, Callback.CommonCallback<String> callBack);

    /**
     * Uses the same userNumber and state keys as getorderList, without paging.
     */
    void selectOrderCount(String userNumber, int state, Callback.CommonCallback<String> callBack);

    void checkUserPayPwd(String userNumber, String payPwd, Callback.CommonCallback<String> callBack);
}
