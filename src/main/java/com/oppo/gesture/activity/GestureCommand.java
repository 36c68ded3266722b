/*
 * Defines command type codes, add or recognise, and the extra key naming them.
 */
package com.oppo.gesture.activity;

public class GestureCommand {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_RECOGINZE = 2;
    public static final String COMMAND = "command";

    int commandType;
}
