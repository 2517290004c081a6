package com.bytedance.ttgame.tob.optional.datalink.api;

/** Stand-in for the host SDK's data-link service interface (a host program's SDK, not served). */
public interface IDataLinkService {
    boolean onGameActive();

    boolean onAccountRegister(String uid);

    boolean onRoleRegister(String uid, String roleId);

    boolean onAccountLogin(String uid, long remainTime);

    boolean onRoleLogin(String uid, String roleId, long remainTime);

    boolean onPay(String tradeNo, String uid, String roleId, long payMoney, String currency,
                  String productId, String productName);
}
