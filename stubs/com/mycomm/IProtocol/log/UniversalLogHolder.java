/*
 * Stand-in for com.mycomm.IProtocol.log.UniversalLogHolder, a library no registry serves: hands
 * each level on to java.util.logging (d and v are FINE and FINER, hidden by default).
 */
package com.mycomm.IProtocol.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class UniversalLogHolder {

    public static void d(String tag, String msg) {
        Logger.getLogger(tag).log(Level.FINE, msg);
    }

    public static void e(String tag, String msg) {
        Logger.getLogger(tag).log(Level.SEVERE, msg);
    }

    public static void w(String tag, String msg) {
        Logger.getLogger(tag).log(Level.WARNING, msg);
    }

    public static void i(String tag, String msg) {
        Logger.getLogger(tag).log(Level.INFO, msg);
    }

    public static void v(String tag, String msg) {
        Logger.getLogger(tag).log(Level.FINER, msg);
    }
}
