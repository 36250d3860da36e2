/*
 * Holds one shared Request.YesLog that the request classes pass to the HTTP engine; each of its
 * five levels forwards the message to the UniversalLogHolder method of the same level.
 */
package com.dorrira.cloud.JCloud.SDK.utils;

import com.mycomm.IProtocol.log.UniversalLogHolder;
import com.mycomm.YesHttp.core.Request;

public class YesLog {

    public static Request.YesLog yeslog = new Request.YesLog() {
        @Override
        public void w(String string) {
            // getClass() is the anonymous logger class, whose simple name is empty, so every tag
            // this logger writes is empty.
            UniversalLogHolder.w(getClass().getSimpleName(), string);
        }

        @Override
        public void e(String string) {
            UniversalLogHolder.e(getClass().getSimpleName(), string);
        }

        @Override
        public void d(String string) {
            UniversalLogHolder.d(getClass().getSimpleName(), string);
        }

        @Override
        public void i(String string) {
            UniversalLogHolder.i(getClass().getSimpleName(), string);
        }

        @Override
        public void v(String string) {
            UniversalLogHolder.v(getClass().getSimpleName(), string);
        }
    };
}
