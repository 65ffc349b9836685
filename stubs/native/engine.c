/*
 * STAND-IN for the native IMS/SIP and media engine (the libraries that SdkConfig, Cache,
 * AgentController and AudioMsg load: rcscontroller, sip, msrp, MediaModule, CameraControl, ...).
 * The real engine cannot be had; this plain C library is built by gcc during the Maven build
 * (pom.xml, antrun execution "native-engine") and copied under every library name the code loads,
 * so that System.loadLibrary succeeds and the JNI methods below are bound.
 *
 * It binds only the native methods that the jobs call. Each call is accepted and, where the real
 * engine answers, the answer goes back through the static callbacks of
 * com.talletia.ucs.ocx.OcxEventCallBack, as the engine would, on the calling thread.
 *
 * Logon: the engine registers the account of chSoftPhone (sip:<account>@<domain>) with the
 * password of chPassword. The accounts it checks against are the lines "account=password" of a
 * properties file: the file named by the Java system property "ucs.engine.accounts", else
 * "accounts.properties" in the folder given to jni_launcherThreads. Unknown account: reason 1;
 * wrong password: reason 2; no accounts file readable: reason 0 (server not reachable).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define CALLBACK_CLASS "com/talletia/ucs/ocx/OcxEventCallBack"

/* folder given to jni_launcherThreads */
static char g_dataDir[1024] = "";
/* account of the last accepted logon, for force / go-on logon */
static char g_account[256] = "";
static char g_password[256] = "";
static int g_env = 0;
static int g_mediaEnv = 0;
static int g_codecType = 0;

static void copyString(JNIEnv *env, jstring s, char *out, size_t size)
{
	out[0] = '\0';
	if (s == NULL) {
		return;
	}
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	if (c != NULL) {
		strncpy(out, c, size - 1);
		out[size - 1] = '\0';
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
}

static void getStringField(JNIEnv *env, jobject obj, const char *name, char *out, size_t size)
{
	out[0] = '\0';
	if (obj == NULL) {
		return;
	}
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID fid = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
	if (fid == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	copyString(env, (jstring) (*env)->GetObjectField(env, obj, fid), out, size);
}

/* "sip:alice@ims.example" -> "alice" */
static void accountOf(const char *uri, char *out, size_t size)
{
	const char *p = uri;
	if (strncmp(p, "sip:", 4) == 0) {
		p += 4;
	}
	size_t n = strcspn(p, "@");
	if (n >= size) {
		n = size - 1;
	}
	memcpy(out, p, n);
	out[n] = '\0';
}

static void accountsPath(JNIEnv *env, char *out, size_t size)
{
	out[0] = '\0';
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
			"(Ljava/lang/String;)Ljava/lang/String;");
	jstring key = (*env)->NewStringUTF(env, "ucs.engine.accounts");
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
	copyString(env, value, out, size);
	if (out[0] == '\0' && g_dataDir[0] != '\0') {
		snprintf(out, size, "%s/accounts.properties", g_dataDir);
	}
}

/*
 * Checks account and password against the accounts file.
 * Returns -1 when accepted, else the engine's failure reason: 0 network/server, 1 account, 2 password.
 */
static int checkAccount(JNIEnv *env, const char *account, const char *password)
{
	char path[1024];
	accountsPath(env, path, sizeof(path));
	FILE *f = path[0] ? fopen(path, "r") : NULL;
	if (f == NULL) {
		return 0;
	}
	int result = 1;
	char line[1024];
	while (fgets(line, sizeof(line), f) != NULL) {
		line[strcspn(line, "\r\n")] = '\0';
		if (line[0] == '#' || line[0] == '\0') {
			continue;
		}
		char *eq = strchr(line, '=');
		if (eq == NULL) {
			continue;
		}
		*eq = '\0';
		if (strcmp(line, account) == 0) {
			result = strcmp(eq + 1, password) == 0 ? -1 : 2;
			break;
		}
	}
	fclose(f);
	return result;
}

static void callStatic(JNIEnv *env, const char *name, const char *sig, ...)
{
	jclass cls = (*env)->FindClass(env, CALLBACK_CLASS);
	if (cls == NULL) {
		return;
	}
	jmethodID mid = (*env)->GetStaticMethodID(env, cls, name, sig);
	if (mid == NULL) {
		return;
	}
	va_list args;
	va_start(args, sig);
	(*env)->CallStaticVoidMethodV(env, cls, mid, args);
	va_end(args);
}

static void answerLogonSuccess(JNIEnv *env, const char *account)
{
	/* the user's info as the server keeps it for a new account: named after the account, no
	 * profile version yet ("0"), no friend check, no command messages */
	char json[1024];
	snprintf(json, sizeof(json),
			"{\"pim\":{\"briefpim\":{\"nickname\":\"%s\"},"
			"\"detailpimetag\":{\"username\":\"%s\",\"friend_chk\":\"0\"}},"
			"\"cmdmsgsnum\":0,"
			"\"etag_person\":\"0\",\"name\":\"%s\",\"username\":\"%s\"}",
			account, account, account, account);
	callStatic(env, "fireLoginSuccess", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, json));
}

/* Logon as the engine does it: register, then report success or the failure reason. */
static void logon(JNIEnv *env, const char *account, const char *password)
{
	int reason = checkAccount(env, account, password);
	if (reason < 0) {
		strncpy(g_account, account, sizeof(g_account) - 1);
		strncpy(g_password, password, sizeof(g_password) - 1);
		answerLogonSuccess(env, account);
	} else {
		callStatic(env, "fireLoginFailure", "(I)V", (jint) reason);
	}
}

/* ---------------- com.talletia.ucs.ocx.OcxNative ---------------- */

JNIEXPORT jint JNICALL Java_com_talletia_ucs_ocx_OcxNative_setRcsOCXEnv(JNIEnv *env, jclass cls,
		jint flag)
{
	g_env = flag;
	return g_env;
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1launcherThreads(JNIEnv *env,
		jclass cls, jstring uiFile)
{
	copyString(env, uiFile, g_dataDir, sizeof(g_dataDir));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bLogon(JNIEnv *env, jclass cls,
		jint sysType, jobject para)
{
	char uri[512];
	char account[256];
	char password[256];
	getStringField(env, para, "chSoftPhone", uri, sizeof(uri));
	getStringField(env, para, "chPassword", password, sizeof(password));
	accountOf(uri, account, sizeof(account));
	logon(env, account, password);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bLogoutServer(JNIEnv *env,
		jclass cls, jlong type)
{
	callStatic(env, "fireLogoutSuccess", "()V");
	return JNI_TRUE;
}

/* Force logon / go-on logon carry no account: the engine logs on again the account it holds. */
JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bForceLogonServer(JNIEnv *env,
		jclass cls, jobject para)
{
	logon(env, g_account, g_password);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bGoOnLogonServer(JNIEnv *env,
		jclass cls, jobject para)
{
	logon(env, g_account, g_password);
	return JNI_TRUE;
}

/* ---------------- com.talletia.ucs.media.AudioMsg (media module start-up) ---------------- */

JNIEXPORT jint JNICALL Java_com_talletia_ucs_media_AudioMsg_setMediaEnv(JNIEnv *env, jclass cls,
		jint mediaEnv)
{
	g_mediaEnv = mediaEnv;
	return g_mediaEnv;
}

JNIEXPORT jint JNICALL Java_com_talletia_ucs_media_AudioMsg_JAVASetCodecType(JNIEnv *env,
		jclass cls, jint type)
{
	g_codecType = type;
	return g_codecType;
}
