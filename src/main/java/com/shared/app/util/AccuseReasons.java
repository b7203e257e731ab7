package com.shared.app.util;

/**
 * Report reasons offered by the report screen, in list order. The code is what accuse.ins
 * receives as accuse_reason; a picked reason always has a code of 1 or more.
 */
public class AccuseReasons {

    public static class Reason {
        public final int code;
        public final String name;

        public Reason(int code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    // The same reasons, in the same order, as app.util.ReportDialog offers.
    public static final Reason[] reasons = {
            new Reason(1, "다른 가수 비난"),
            new Reason(2, "욕설 및 불쾌한 내용"),
            new Reason(3, "관련 없는 광고성 내용"),
            new Reason(4, "음란하거나 선정적 내용"),
            new Reason(5, "기타 부적절한 내용"),
    };

    /** The code of the reason at a list position. */
    public static int getCode(int position) {
        return reasons[position].code;
    }
}
