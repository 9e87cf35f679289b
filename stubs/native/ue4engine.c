/*
 * Stand-in for the Unreal Engine 4 game's native side (libue4engine): the JNI callbacks that
 * com.fennolor.offline.download.DownloadService reports to. The game would act on them; this
 * prints what it receives, one line a call, through the JVM's System.out so that the lines keep
 * their order with the Java side's output.
 */
#include <jni.h>
#include <stdio.h>

static void print_line(JNIEnv *env, const char *line)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void print_file_line(JNIEnv *env, const char *name, jstring url, jstring path, const char *value)
{
    const char *u = url ? (*env)->GetStringUTFChars(env, url, NULL) : "null";
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : "null";
    char line[4096];
    snprintf(line, sizeof line, "[ue4engine] %s(%s, %s, %s)", name, u, p, value);
    if (url) (*env)->ReleaseStringUTFChars(env, url, u);
    if (path) (*env)->ReleaseStringUTFChars(env, path, p);
    print_line(env, line);
}

JNIEXPORT void JNICALL Java_com_fennolor_offline_download_DownloadService_nativeOnDownloadCallBack(
    JNIEnv *env, jobject service, jstring url, jstring localPath, jint result)
{
    char value[16];
    snprintf(value, sizeof value, "%d", (int) result);
    print_file_line(env, "nativeOnDownloadCallBack", url, localPath, value);
}

JNIEXPORT void JNICALL Java_com_fennolor_offline_download_DownloadService_nativeOnAllDownloadCallBack(
    JNIEnv *env, jobject service, jint result)
{
    char line[64];
    snprintf(line, sizeof line, "[ue4engine] nativeOnAllDownloadCallBack(%d)", (int) result);
    print_line(env, line);
}

JNIEXPORT void JNICALL Java_com_fennolor_offline_download_DownloadService_nativeOnDownloadProgressBack(
    JNIEnv *env, jobject service, jstring url, jstring localPath, jfloat progress)
{
    char value[32];
    snprintf(value, sizeof value, "%.2f", (double) progress);
    print_file_line(env, "nativeOnDownloadProgressBack", url, localPath, value);
}
