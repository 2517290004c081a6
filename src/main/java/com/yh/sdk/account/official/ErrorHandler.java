package com.yh.sdk.account.official;

import com.yh.sdk.account.impl.AccountFacade;

/**
 * What the account does when the server says the session is over: the player is logged out.
 */
public final class ErrorHandler {

    /** The token is no longer valid. */
    public static void handleNotLoggedIn() {
        AccountFacade.getInstance().reset();
    }

    /** The account is gone (deleted from a page). */
    public static void clear() {
        AccountFacade.getInstance().reset();
    }

    /** The account may not play. */
    public static void handleForbidden() {
        AccountFacade.getInstance().reset();
    }
}
