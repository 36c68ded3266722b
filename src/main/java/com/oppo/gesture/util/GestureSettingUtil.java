/*
 * Shows the guide dialogs for gesture settings. A caller passes one of the integer gesture ids
 * declared below, and showAnmiDiaolog builds an AlertDialog from them: the title and summary come
 * from getItemTitle and getItemSummary, and each id picks its own looping frame animation. For ids
 * that have one, the try button launches a practice activity for result with a gesture id as the
 * request code, and some of these first show a short message through showTimerDiaolog and start
 * the activity two seconds later. A static flag is set when a guide dialog opens and cleared by a
 * shared dismiss listener, which keeps a second guide dialog from stacking on the first. Two
 * further helpers answer device questions from declared system features and SIM slot state.
 */
package com.oppo.gesture.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.ColorOSTelephonyManager;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.gesture.R;
import com.oppo.gestureguide.activity.CaptureActivity;
import com.oppo.gestureguide.activity.OppoGestureAnswerActivity;
import com.oppo.gestureguide.activity.OppoGestureGuideActivity;
import com.oppo.gestureguide.activity.StartBlackScreenXyhActivity;
import com.oppo.gestureguide.activity.StartMultiTouchOpenCamera;
import com.oppo.gestureguide.activity.VolumeControlActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds only static members. The int constants are the shared gesture ids that showAnmiDiaolog,
 * getItemTitle and getItemSummary branch on, so a new id needs a matching branch in all three for
 * its dialog to get a title, a summary and buttons.
 */
public class GestureSettingUtil {

    // 静音
    public static final int GESTURE_TURNMUTE = 0;

    // 拨号
    public static final int GESTURE_DIALING = 1;

    // 接听
    public static final int GESTURE_ANSWER = 2;

    // 免提
    public static final int GESTURE_CHANGE = 3;

    /**
     * Id 4. Its guide dialog has an animation and try and cancel buttons, but the try handler is
     * empty, so pressing try only closes the dialog.
     */
    public static final int GESTURE_PICTURE = 4;

    // 截屏
    public static final int GESTURE_CAPTURE = 5;

    /**
     * Id 6. Its try button shows a two-second message and then starts the black-screen practice
     * activity, with this id as both the extra and the request code.
     */
    public static final int GESTURE_BRIGHT = 6;

    // 智能防误触
    public static final int GESTURE_MISOPERATION = 7;

    // 旋转相机
    public static final int GESTURE_ROTATE_CAMERA = 8;

    // 戴手套
    public static final int GESTURE_GLOVE_MODE = 9;

    // 息屏拍照
    public static final int GESTURE_BLANK_SCREEN_CAMERA = 10;

    /**
     * Id 11. It shares the black-screen practice activity with ids 6 and 10, and that activity
     * tells them apart by the gestureId extra.
     */
    public static final int GESTURE_BLANK_SCREEN_FLASHLIGHT = 11;

    /**
     * Id 12. Its guide dialog has only a confirm button and no animation, so the image view is
     * removed from the layout.
     */
    public static final int GESTURE_BLANK_SCREEN_MUSIC = 12;

    /**
     * Id 13. Its try button launches the multi-touch camera practice activity at once, with no
     * message before it.
     */
    public static final int GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA = 13;

    // 双指控制音量
    public static final int GESTURE_DOUBLE_FINGER_CONTROL_VOLUME = 14;

    // 双指打开相机
    public static final int GESTURE_OPENING_CAMERA = 15;

    // 双击Home键唤醒
    public static final int GESTURE_DOUBLE_TAP_HOME = 16;

    // 手势接听
    public static final int GESTURE_GESTURE_ANSWER = 17;

    // 屏幕悬浮
    public static final int GESTURE_SCREEN_HOVERING = 18;

    // 双指控制模糊效果
    public static final int GESTURE_DOUBLE_FINGER_CONTROL_BLUR = 19;

    /**
     * Ids 20 and up, like 15, have no branch in showAnmiDiaolog, getItemTitle or getItemSummary. A
     * dialog for them opens with no title, no buttons, an empty summary and no image.
     */
    public static final int GESTURE_SMART_PAUSE = 20;

    //滑屏预览
    public static final int GESTURE_SLIDING_PHOTOS = 21;

    //翻页控制
    public static final int GESTURE_FILP_PAGE = 22;

    //滑屏回桌面
    public static final int GESTURE_SLIDING_DESKTOP = 23;

    /**
     * This is the highest declared id, but nothing in this class checks that an id lies in the 0
     * to 24 range. Any other int takes the same empty path as 20 to 24.
     */
    public static final int GESTURE_SIGHT_DETECTION = 24;

    /**
     * True from the moment showAnmiDiaolog starts building a guide dialog until that dialog is
     * dismissed, and while it is true further calls return without doing anything. Being static,
     * the guard spans every activity in the process, and only mDismisslistener clears it.
     */
    private static boolean isPreferenceDialogShow = false;

    /**
     * Shows a plain message dialog and closes it about 2000 ms later from a java.util.Timer. The
     * try-button handlers pair this with a Handler delay of the same 2000 ms, so the practice
     * activity starts around when the message goes away. This dialog has no dismiss listener, so
     * it never touches isPreferenceDialogShow.
     */
    public static void showTimerDiaolog(final Context context, String toast) {
        final Dialog dialog = new AlertDialog.Builder(context).setMessage(toast).create();
        dialog.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                // Each call creates a fresh Timer, and without this cancel the Timer's thread
                // would stay alive waiting for more tasks after its single run.
                timer.cancel();
            }
        }, 2000);
    }

    /**
     * Shared by every guide dialog built in showAnmiDiaolog. Whether the dialog closes by a button
     * press or by being cancelled, it ends in onDismiss, which reopens the guard so the next
     * request can show a dialog.
     */
    private static DialogInterface.OnDismissListener mDismisslistener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            isPreferenceDialogShow = false;
        }
    };

    /**
     * Builds and shows the guide dialog for one gesture id unless one is already open. The context
     * must be an Activity because try buttons call startActivityForResult on it, so results return
     * to that activity's onActivityResult keyed by request code. Each branch sets the title, the
     * buttons and, where there is one, the animation resource. The common tail then creates and
     * shows the dialog, fills in the summary, and either starts the animation or removes the image
     * view.
     */
    public static void showAnmiDiaolog(final Activity context, final int gestureId) {
        if (!isPreferenceDialogShow) {
            // The flag is set before any view is built, so a second call arriving during
            // construction is already turned away.
            isPreferenceDialogShow = true;
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated with no parent and handed to setView as the dialog's content. The summary
            // and image references taken from it stay valid after create and are filled in at the
            // end.
            LinearLayout anmiLayout = (LinearLayout) layoutInflater.inflate(R.layout.oppo_gesture_guide_screen, null);
            final TextView summaryTextView = (TextView) anmiLayout.findViewById(R.id.summary);
            final ImageView imageView = (ImageView) anmiLayout.findViewById(R.id.image);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(anmiLayout);
            // Registering the dismiss listener here is what clears the open-dialog guard. A dialog
            // built without it would leave isPreferenceDialogShow true and block every later guide
            // dialog.
            builder.setOnDismissListener(mDismisslistener);
            // -1 marks that no animation was chosen. Branches that pick a resource replace it, and
            // the tail checks for -1 to decide between animating and removing the image. Example:
            // id 7 sets no resource, so resid stays -1 and the image view is dropped.
            int resid = -1;
            // Both strings are looked up for every id, even when the branch below ignores the
            // title. Unknown ids come back as empty strings, and the summary is shown whatever the
            // branch.
            String title = getItemTitle(context, gestureId);
            String summary = getItemSummary(context, gestureId);
            if (gestureId == GESTURE_TURNMUTE) {
                // Turn-mute guide. Try shows a message, waits two seconds, then opens the generic
                // guide activity with extra gestureId 0; cancel only closes the dialog.
                resid = R.anim.oppo_gesture_guide_turnmute;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The same toast string is used by the answer and gesture-answer
                                // branches.
                                String toast = context.getResources().getString(R.string.turn_mute_toast);
                                showTimerDiaolog(context, toast);
                                // onClick runs on the main thread, so this Handler binds to the
                                // main looper and the delayed launch runs there. The captured
                                // Activity is the one the activity is started from after the
                                // delay.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.putExtra("gestureId", GESTURE_TURNMUTE);
                                        intent.setClass(context, OppoGestureGuideActivity.class);
                                        // The request code equals the gesture id, which lets the
                                        // caller's onActivityResult tell which guide finished.
                                        context.startActivityForResult(intent, GESTURE_TURNMUTE);
                                    }

                                }, 2000);

                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
            } else if (gestureId == GESTURE_DIALING) {
                // Of the branches that open the generic guide activity, dialing is the one that
                // launches straight away, with no message and no delay.
                resid = R.anim.oppo_gesture_guide_dialing;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra("gestureId", GESTURE_DIALING);
                                intent.setClass(context, OppoGestureGuideActivity.class);
                                context.startActivityForResult(intent, GESTURE_DIALING);
                            }

                        })
                        .setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
            } else if (gestureId == GESTURE_ANSWER) {
                // The answer guide shares the turn-mute toast and the generic guide activity, and
                // differs only in the extra and the request code, both 2.
                resid = R.anim.oppo_gesture_guide_answer;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String toast = context.getResources().getString(R.string.turn_mute_toast);
                                showTimerDiaolog(context, toast);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.putExtra("gestureId", GESTURE_ANSWER);
                                        intent.setClass(context, OppoGestureGuideActivity.class);
                                        context.startActivityForResult(intent, GESTURE_ANSWER);
                                    }

                                }, 2000);

                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
            } else if (gestureId == GESTURE_CHANGE) {
                // The hands-free guide shows its own toast string before the delayed launch with
                // id 3.
                resid = R.anim.oppo_gesture_guide_change;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String toast = context.getResources().getString(R.string.hand_free_ring_toast);
                                showTimerDiaolog(context, toast);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.putExtra("gestureId", GESTURE_CHANGE);
                                        intent.setClass(context, OppoGestureGuideActivity.class);
                                        context.startActivityForResult(intent, GESTURE_CHANGE);
                                    }

                                }, 2000);

                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
            } else if (gestureId == GESTURE_PICTURE) {
                // Try and cancel both have empty handlers here, so either button just dismisses
                // the dialog and clears the guard through the dismiss listener.
                resid = R.anim.oppo_gesture_guide_picture;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            } else if (gestureId == GESTURE_CAPTURE) {
                // The capture guide launches its own activity directly and sends no gestureId
                // extra, so the request code 5 is the only marker of which gesture it serves.
                resid = R.anim.oppo_gesture_guide_capture;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(context, CaptureActivity.class);
                                context.startActivityForResult(intent, GESTURE_CAPTURE);
                            }
                        }).setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            } else if (gestureId == GESTURE_BRIGHT) {
                // Double-click-to-wake guide. After the message, the black-screen activity starts
                // with extra and request code 6.
                resid = R.anim.oppo_gesture_guide_bright;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String toast = context.getResources().getString(R.string.black_screen_double_click_toast);
                                showTimerDiaolog(context, toast);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.setClass(context, StartBlackScreenXyhActivity.class);
                                        intent.putExtra("gestureId", GESTURE_BRIGHT);
                                        context.startActivityForResult(intent, GESTURE_BRIGHT);
                                    }

                                }, 2000);

                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
            } else if (gestureId == GESTURE_MISOPERATION) {
                // The misoperation, rotate-camera, glove-mode, blank-screen-music and blur dialogs
                // are informational. Each has one confirm button, no cancel and no animation, so
                // the image view is removed.
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else if (gestureId == GESTURE_ROTATE_CAMERA) {
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else if (gestureId == GESTURE_GLOVE_MODE) {
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else if (gestureId == GESTURE_BLANK_SCREEN_CAMERA) {
                // Black-screen camera guide. It shows a message, waits two seconds, then starts
                // the black-screen activity with extra 10 and request code 10.
                resid = R.anim.oppo_gesture_start_camera_layout;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String toast = context.getResources().getString(R.string.black_screen_start_camera_toast);
                                showTimerDiaolog(context, toast);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.putExtra("gestureId", GESTURE_BLANK_SCREEN_CAMERA);
                                        intent.setClass(context, StartBlackScreenXyhActivity.class);
                                        context.startActivityForResult(intent, GESTURE_BLANK_SCREEN_CAMERA);
                                    }

                                }, 2000);

                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
            } else if (gestureId == GESTURE_BLANK_SCREEN_FLASHLIGHT) {
                // The flashlight guide sends gestureId 11 as the extra, and that value is what the
                // shared black-screen activity sees for this gesture.
                resid = R.anim.oppo_gesture_start_flashlight_layout;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String toast = context.getResources().getString(R.string.black_screen_start_flashlight_toast);
                                showTimerDiaolog(context, toast);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.putExtra("gestureId", GESTURE_BLANK_SCREEN_FLASHLIGHT);
                                        intent.setClass(context, StartBlackScreenXyhActivity.class);
                                        context.startActivityForResult(intent, GESTURE_BLANK_SCREEN_CAMERA);
                                    }

                                }, 2000);
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
            } else if (gestureId == GESTURE_BLANK_SCREEN_MUSIC) {
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else if (gestureId == GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA) {
                // The animation chosen here is the open-camera one, while the launch target is the
                // multi-touch activity, with id 13 as both extra and request code.
                resid = R.anim.oppo_gesture_guide_open_camera;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra("gestureId", GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA);
                                intent.setClass(context, StartMultiTouchOpenCamera.class);
                                context.startActivityForResult(intent, GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA);
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
            } else if (gestureId == GESTURE_DOUBLE_FINGER_CONTROL_VOLUME) {
                // The volume guide sets no animation, so its image view is removed, yet unlike the
                // other animation-less branches it offers try and cancel.
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(context, VolumeControlActivity.class);
                                intent.putExtra("gestureId", GESTURE_DOUBLE_FINGER_CONTROL_VOLUME);
                                // Writes 0 to the double-finger volume setting before the activity
                                // starts, so the setting is already off when the volume activity
                                // opens. Pressing cancel leaves the setting untouched.
                                GestureSettingUtil.setSystemState(context, "oppo_double_finger_control_volume_enabled", false);
                                context.startActivityForResult(intent, GESTURE_DOUBLE_FINGER_CONTROL_VOLUME);
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
            } else if (gestureId == GESTURE_DOUBLE_FINGER_CONTROL_BLUR) {

                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

            } else if (gestureId == GESTURE_GESTURE_ANSWER) {
                // The gesture-answer guide reuses the turn-mute toast but launches the
                // gesture-answer activity rather than the generic guide activity, with id 17.
                resid = R.anim.oppo_gesture_guide_gesture_answer;
                builder.setTitle(title);

                builder.setPositiveButton(context.getResources().getString(R.string.gesture_try),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String toast = context.getResources().getString(R.string.turn_mute_toast);
                                showTimerDiaolog(context, toast);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.putExtra("gestureId", GESTURE_GESTURE_ANSWER);
                                        intent.setClass(context, OppoGestureAnswerActivity.class);
                                        context.startActivityForResult(intent, GESTURE_GESTURE_ANSWER);
                                    }

                                }, 2000);

                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.gesture_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
            } else if (gestureId == GESTURE_DOUBLE_TAP_HOME) {
                // The double-tap-home and screen-hovering dialogs have only a confirm button but
                // keep an animation, so their image view stays and animates.
                resid = R.anim.oppo_gesture_double_tap_home;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else if (gestureId == GESTURE_SCREEN_HOVERING) {
                resid = R.anim.oppo_gesture_screen_hovering;
                builder.setTitle(title);
                builder.setPositiveButton(context.getResources().getString(R.string.gesture_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
            // create must run after every builder call. The views from anmiLayout are then part of
            // the dialog, so setting the summary and image below changes what the shown dialog
            // displays.
            AlertDialog dialog = builder.create();
            dialog.show();
            // The summary goes into the layout's own text view rather than the builder's message,
            // so it appears inside the custom layout.
            summaryTextView.setText(summary);
            if (-1 != resid) {
                // Every resource assigned to resid must be an animation-list drawable, or the cast
                // on the next line throws ClassCastException. The drawable is set as the
                // background and started by hand, because an AnimationDrawable does not run on its
                // own.
                imageView.setBackgroundResource(resid);
                AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
                anim.start();
            } else {
                // Removing the view drops the image from the layout, so only the summary remains
                // for ids without an animation.
                anmiLayout.removeView(imageView);
            }

        }
    }

    /**
     * Maps true to 1 and false to 0 and stores the value under the given name in Settings.System,
     * the system settings table shared across apps. Writing there needs the app to be allowed to
     * modify system settings.
     */
    private static void setSystemState(Context context, String name, boolean set) {
        int value = set ? 1 : 0;
        Settings.System.putInt(context.getContentResolver(), name, value);
    }

    /**
     * Maps a gesture id to its dialog title through an if-else chain that mirrors
     * showAnmiDiaolog's branches. Example: key 16 returns the double-tap-home dialog title. Key 20
     * matches no branch and returns an empty string, which showAnmiDiaolog never passes to
     * setTitle because it has no branch for 20 either.
     */
    private static String getItemTitle(Context context, int key) {
        String title;
        if (key == GESTURE_TURNMUTE) {
            title = context.getResources().getString(R.string.turnmute_title);
        } else if (key == GESTURE_DIALING) {
            title = context.getResources().getString(R.string.dialing_title);
        } else if (key == GESTURE_ANSWER) {
            title = context.getResources().getString(R.string.answer_title);
        } else if (key == GESTURE_CHANGE) {
            title = context.getResources().getString(R.string.change_title);
        } else if (key == GESTURE_PICTURE) {
            title = context.getResources().getString(R.string.picture_title);
        } else if (key == GESTURE_CAPTURE) {
            title = context.getResources().getString(R.string.capture_title);
        } else if (key == GESTURE_BRIGHT) {
            title = context.getResources().getString(R.string.bright_title);
        } else if (key == GESTURE_MISOPERATION) {
            title = context.getResources().getString(R.string.misoperation_title);
        } else if (key == GESTURE_ROTATE_CAMERA) {
            title = context.getResources().getString(R.string.rotate_camera_title);
        } else if (key == GESTURE_GLOVE_MODE) {
            title = context.getResources().getString(R.string.glove_mode_title);
        } else if (key == GESTURE_BLANK_SCREEN_CAMERA) {
            title = context.getResources().getString(R.string.blank_screen_camera_title);
        } else if (key == GESTURE_BLANK_SCREEN_FLASHLIGHT) {
            title = context.getResources().getString(R.string.blank_screen_flashlight_title);
        } else if (key == GESTURE_BLANK_SCREEN_MUSIC) {
            title = context.getResources().getString(R.string.blank_screen_music_title);
        } else if (key == GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA) {
            title = context.getResources().getString(R.string.blank_screen_multi_touch_title);
        } else if (key == GESTURE_DOUBLE_FINGER_CONTROL_VOLUME) {
            title = context.getResources().getString(R.string.double_finger_control_volume_title);
        } else if (key == GESTURE_DOUBLE_FINGER_CONTROL_BLUR) {
            title = context.getResources().getString(R.string.double_finger_control_blur_title);
        } else if (key == GESTURE_GESTURE_ANSWER) {
            title = context.getResources().getString(R.string.gesture_answer_title);
        } else if (key == GESTURE_DOUBLE_TAP_HOME) {
            title = context.getResources().getString(R.string.double_tap_home_dialog_title);
        } else if (key == GESTURE_SCREEN_HOVERING) {
            title = context.getResources().getString(R.string.gesture_screen_hovering_dialog_title);
        } else {
            // This is the fallback for ids 15, 20 to 24 and any other int, so callers get an empty
            // string and never null.
            title = "";
        }
        return title;
    }

    /**
     * The summary counterpart of getItemTitle, with the same branch list, so the two must change
     * together. Its result is always passed to setText, so an unknown id shows an empty summary.
     */
    private static String getItemSummary(Context context, int key) {
        String summary;
        if (key == GESTURE_TURNMUTE) {
            summary = context.getResources().getString(R.string.turnmute_summary);
        } else if (key == GESTURE_DIALING) {
            summary = context.getResources().getString(R.string.dialing_summary);
        } else if (key == GESTURE_ANSWER) {
            summary = context.getResources().getString(R.string.answer_summary);
        } else if (key == GESTURE_CHANGE) {
            summary = context.getResources().getString(R.string.change_summary);
        } else if (key == GESTURE_PICTURE) {
            summary = context.getResources().getString(R.string.picture_summary);
        } else if (key == GESTURE_CAPTURE) {
            summary = context.getResources().getString(R.string.capture_summary);
        } else if (key == GESTURE_BRIGHT) {
            summary = context.getResources().getString(R.string.bright_summary);
        } else if (key == GESTURE_MISOPERATION) {
            summary = context.getResources().getString(R.string.misoperation_summary);
        } else if (key == GESTURE_ROTATE_CAMERA) {
            summary = context.getResources().getString(R.string.rotate_camera_summary);
        } else if (key == GESTURE_GLOVE_MODE) {
            summary = context.getResources().getString(R.string.glove_mode_summary);
        } else if (key == GESTURE_BLANK_SCREEN_CAMERA) {
            summary = context.getResources().getString(R.string.blank_screen_camera_summary);
        } else if (key == GESTURE_BLANK_SCREEN_FLASHLIGHT) {
            summary = context.getResources().getString(R.string.blank_screen_flashlight_summary);
        } else if (key == GESTURE_BLANK_SCREEN_MUSIC) {
            summary = context.getResources().getString(R.string.blank_screen_music_summary);
        } else if (key == GESTURE_BLANK_SCREEN_MULTI_TOUCH_CAMERA) {
            summary = context.getResources().getString(R.string.blank_screen_multi_touch_summary);
        } else if (key == GESTURE_DOUBLE_FINGER_CONTROL_VOLUME) {
            summary = context.getResources().getString(R.string.double_finger_control_volum_summary);
        } else if (key == GESTURE_DOUBLE_FINGER_CONTROL_BLUR) {
            summary = context.getResources().getString(R.string.double_finger_control_blur_summary);
        } else if (key == GESTURE_GESTURE_ANSWER) {
            summary = context.getResources().getString(R.string.gesture_answer_summary);
        } else if (key == GESTURE_DOUBLE_TAP_HOME) {
            summary = context.getResources().getString(R.string.double_tap_home_dialog_summary);
        } else if (key == GESTURE_SCREEN_HOVERING) {
            summary = context.getResources().getString(R.string.gesture_screen_hovering_dialog_summary);
        } else {
            // This empty fallback means the summary view is cleared rather than left with its
            // layout default.
            summary = "";
        }
        return summary;
    }

    /**
     * Asks the package manager whether the device declares a named system feature for a rotating
     * camera. The answer depends only on the device build, not on any user setting.
     */
    public static boolean isRotateCameraSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(
                "oppo.is.rotate.camera.supported");
    }

    /**
     * Reports two SIMs only when the device declares either of two named dual-SIM platform
     * features and the telephony manager says both slot 0 and slot 1 hold a card. Example: a
     * dual-SIM device with a card only in slot 0 returns false, and a device with neither feature
     * returns false without querying the slots.
     */
    public static boolean isTwoSimCard(Context context) {
        boolean hasTwoSimCard = false;
        if (context.getPackageManager().hasSystemFeature("oppo.qualcomm.gemini.support") ||
                context.getPackageManager().hasSystemFeature("oppo.hw.manufacturer.mtk")) {
            // Slots are indexed from 0, so 0 and 1 are the first and second slot, and both lookups
            // go through the same default manager for this context.
            boolean oneSim = ColorOSTelephonyManager.getDefault(context).isSimInsert(0);
            boolean twoSim = ColorOSTelephonyManager.getDefault(context).isSimInsert(1);
            if (oneSim && twoSim) {
                hasTwoSimCard = true;
            }
        }
        // Stays false unless both the feature check and both slot checks passed; a single card in
        // either slot is not enough.
        return hasTwoSimCard;
    }
}
