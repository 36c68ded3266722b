/*
 * Stand-in for the phone maker's native handwriting library libhwrg, which can't be had here: the three
 * JNI functions of com.oppo.hwrg.HWReg. nativeInit opens nothing and hands back a non-zero handle,
 * nativeRead recognises no character (returns -1, output left as it is), nativeDestroy does nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_oppo_hwrg_HWReg_nativeInit(JNIEnv *env, jobject thiz, jstring dicPath)
{
    return 1;
}

JNIEXPORT jint JNICALL
Java_com_oppo_hwrg_HWReg_nativeRead(JNIEnv *env, jobject thiz, jint nativeObject,
        jshortArray input, jshortArray output)
{
    return -1;
}

JNIEXPORT void JNICALL
Java_com_oppo_hwrg_HWReg_nativeDestroy(JNIEnv *env, jobject thiz, jint nativeObject)
{
}
