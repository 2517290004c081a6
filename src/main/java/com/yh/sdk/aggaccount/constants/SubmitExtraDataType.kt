/*
 * Integer codes for game events, from selecting a server to exiting.
 */
package com.yh.sdk.aggaccount.constants

object SubmitExtraDataType {

        const val SELECT_SERVICE: Int = 1;
        const val CREATE_ROLE: Int = 2;
        const val ENTER_GAME: Int = 3;
        const val ROLE_LEVEL_UP: Int = 4;
        const val EXIT_GAME: Int = 5;

}
