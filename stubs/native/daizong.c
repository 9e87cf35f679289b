/*
 * Stand-in for libdaizong, the BI and device-activation native library that
 * com.fennolor.daizong.DaiZong loads. Each JNI function the SDK calls prints its name and
 * arguments as one line through java.lang.System.out, e.g. dzLogEvent(pay, {"a":"1"}), and
 * returns success (true, or 0 for the ping time). Nothing is sent anywhere.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define FN(name) Java_com_fennolor_daizong_DaiZong_##name

typedef struct { char text[4096]; size_t len; } Line;

static void add(Line *line, const char *s) {
    size_t n = strlen(s);
    if (line->len + n >= sizeof(line->text)) n = sizeof(line->text) - 1 - line->len;
    memcpy(line->text + line->len, s, n);
    line->len += n;
    line->text[line->len] = 0;
}

static void addSep(Line *line) {
    if (line->text[line->len - 1] != '(') add(line, ", ");
}

static void addStr(JNIEnv *env, Line *line, jstring s) {
    addSep(line);
    if (s == NULL) { add(line, "null"); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    add(line, c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void addInt(Line *line, jint i) {
    char buf[16];
    addSep(line);
    snprintf(buf, sizeof buf, "%d", (int) i);
    add(line, buf);
}

static void start(Line *line, const char *name) {
    line->len = 0;
    line->text[0] = 0;
    add(line, name);
    add(line, "(");
}

/* Ends the line and prints it on the JVM's System.out, so it shows among the Java output. */
static void print(JNIEnv *env, Line *line) {
    add(line, ")");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outId = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outId);
    jclass stream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
    char text[4200];
    snprintf(text, sizeof text, "libdaizong %s", line->text);
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

#define S0(name) JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jclass c) \
    { Line l; start(&l, #name); print(env, &l); }
#define S1(name) JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jclass c, jstring a) \
    { Line l; start(&l, #name); addStr(env, &l, a); print(env, &l); }
#define S2(name) JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jclass c, jstring a, jstring b) \
    { Line l; start(&l, #name); addStr(env, &l, a); addStr(env, &l, b); print(env, &l); }
#define I1(name) JNIEXPORT void JNICALL FN(name)(JNIEnv *env, jclass c, jint a) \
    { Line l; start(&l, #name); addInt(&l, a); print(env, &l); }
#define B2(name) JNIEXPORT jboolean JNICALL FN(name)(JNIEnv *env, jclass c, jstring a, jstring b) \
    { Line l; start(&l, #name); addStr(env, &l, a); addStr(env, &l, b); print(env, &l); return JNI_TRUE; }
#define B3(name) JNIEXPORT jboolean JNICALL FN(name)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d) \
    { Line l; start(&l, #name); addStr(env, &l, a); addStr(env, &l, b); addStr(env, &l, d); print(env, &l); return JNI_TRUE; }
#define B4(name) JNIEXPORT jboolean JNICALL FN(name)(JNIEnv *env, jclass c, jstring a, jstring b, jstring d, jstring e) \
    { Line l; start(&l, #name); addStr(env, &l, a); addStr(env, &l, b); addStr(env, &l, d); addStr(env, &l, e); \
      print(env, &l); return JNI_TRUE; }

JNIEXPORT void JNICALL FN(setActivity)(JNIEnv *env, jclass c, jobject activity) {
    Line l;
    start(&l, "setActivity");
    jclass cls = (*env)->GetObjectClass(env, activity);
    jmethodID getName = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cls), "getName", "()Ljava/lang/String;");
    addStr(env, &l, (jstring) (*env)->CallObjectMethod(env, cls, getName));
    print(env, &l);
}

JNIEXPORT jint JNICALL FN(dzLogPing)(JNIEnv *env, jclass c, jstring host, jint type) {
    Line l;
    start(&l, "dzLogPing");
    addStr(env, &l, host);
    addInt(&l, type);
    print(env, &l);
    return 0;
}

S0(initZLSDK)
S2(dzInit)
I1(dzSetChannel)
I1(dzSetSubChannel)
I1(dzSetRoleLevel)
S1(dzSetChannelString)
S1(dzSetSubChannelString)
S1(dzSetAdAppId)
S1(dzSetRoleId)
S1(dzSetCurrencyAmount)
S1(dzSetCurrencyType)
S1(dzSetTransactionId)
S1(dzSetUserId)
S1(dzSetInstallFrom)
S1(reSetOAID)
S1(reSetGoogleAdId)
S1(reSetGpuType)
S2(reSetDeviceId)
S2(reSetAdjustId)
B2(dzLogEvent)
B2(dzLogAdDeviceId)
B3(dzLogDeviceActive)
B3(dzLogStepLogReport)
B4(dzZLSetSdkParams)
B4(dzLogZLSDKStepLogReport)
