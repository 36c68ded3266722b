/*
 * Holds the fixed integer arrays that GestureCreator passes to GestureBean to build each
 * predefined gesture shape.
 */
package com.oppo.gestureguide.custom.construct;

/**
 * Arrays given to addCircle have three values, and those given to addBasic have an even count;
 * every value lies between 0 and 500. The fields are public, static and not final, so writing to
 * an element changes every gesture built afterwards.
 */
public class PaintBean {
        // -- 绘制手势点应该在这里设定
        public static int[] DOUBLE_TOUCH_1 = new int[] { 250, 250, 20 };
        public static int[] DOUBLE_TOUCH_2 = new int[] { 250, 250, 30 };
        public static int[] CIRCLE = new int[] { 250, 250, 250 };
        public static int[] WORD_V = new int[] { 0, 0, 250, 500, 500, 0 };
        public static int[] WORD_V_UP = new int[] { 0, 500, 250, 0, 500, 500 };
        public static int[] WORD_V_LEFT = new int[] { 500, 0, 0, 250, 500, 500 };
        public static int[] WORD_V_RIGHT = new int[] { 0, 0, 500, 250, 0, 500 };
        // 获取W 的数据
        public static int[] WORD_W = new int[] { 0, 0, 125, 350, 250, 0, 375, 350, 500, 0 };
        // 获取M 的数据
        public static int[] WORD_M = new int[] { 0, 500, 125, 0, 250, 500, 375, 0, 500, 500 };

        public static int[] WORD_SWIP_UP = new int[] { 250, 500, 250, 0 };
        public static int[] WORD_SWIP_DOWN = new int[] { 250, 0, 250, 500 };
        public static int[] WORD_SWIP_LEFT = new int[] { 500, 250, 0, 250 };
        public static int[] WORD_SWIP_RIGHT = new int[] { 0, 250, 500, 250 };
        public static int[] DOWN_WARD_1 = new int[] { 200, 0, 200, 500 };
        public static int[] DOWN_WARD_2 = new int[] { 300, 0, 300, 500 };

        /**
         * ARROW_LEFT and ARROW_RIGHT hold the same values as WORD_V_LEFT and WORD_V_RIGHT but are
         * separate arrays.
         */
        public static int[] ARROW_LEFT = new int[] { 500, 0, 0, 250, 500, 500 };
        public static int[] ARROW_RIGHT = new int[] { 0, 0, 500, 250, 0, 500 };
        
        public static int[] CIRCLE_HEART = new int[] { 250, 250, 100 };
        public static int[] HEART = new int[] { 250, 250, 50 };
}
