package com.oppo.gesture.construct;

public class PaintBean {
    public static int WORD_V[] = {
            0, 0/* top */,
            250, 500/* bottom */,
            500, 0/* top */
    };

    public static int WORD_W[] = {
            0, 0/* top */,
            125, 350/* bottom */,
            250, 0/* top */,
            375, 350/* bottom */,
            500, 0/* top */
    };

    public static int CIRCLE[] = { /* center X,Y */
            250, 250
            /* radius */
            , 250
    };

    public static int CIRCLE_HEART[] = { /* center X,Y */
            250, 250
            /* heart unit */
            , 100
    };

    public static int HEART[] = { /* center X,Y */
            250, 250
            /* heart unit */
            , 50
    };

}
