/*
 * STAND-IN for the native IMS/SIP and media engine (the libraries that SdkConfig, Cache,
 * AgentController and AudioMsg load: rcscontroller, sip, msrp, MediaModule, CameraControl, ...).
 * The real engine cannot be had; this plain C library is built by gcc during the Maven build
 * (pom.xml, antrun execution "native-engine") and copied under every library name the code loads,
 * so that System.loadLibrary succeeds and the JNI methods below are bound. As on Android, a copy once
 * loaded stays loaded (linked with -z nodelete: a class loader that goes away does not unload it), so
 * the engine's threads (registration refresh, event reading) never outlive their library.
 *
 * It binds only the native methods that the jobs call. Each call is accepted and, where the real
 * engine answers, the answer goes back through the static callbacks of
 * com.talletia.ucs.ocx.OcxEventCallBack, as the engine would, on the calling thread.
 *
 * Logon: the engine registers the account of chSoftPhone (sip:<account>@<domain>) with the
 * password of chPassword at the operator's server that the logon parameters name (apDomain, else
 * xcapDomain, on httpPort): an HTTP request answered 401 with a digest challenge, then the same
 * request with the digest of account and password (RFC 2617, qop auth), as the XCAP client does.
 * The request reads the account's own profile (ims-pim), so an accepted logon answers with the
 * user's info as the server keeps it. Refused (401 again): reason 2 (password); no such account
 * (404): reason 1; server not reachable: reason 0; no answer in time: reason 3. The request says
 * what kind of registration it is (X-Logon: register or force); when another client holds the
 * account (409), the engine asks the client through fireLoginDecision, and a force logon
 * (jni_bForceLogonServer) then takes over the account of the last logon asked for. Go-on logon
 * registers again the account of the last accepted logon. While registered, the engine refreshes
 * the registration every second; when another client has forced a logon with the account
 * meanwhile, it reports this client kicked out (fireKickedOut).
 *
 * Profile change: jni_SetUserRelateInfo stores the fields at the server in the profile of the
 * logged-on account (ims-pim .../person-info/user-info-modfield, with the same digest) and answers
 * through OcxEventCallBack.fireSetUserRelateInfo with the fields sent and the profile's new etag.
 *
 * Messages: jni_bIMSSendMessage hands the message to the server's relay (the XCAP stand-in's
 * ims-relay), which delivers it to the receiver and answers with the result, its message id and
 * time; the result goes back through OcxEventCallBack.fireSendMessageResult. What the relay has
 * for the logged-on account (messages, friend and home notices) comes with the switch's events
 * (call control, below) and goes to OcxEventCallBack.fireIMSMessageArrived. Presence publishing and
 * read indications are accepted without an answer, as the engine does.
 *
 * Calls and conferences go through the server's call switch (call control, below): the engine
 * sends make, accept, reject and end a call and the conference commands, and hands on the switch's
 * events (incoming call, the other side's answer, friends' presence, conference invitations and
 * member states) through OcxEventCallBack. While a call is up it reports the call's quality to the
 * home network and tells it of the call's end (sdk.interf.HomeNetInterface). The media natives
 * (AudioMsg, the GL renderer) keep what they are told; CameraControl drives the host camera's
 * pan/tilt/zoom (V4L2) and answers "no camera" (-1) where there is none.
 */
#include <fcntl.h>
#include <jni.h>
#include <linux/videodev2.h>
#include <netdb.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/ioctl.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define CALLBACK_CLASS "com/talletia/ucs/ocx/OcxEventCallBack"

/* folder given to jni_launcherThreads */
static char g_dataDir[1024] = "";
/* account (sip uri) of the last accepted logon, for go-on logon */
static char g_uri[512] = "";
static char g_password[256] = "";
/* account of the last logon asked for, for force logon */
static char g_lastUri[512] = "";
static char g_lastPassword[256] = "";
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

static jlong getLongField(JNIEnv *env, jobject obj, const char *name)
{
	if (obj == NULL) {
		return 0;
	}
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID fid = (*env)->GetFieldID(env, cls, name, "J");
	if (fid == NULL) {
		(*env)->ExceptionClear(env);
		return 0;
	}
	return (*env)->GetLongField(env, obj, fid);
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

/* ---------------- MD5 (RFC 1321), for the digest ---------------- */

typedef struct {
	uint32_t state[4];
	uint64_t length;
	unsigned char buffer[64];
	size_t used;
} Md5;

static const uint32_t MD5_K[64] = {
	0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
	0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
	0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
	0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
	0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
	0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
	0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
	0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
};

static const int MD5_R[64] = {
	7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
	5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
	4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
	6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21
};

static void md5Block(Md5 *m, const unsigned char *block)
{
	uint32_t w[16];
	for (int i = 0; i < 16; i++) {
		w[i] = (uint32_t) block[i * 4] | ((uint32_t) block[i * 4 + 1] << 8)
				| ((uint32_t) block[i * 4 + 2] << 16) | ((uint32_t) block[i * 4 + 3] << 24);
	}
	uint32_t a = m->state[0], b = m->state[1], c = m->state[2], d = m->state[3];
	for (int i = 0; i < 64; i++) {
		uint32_t f;
		int g;
		if (i < 16) {
			f = (b & c) | (~b & d);
			g = i;
		} else if (i < 32) {
			f = (d & b) | (~d & c);
			g = (5 * i + 1) % 16;
		} else if (i < 48) {
			f = b ^ c ^ d;
			g = (3 * i + 5) % 16;
		} else {
			f = c ^ (b | ~d);
			g = (7 * i) % 16;
		}
		uint32_t t = d;
		d = c;
		c = b;
		uint32_t x = a + f + MD5_K[i] + w[g];
		b = b + ((x << MD5_R[i]) | (x >> (32 - MD5_R[i])));
		a = t;
	}
	m->state[0] += a;
	m->state[1] += b;
	m->state[2] += c;
	m->state[3] += d;
}

static void md5Update(Md5 *m, const void *data, size_t len)
{
	const unsigned char *p = (const unsigned char *) data;
	m->length += len;
	while (len > 0) {
		size_t n = 64 - m->used;
		if (n > len) {
			n = len;
		}
		memcpy(m->buffer + m->used, p, n);
		m->used += n;
		p += n;
		len -= n;
		if (m->used == 64) {
			md5Block(m, m->buffer);
			m->used = 0;
		}
	}
}

/* hex digest of text, 32 characters and the terminating zero */
static void md5Hex(const char *text, char out[33])
{
	Md5 m = { { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 }, 0, { 0 }, 0 };
	md5Update(&m, text, strlen(text));
	uint64_t bits = m.length * 8;
	unsigned char pad = 0x80;
	md5Update(&m, &pad, 1);
	pad = 0;
	while (m.used != 56) {
		md5Update(&m, &pad, 1);
	}
	unsigned char len[8];
	for (int i = 0; i < 8; i++) {
		len[i] = (unsigned char) (bits >> (8 * i));
	}
	md5Update(&m, len, 8);
	for (int i = 0; i < 4; i++) {
		for (int j = 0; j < 4; j++) {
			sprintf(out + i * 8 + j * 2, "%02x", (m.state[i] >> (8 * j)) & 0xff);
		}
	}
	out[32] = '\0';
}

/* ---------------- registration at the operator's server ---------------- */

#define NET_UNREACHABLE (-1)
#define NET_TIMEOUT (-2)
/* registration refused because another client holds the account (409) */
#define IN_USE_ELSEWHERE 4

/*
 * One HTTP request (method GET, PUT...) with body; returns the status code, or NET_UNREACHABLE /
 * NET_TIMEOUT. The whole response (headers and body) goes to response.
 */
static int httpRequest(const char *method, const char *host, long port, const char *path,
		const char *authorization, const char *body, char *response, size_t responseSize)
{
	char service[16];
	snprintf(service, sizeof(service), "%ld", port);
	struct addrinfo hints;
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	struct addrinfo *addresses = NULL;
	if (getaddrinfo(host, service, &hints, &addresses) != 0) {
		return NET_UNREACHABLE;
	}
	int fd = -1;
	for (struct addrinfo *a = addresses; a != NULL && fd < 0; a = a->ai_next) {
		fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
		if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen) != 0) {
			close(fd);
			fd = -1;
		}
	}
	freeaddrinfo(addresses);
	if (fd < 0) {
		return NET_UNREACHABLE;
	}
	struct timeval timeout = { 10, 0 };
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof(timeout));
	setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof(timeout));

	char request[2048];
	int n = snprintf(request, sizeof(request),
			"%s %s HTTP/1.1\r\nHost: %s:%ld\r\n%s%s%sContent-Length: %zu\r\nConnection: close\r\n\r\n",
			method, path, host, port, authorization[0] ? "Authorization: " : "", authorization,
			authorization[0] ? "\r\n" : "", strlen(body));
	if (send(fd, request, (size_t) n, 0) != n
			|| send(fd, body, strlen(body), 0) != (ssize_t) strlen(body)) {
		close(fd);
		return NET_UNREACHABLE;
	}
	size_t got = 0;
	ssize_t r;
	while (got < responseSize - 1 && (r = recv(fd, response + got, responseSize - 1 - got, 0)) > 0) {
		got += (size_t) r;
	}
	close(fd);
	response[got] = '\0';
	int status;
	if (got == 0) {
		return NET_TIMEOUT;
	}
	if (sscanf(response, "HTTP/%*s %d", &status) != 1) {
		return NET_UNREACHABLE;
	}
	return status;
}

/* value of one header of an HTTP response, empty when absent */
static void headerValue(const char *response, const char *name, char *out, size_t size)
{
	out[0] = '\0';
	size_t nameLen = strlen(name);
	const char *end = strstr(response, "\r\n\r\n");
	for (const char *line = strstr(response, "\r\n"); line != NULL && line < end;
			line = strstr(line + 2, "\r\n")) {
		if (strncasecmp(line + 2, name, nameLen) == 0 && line[2 + nameLen] == ':') {
			const char *value = line + 3 + nameLen;
			while (*value == ' ') {
				value++;
			}
			size_t len = strcspn(value, "\r\n");
			if (len >= size) {
				len = size - 1;
			}
			memcpy(out, value, len);
			out[len] = '\0';
			return;
		}
	}
}

/* text of the first <tag>...</tag> of an XML document, entities resolved; empty when absent */
static void xmlText(const char *xml, const char *tag, char *out, size_t size)
{
	char open[64];
	char close[64];
	snprintf(open, sizeof(open), "<%s>", tag);
	snprintf(close, sizeof(close), "</%s>", tag);
	out[0] = '\0';
	const char *start = xml == NULL ? NULL : strstr(xml, open);
	if (start == NULL) {
		return;
	}
	start += strlen(open);
	const char *end = strstr(start, close);
	if (end == NULL) {
		return;
	}
	static const char *entities[][2] = {
		{ "&lt;", "<" }, { "&gt;", ">" }, { "&quot;", "\"" }, { "&apos;", "'" }, { "&amp;", "&" }
	};
	size_t n = 0;
	for (const char *p = start; p < end && n < size - 1;) {
		int replaced = 0;
		for (size_t i = 0; i < sizeof(entities) / sizeof(entities[0]); i++) {
			size_t len = strlen(entities[i][0]);
			if (strncmp(p, entities[i][0], len) == 0) {
				out[n++] = entities[i][1][0];
				p += len;
				replaced = 1;
				break;
			}
		}
		if (!replaced) {
			out[n++] = *p++;
		}
	}
	out[n] = '\0';
}

/* text as a JSON string literal, quotes included */
static void jsonString(const char *text, char *out, size_t size)
{
	size_t n = 0;
	out[n++] = '"';
	for (const char *p = text; *p != '\0' && n < size - 8; p++) {
		unsigned char c = (unsigned char) *p;
		if (c == '"' || c == '\\') {
			out[n++] = '\\';
			out[n++] = (char) c;
		} else if (c < 0x20) {
			n += (size_t) snprintf(out + n, size - n, "\\u%04x", c);
		} else {
			out[n++] = (char) c;
		}
	}
	out[n++] = '"';
	out[n] = '\0';
}

/* value of name="value" (or name=value) in a digest challenge */
static void challengeField(const char *challenge, const char *name, char *out, size_t size)
{
	out[0] = '\0';
	size_t nameLen = strlen(name);
	for (const char *p = challenge; (p = strstr(p, name)) != NULL; p += nameLen) {
		if ((p != challenge && p[-1] != ' ' && p[-1] != ',') || p[nameLen] != '=') {
			continue;
		}
		const char *v = p + nameLen + 1;
		size_t len;
		if (*v == '"') {
			v++;
			len = strcspn(v, "\"");
		} else {
			len = strcspn(v, ", ");
		}
		if (len >= size) {
			len = size - 1;
		}
		memcpy(out, v, len);
		out[len] = '\0';
		return;
	}
}

/*
 * The Authorization value (RFC 2617 digest, qop auth when asked) of uri with password for method
 * and path, answering the WWW-Authenticate challenge of the 401 in response.
 */
static void digestAuthorization(const char *uri, const char *password, const char *method,
		const char *path, const char *response, char *authorization, size_t size)
{
	char challenge[1024];
	headerValue(response, "WWW-Authenticate", challenge, sizeof(challenge));
	char realm[256];
	char nonce[256];
	char qop[64];
	challengeField(challenge, "realm", realm, sizeof(realm));
	challengeField(challenge, "nonce", nonce, sizeof(nonce));
	challengeField(challenge, "qop", qop, sizeof(qop));

	char text[1536];
	char ha1[33];
	char ha2[33];
	char cnonce[33];
	char digest[33];
	snprintf(text, sizeof(text), "%s:%s:%s", uri, realm, password);
	md5Hex(text, ha1);
	snprintf(text, sizeof(text), "%s:%s", method, path);
	md5Hex(text, ha2);
	snprintf(text, sizeof(text), "%s:%s", uri, nonce);
	md5Hex(text, cnonce);
	if (qop[0] != '\0') {
		snprintf(text, sizeof(text), "%s:%s:00000001:%s:auth:%s", ha1, nonce, cnonce, ha2);
	} else {
		snprintf(text, sizeof(text), "%s:%s:%s", ha1, nonce, ha2);
	}
	md5Hex(text, digest);

	if (qop[0] != '\0') {
		snprintf(authorization, size,
				"Digest username=\"%s\",realm=\"%s\",nonce=\"%s\",uri=\"%s\",qop=auth,nc=00000001,"
				"cnonce=\"%s\",response=\"%s\"", uri, realm, nonce, path, cnonce, digest);
	} else {
		snprintf(authorization, size,
				"Digest username=\"%s\",realm=\"%s\",nonce=\"%s\",uri=\"%s\",response=\"%s\"", uri,
				realm, nonce, path, digest);
	}
}

/*
 * Registers uri with password at host:port. Returns -1 when accepted, else the failure reason:
 * 0 server not reachable, 1 unknown account, 2 refused, 3 no answer. The request reads the account's own profile
 * (ims-pim), which the accepted answer carries: it goes to response.
 */
static int registerAccount(const char *uri, const char *password, const char *mode, const char *host,
		long port, char *response, size_t responseSize)
{
	if (host[0] == '\0' || port <= 0) {
		return 0;
	}
	char path[768];
	snprintf(path, sizeof(path), "/services/ims-pim/users/%s/index", uri);
	int status = httpRequest("GET", host, port, path, "", "", response, responseSize);
	if (status == NET_UNREACHABLE) {
		return 0;
	}
	if (status == NET_TIMEOUT) {
		return 3;
	}
	if (status != 401) {
		return -1;
	}
	char authorization[1536];
	digestAuthorization(uri, password, "GET", path, response, authorization, sizeof(authorization));
	/* the registration's kind: "register", or "force" to take over an account held elsewhere */
	size_t len = strlen(authorization);
	snprintf(authorization + len, sizeof(authorization) - len, "\r\nX-Logon: %s", mode);
	status = httpRequest("GET", host, port, path, authorization, "", response, responseSize);
	if (status == NET_UNREACHABLE) {
		return 0;
	}
	if (status == NET_TIMEOUT) {
		return 3;
	}
	if (status == 409) {
		return IN_USE_ELSEWHERE;
	}
	if (status == 404) {
		return 1;
	}
	return status == 401 || status == 403 ? 2 : -1;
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

/* appends ,"name":"value" (or "name":"value" after an opening brace) when value is not empty */
static void jsonField(char *json, size_t size, const char *name, const char *value)
{
	if (value[0] == '\0') {
		return;
	}
	char literal[600];
	jsonString(value, literal, sizeof(literal));
	size_t len = strlen(json);
	snprintf(json + len, size - len, "%s\"%s\":%s", json[len - 1] == '{' ? "" : ",", name, literal);
}

/*
 * The logon answer: the user's profile as the server keeps it (user-info of the ims-pim answer),
 * in the JSON of the login info. A value that the profile lacks is left out; no portrait is the
 * first built-in one ("0").
 */
static void answerLogonSuccess(JNIEnv *env, const char *account, const char *profile)
{
	char text[256];
	char json[4096] = "{\"pim\":{\"briefpim\":{";
	xmlText(profile, "name", text, sizeof(text));
	jsonField(json, sizeof(json), "nickname", text[0] ? text : account);
	xmlText(profile, "signature", text, sizeof(text));
	jsonField(json, sizeof(json), "signature", text);
	xmlText(profile, "photo-index", text, sizeof(text));
	jsonField(json, sizeof(json), "headpic", text[0] ? text : "0");
	strncat(json, "},\"detailpimetag\":{\"friend_chk\":\"0\"", sizeof(json) - strlen(json) - 1);
	static const char *details[][2] = {
		{ "username", "name1" }, { "birthday", "birthday" }, { "sex", "sex" }, { "city", "city" },
		{ "mobile", "mobile-tel" }, { "email", "email-address" }
	};
	for (size_t i = 0; i < sizeof(details) / sizeof(details[0]); i++) {
		xmlText(profile, details[i][1], text, sizeof(text));
		jsonField(json, sizeof(json), details[i][0], text);
	}
	strncat(json, "}},\"cmdmsgsnum\":0", sizeof(json) - strlen(json) - 1);
	xmlText(profile, "etag", text, sizeof(text));
	jsonField(json, sizeof(json), "etag_person", text[0] ? text : "0");
	xmlText(profile, "name", text, sizeof(text));
	jsonField(json, sizeof(json), "name", text[0] ? text : account);
	xmlText(profile, "name1", text, sizeof(text));
	jsonField(json, sizeof(json), "username", text);
	strncat(json, "}", sizeof(json) - strlen(json) - 1);
	callStatic(env, "fireLoginSuccess", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, json));
}

/* the operator's server named by the logon parameters */
static void serverOf(JNIEnv *env, jobject para, char *host, size_t size, long *port)
{
	getStringField(env, para, "apDomain", host, size);
	if (host[0] == '\0') {
		getStringField(env, para, "xcapDomain", host, size);
	}
	*port = (long) getLongField(env, para, "httpPort");
}

/*
 * Registration refresh, as the engine keeps its registration alive: while an account is
 * registered, a thread of the engine renews the registration every second (X-Logon: refresh).
 * When another client has taken the account over by a forced logon (409), the engine reports
 * that this client is kicked out (fireKickedOut) and stops. Any other refusal or a server out of
 * reach ends the refresh silently.
 */
static JavaVM *g_vm = NULL;
static jclass g_callbackClass = NULL;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_registered = 0;
static int g_refreshing = 0;
static char g_serverHost[256] = "";
static long g_serverPort = 0;

static void *refreshRegistration(void *unused)
{
	static char response[16384];
	for (;;) {
		sleep(1);
		char uri[512];
		char password[256];
		char host[256];
		long port;
		pthread_mutex_lock(&g_lock);
		if (!g_registered) {
			g_refreshing = 0;
			pthread_mutex_unlock(&g_lock);
			return NULL;
		}
		strcpy(uri, g_uri);
		strcpy(password, g_password);
		strcpy(host, g_serverHost);
		port = g_serverPort;
		pthread_mutex_unlock(&g_lock);

		int reason = registerAccount(uri, password, "refresh", host, port, response, sizeof(response));
		if (reason < 0) {
			continue;
		}
		pthread_mutex_lock(&g_lock);
		int kicked = reason == IN_USE_ELSEWHERE && g_registered && strcmp(uri, g_uri) == 0;
		jclass callbackClass = g_callbackClass;
		g_registered = 0;
		g_refreshing = 0;
		pthread_mutex_unlock(&g_lock);
		if (kicked) {
			JNIEnv *env;
			if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) == 0) {
				jmethodID mid = (*env)->GetStaticMethodID(env, callbackClass, "fireKickedOut", "()V");
				if (mid != NULL) {
					(*env)->CallStaticVoidMethod(env, callbackClass, mid);
				}
				if ((*env)->ExceptionCheck(env)) {
					(*env)->ExceptionDescribe(env);
					(*env)->ExceptionClear(env);
				}
				(*g_vm)->DetachCurrentThread(g_vm);
			}
		}
		return NULL;
	}
}

/*
 * A request of the logged-on account to one of the IMS server's services (/services/<service>/users/<uri>/
 * doc), with the digest of account and password. Returns the status code (negative when the
 * server is not reached); the response goes to response.
 */
static int serviceRequest(const char *service, const char *method, const char *doc, const char *body,
		char *response, size_t responseSize)
{
	char uri[512];
	char password[256];
	char host[256];
	long port;
	pthread_mutex_lock(&g_lock);
	strcpy(uri, g_uri);
	strcpy(password, g_password);
	strcpy(host, g_serverHost);
	port = g_serverPort;
	pthread_mutex_unlock(&g_lock);
	char path[768];
	snprintf(path, sizeof(path), "/services/%s/users/%s/%s", service, uri, doc);
	int status = httpRequest(method, host, port, path, "", body, response, responseSize);
	if (status == 401) {
		char authorization[1536];
		digestAuthorization(uri, password, method, path, response, authorization, sizeof(authorization));
		status = httpRequest(method, host, port, path, authorization, body, response, responseSize);
	}
	return status;
}

static int relayRequest(const char *method, const char *doc, const char *body, char *response,
		size_t responseSize)
{
	return serviceRequest("ims-relay", method, doc, body, response, responseSize);
}

/* the account of g_uri is registered at host:port: keep the registration alive */
static void startRefresh(JNIEnv *env, const char *host, long port)
{
	(*env)->GetJavaVM(env, &g_vm);
	/* found here, on a thread of the app, so that the app's class loader finds it */
	jclass cls = (*env)->FindClass(env, CALLBACK_CLASS);
	if (cls == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	pthread_mutex_lock(&g_lock);
	/* a reference once handed to the engine's threads stays valid: they may be using it now */
	if (g_callbackClass == NULL || !(*env)->IsSameObject(env, g_callbackClass, cls)) {
		g_callbackClass = (*env)->NewGlobalRef(env, cls);
	}
	strncpy(g_serverHost, host, sizeof(g_serverHost) - 1);
	g_serverPort = port;
	g_registered = 1;
	if (!g_refreshing) {
		pthread_t thread;
		if (pthread_create(&thread, NULL, refreshRegistration, NULL) == 0) {
			pthread_detach(thread);
			g_refreshing = 1;
		}
	}
	pthread_mutex_unlock(&g_lock);
}

/* reads the switch's events for the account (call control, below) */
static void startEvents(JNIEnv *env);

/*
 * Logon as the engine does it: register, then report success or the failure reason. When another
 * client holds the account, the engine asks the client whether to force the logon
 * (loginDecision), which then comes as jni_bForceLogonServer.
 */
static void logon(JNIEnv *env, jobject para, const char *uri, const char *password, const char *mode)
{
	char host[256];
	long port;
	serverOf(env, para, host, sizeof(host), &port);
	char response[16384];
	int reason = uri[0] ? registerAccount(uri, password, mode, host, port, response, sizeof(response)) : 2;
	if (reason == IN_USE_ELSEWHERE) {
		callStatic(env, "fireLoginDecision", "()V");
	} else if (reason < 0) {
		char account[256];
		accountOf(uri, account, sizeof(account));
		pthread_mutex_lock(&g_lock);
		if (uri != g_uri) {
			strncpy(g_uri, uri, sizeof(g_uri) - 1);
			strncpy(g_password, password, sizeof(g_password) - 1);
		}
		pthread_mutex_unlock(&g_lock);
		startRefresh(env, host, port);
		startEvents(env);
		answerLogonSuccess(env, account, strstr(response, "\r\n\r\n"));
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
	char password[256];
	getStringField(env, para, "chSoftPhone", uri, sizeof(uri));
	getStringField(env, para, "chPassword", password, sizeof(password));
	strncpy(g_lastUri, uri, sizeof(g_lastUri) - 1);
	strncpy(g_lastPassword, password, sizeof(g_lastPassword) - 1);
	logon(env, para, uri, password, "register");
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bLogoutServer(JNIEnv *env,
		jclass cls, jlong type)
{
	pthread_mutex_lock(&g_lock);
	g_registered = 0;
	pthread_mutex_unlock(&g_lock);
	callStatic(env, "fireLogoutSuccess", "()V");
	return JNI_TRUE;
}

/*
 * Force logon / go-on logon carry no account: force logon takes over the account of the last
 * logon asked for, go-on logon logs on again the account of the last accepted one.
 */
JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bForceLogonServer(JNIEnv *env,
		jclass cls, jobject para)
{
	logon(env, para, g_lastUri, g_lastPassword, "force");
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bGoOnLogonServer(JNIEnv *env,
		jclass cls, jobject para)
{
	logon(env, para, g_uri, g_password, "register");
	return JNI_TRUE;
}

static void setLongField(JNIEnv *env, jclass cls, jobject obj, const char *name, jlong value)
{
	jfieldID fid = (*env)->GetFieldID(env, cls, name, "J");
	if (fid == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	(*env)->SetLongField(env, obj, fid, value);
}

static void setStringField(JNIEnv *env, jclass cls, jobject obj, const char *name, jstring value)
{
	jfieldID fid = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
	if (fid == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	(*env)->SetObjectField(env, obj, fid, value);
}

/*
 * Profile change, lparam {"pim1":{...},"pim2":{...}}: the fields go to the profile of the account
 * of the last accepted logon. The answer is 200 with the fields sent and the profile's new etag
 * ("uetag"), else the server's refusal with the fields sent; 0 when the server is not reached.
 */
JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1SetUserRelateInfo(JNIEnv *env,
		jclass cls, jstring lparam)
{
	char json[4096];
	copyString(env, lparam, json, sizeof(json) - 600);
	char response[16384];
	int status = serviceRequest("ims-pim", "PUT", "index/~~/person-info/user-info-modfield", json, response,
			sizeof(response));
	if (status < 0) {
		status = 0;
	}
	if (status == 200) {
		char etag[64];
		xmlText(strstr(response, "\r\n\r\n"), "etag", etag, sizeof(etag));
		char *end = strrchr(json, '}');
		if (end != NULL) {
			*end = '\0';
			jsonField(json, sizeof(json), "uetag", etag);
			strncat(json, "}", sizeof(json) - strlen(json) - 1);
		}
	}
	callStatic(env, "fireSetUserRelateInfo", "(ILjava/lang/String;)V", (jint) status,
			(*env)->NewStringUTF(env, json));
	return status == 200 ? JNI_TRUE : JNI_FALSE;
}

/*
 * Sends one message (type 1 chat, 39 friend/remote requests, 45 home network, ...) through the
 * server, which hands it to the receiver (an account or a home) and answers 202 accepted (200 for
 * a friend command done at once, with what the receiver gives back: its profile, or the new etag),
 * else its refusal (404 no such receiver); 408 when the server is not reached. The answer carries
 * the server's message id and time and goes back through OcxEventCallBack.fireSendMessageResult.
 */
JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bIMSSendMessage(JNIEnv *env,
		jclass cls, jint type, jint nLen, jstring chRecevierURI, jstring chRecevierAdressList,
		jstring chRecevierPhones, jstring chContent, jstring chMessageType, jint protocalType,
		jint bOnline)
{
	/* the Java callers pass: content, time, receiver uri, local id (or peer id), subject */
	jclass paraClass = (*env)->FindClass(env, "com/talletia/ucs/ocx/FireSendMessageResultPara");
	if (paraClass == NULL) {
		return JNI_FALSE;
	}
	char receiver[512];
	copyString(env, chRecevierPhones, receiver, sizeof(receiver));
	const char *content = chRecevierURI == NULL ? NULL : (*env)->GetStringUTFChars(env, chRecevierURI, NULL);
	size_t size = (content == NULL ? 0 : strlen(content)) + 600;
	char *body = malloc(size);
	snprintf(body, size, "%d %s\n%s", (int) type, receiver, content == NULL ? "" : content);
	if (content != NULL) {
		(*env)->ReleaseStringUTFChars(env, chRecevierURI, content);
	}
	char response[16384];
	int status = relayRequest("POST", "send", body, response, sizeof(response));
	free(body);
	if (status < 0) {
		status = 408;
		response[0] = '\0';
	}
	char value[64];
	headerValue(response, "X-Send-Time", value, sizeof(value));
	jlong sendTime = value[0] ? atoll(value) : (jlong) time(NULL);
	headerValue(response, "X-Msg-ID", value, sizeof(value));
	const char *info = strstr(response, "\r\n\r\n");

	jmethodID ctor = (*env)->GetMethodID(env, paraClass, "<init>", "()V");
	jobject para = (*env)->NewObject(env, paraClass, ctor);
	setLongField(env, paraClass, para, "nType", type);
	setLongField(env, paraClass, para, "lSendTime", sendTime);
	setLongField(env, paraClass, para, "iResult", status);
	setLongField(env, paraClass, para, "lSrvMsgID", atoll(value));
	setLongField(env, paraClass, para, "nSequence", 1);
	setLongField(env, paraClass, para, "nSum", 1);
	setStringField(env, paraClass, para, "pSendMsg", chRecevierURI);
	setStringField(env, paraClass, para, "pReceiverURI", chRecevierPhones);
	setStringField(env, paraClass, para, "pLocalMsgID", chContent);
	callStatic(env, "fireSendMessageResult",
			"(Lcom/talletia/ucs/ocx/FireSendMessageResultPara;Ljava/lang/String;)V", para,
			(*env)->NewStringUTF(env, info == NULL ? "" : info + 4));
	return JNI_TRUE;
}

static jboolean switchCommand(JNIEnv *env, const char *doc, jstring uri, const char *type);

/* subscription to the friends' presence: the switch tells all of it again (call control, below) */
JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bIMSSubWatcher(JNIEnv *env,
		jclass cls)
{
	return switchCommand(env, "subscribe", NULL, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bIMSPsMethod(JNIEnv *env,
		jclass cls, jint hr, jobject para)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bIMSSubscribeOneList(JNIEnv *env,
		jclass cls, jlong hy, jstring listId, jlong index)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bIMSUnSubscribe(JNIEnv *env,
		jclass cls, jstring uri)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bIMSSubscribeOneRLS(JNIEnv *env,
		jclass cls, jstring event)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bIMSAllUnSubscribe(JNIEnv *env,
		jclass cls)
{
	return JNI_TRUE;
}

/* read indication of a conversation: the server keeps it, no answer */
JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bUpdateMsgIndication(JNIEnv *env,
		jclass cls, jobject para)
{
	return JNI_TRUE;
}

/* ---------------- call control ---------------- */

/*
 * Calls go through the operator's call switch (the XCAP server's ims-call documents of the
 * logged-on account, with the same digest): invite, accept, reject, leave. What the switch has
 * for this account (an incoming call, the other side's answer, a friend's presence) the engine
 * reads every quarter second while registered and hands to the client through the callback named
 * in each line (OcxEventCallBack), on the engine's own thread. While a call is up the engine
 * reports its quality to the home network (HomeNetInterface.qosReceiveDate: the share of reads
 * lost and the round trip of the last one, as measured), and at the call's end it tells it
 * (HomeNetInterface.callEnd).
 */
#define HOME_NET_CLASS "com/talletia/ucs/sdk/interf/HomeNetInterface"

static jclass g_homeNetClass = NULL;
static int g_polling = 0;
static int g_callUp = 0;

/* one request of the logged-on account at its server (ims-call document doc), digest when asked */
static int switchRequest(const char *method, const char *doc, const char *body, char *response,
		size_t size)
{
	return serviceRequest("ims-call", method, doc, body, response, size);
}

/* the callbacks that the switch's lines name, with their arguments: s a string, i an int */
static const char *CALL_EVENTS[][2] = {
	{ "fireIncomingCall", "si" }, { "fireCallStatus", "si" }, { "fireCallConnected", "si" },
	{ "fireIMSMessageArrived", "isss" }, { "fireCallChange", "si" },
	{ "fireConfCall", "sss" },
	{ "fireConfControl", "iissi" }, { "fireConfMemberStatus", "ssiss" }, { "fireConfResult", "iis" },
	{ "fireInviteToOldConf", "s" }
};

/* one line of the switch: "callback<TAB>argument..." */
static void dispatchEvent(JNIEnv *env, jclass cls, char *line)
{
	char *fields[8];
	int count = 0;
	for (char *p = line; p != NULL && count < 8;) {
		fields[count++] = p;
		p = strchr(p, '\t');
		if (p != NULL) {
			*p++ = '\0';
		}
	}
	for (size_t i = 0; i < sizeof(CALL_EVENTS) / sizeof(CALL_EVENTS[0]); i++) {
		const char *kinds = CALL_EVENTS[i][1];
		if (strcmp(fields[0], CALL_EVENTS[i][0]) != 0 || (int) strlen(kinds) != count - 1) {
			continue;
		}
		char sig[256] = "(";
		jvalue args[8];
		for (int k = 0; kinds[k] != '\0'; k++) {
			if (kinds[k] == 's') {
				strcat(sig, "Ljava/lang/String;");
				args[k].l = (*env)->NewStringUTF(env, fields[k + 1]);
			} else {
				strcat(sig, "I");
				args[k].i = atoi(fields[k + 1]);
			}
		}
		strcat(sig, ")V");
		if (strcmp(fields[0], "fireCallConnected") == 0) {
			g_callUp = 1;
		}
		jmethodID mid = (*env)->GetStaticMethodID(env, cls, fields[0], sig);
		if (mid != NULL) {
			(*env)->CallStaticVoidMethodA(env, cls, mid, args);
		}
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionDescribe(env);
			(*env)->ExceptionClear(env);
		}
		return;
	}
}

static long nowMs(void)
{
	struct timeval now;
	gettimeofday(&now, NULL);
	return now.tv_sec * 1000L + now.tv_usec / 1000;
}

static void *readEvents(void *unused)
{
	static char response[65536];
	JNIEnv *env;
	if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != 0) {
		return NULL;
	}
	int reads = 0;
	int lost = 0;
	long lastReport = nowMs();
	for (;;) {
		usleep(250000);
		pthread_mutex_lock(&g_lock);
		int registered = g_registered;
		jclass cls = g_callbackClass;
		jclass homeNet = g_homeNetClass;
		if (!registered) {
			g_polling = 0;
		}
		pthread_mutex_unlock(&g_lock);
		if (!registered) {
			break;
		}
		long start = nowMs();
		int status = switchRequest("GET", "events", "", response, sizeof(response));
		long roundTrip = nowMs() - start;
		reads++;
		if (status != 200) {
			lost++;
		}
		char *body = strstr(response, "\r\n\r\n");
		if (status == 200 && body != NULL) {
			(*env)->PushLocalFrame(env, 32);
			for (char *line = strtok(body + 4, "\n"); line != NULL; line = strtok(NULL, "\n")) {
				dispatchEvent(env, cls, line);
			}
			(*env)->PopLocalFrame(env, NULL);
		}
		if (g_callUp && homeNet != NULL && nowMs() - lastReport >= 1000) {
			jmethodID mid = (*env)->GetStaticMethodID(env, homeNet, "qosReceiveDate", "(III)V");
			if (mid != NULL) {
				(*env)->CallStaticVoidMethod(env, homeNet, mid, (jint) (lost * 100 / reads),
						(jint) roundTrip, (jint) 0);
			}
			if ((*env)->ExceptionCheck(env)) {
				(*env)->ExceptionDescribe(env);
				(*env)->ExceptionClear(env);
			}
			lastReport = nowMs();
			reads = 0;
			lost = 0;
		}
	}
	(*g_vm)->DetachCurrentThread(g_vm);
	return NULL;
}

/* the account is registered: read its events (called after startRefresh, on a thread of the app) */
static void startEvents(JNIEnv *env)
{
	jclass homeNet = (*env)->FindClass(env, HOME_NET_CLASS);
	if (homeNet == NULL) {
		(*env)->ExceptionClear(env);
	}
	pthread_mutex_lock(&g_lock);
	if (homeNet != NULL && g_homeNetClass == NULL) {
		g_homeNetClass = (*env)->NewGlobalRef(env, homeNet);
	}
	if (!g_polling && g_callbackClass != NULL) {
		pthread_t thread;
		if (pthread_create(&thread, NULL, readEvents, NULL) == 0) {
			pthread_detach(thread);
			g_polling = 1;
		}
	}
	pthread_mutex_unlock(&g_lock);
}

static jboolean switchCommand(JNIEnv *env, const char *doc, jstring uri, const char *type)
{
	char body[640];
	copyString(env, uri, body, 512);
	if (type != NULL) {
		strcat(body, "\t");
		strcat(body, type);
	}
	char response[4096];
	return switchRequest("POST", doc, body, response, sizeof(response)) == 200 ? JNI_TRUE : JNI_FALSE;
}

/* make a call (iType 0 audio, 1 video) to cNumber1; other types (3 open, 5 close video) change the running call */
JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bIMSCallMethod(JNIEnv *env,
		jclass cls, jlong nCallID, jobject para)
{
	jclass paraClass = (*env)->GetObjectClass(env, para);
	jfieldID typeField = (*env)->GetFieldID(env, paraClass, "iType", "I");
	jfieldID numberField = (*env)->GetFieldID(env, paraClass, "cNumber1", "Ljava/lang/String;");
	if (typeField == NULL || numberField == NULL) {
		(*env)->ExceptionClear(env);
		return JNI_FALSE;
	}
	jint type = (*env)->GetIntField(env, para, typeField);
	char typeText[16];
	snprintf(typeText, sizeof(typeText), "%d", (int) type);
	return switchCommand(env, type == 0 || type == 1 ? "invite" : "change",
			(jstring) (*env)->GetObjectField(env, para, numberField), typeText);
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bAcceptCall(JNIEnv *env,
		jclass cls, jstring cExt)
{
	return switchCommand(env, "accept", cExt, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bRejectCall(JNIEnv *env,
		jclass cls, jstring cExt)
{
	return switchCommand(env, "reject", cExt, NULL);
}

/*
 * Conference control (FireConfControlPara of the method's parameter; iType 1 create, 2 add a
 * member, 3 answer an invitation (iDoType 1 join, 0 refuse), 5 hang up or leave) goes to the
 * switch's conference of cConfURI; the other methods (video layout, queries) are accepted.
 */
JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bIMSConfMethod(JNIEnv *env,
		jclass cls, jlong nCallID, jobject para)
{
	jclass paraClass = (*env)->GetObjectClass(env, para);
	jfieldID controlField = (*env)->GetFieldID(env, paraClass, "fireConfControlPara",
			"Lcom/talletia/ucs/ocx/FireConfControlPara;");
	jobject control = controlField == NULL ? NULL : (*env)->GetObjectField(env, para, controlField);
	if (control == NULL) {
		(*env)->ExceptionClear(env);
		return JNI_TRUE;
	}
	jclass controlClass = (*env)->GetObjectClass(env, control);
	char confUri[512];
	char memberUri[512];
	getStringField(env, control, "cConfURI", confUri, sizeof(confUri));
	getStringField(env, control, "cMemberURI", memberUri, sizeof(memberUri));
	static const char *ints[] = { "iType", "iDoType", "iConfType" };
	int values[3];
	for (int i = 0; i < 3; i++) {
		jfieldID fid = (*env)->GetFieldID(env, controlClass, ints[i], "I");
		values[i] = fid == NULL ? 0 : (*env)->GetIntField(env, control, fid);
	}
	(*env)->ExceptionClear(env);
	char body[1200];
	snprintf(body, sizeof(body), "%d\t%s\t%s\t%d\t%d", values[0], confUri[0] ? confUri : "-",
			memberUri[0] ? memberUri : "-", values[1], values[2]);
	char response[4096];
	return switchRequest("POST", "conf", body, response, sizeof(response)) == 200 ? JNI_TRUE : JNI_FALSE;
}

/* leave the call; when it was up, the home network is told that it ended */
JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1bLeaveCall(JNIEnv *env,
		jclass cls)
{
	jboolean sent = switchCommand(env, "leave", NULL, NULL);
	if (g_callUp) {
		g_callUp = 0;
		jclass homeNet = (*env)->FindClass(env, HOME_NET_CLASS);
		jmethodID mid = homeNet == NULL ? NULL : (*env)->GetStaticMethodID(env, homeNet, "callEnd", "()V");
		if (mid != NULL) {
			(*env)->CallStaticVoidMethod(env, homeNet, mid);
		} else {
			(*env)->ExceptionClear(env);
		}
	}
	return sent;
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

/*
 * The media module's controls during a call: the microphone's mute, sending started or stopped,
 * a still picture (a file) sent in place of the camera, the surfaces handed over. The stand-in has
 * no media: it keeps what it was told.
 */
static int g_recordMute = 0;
static int g_sending = 0;
static char g_capFile[1024] = "";

JNIEXPORT void JNICALL Java_com_talletia_ucs_media_AudioMsg_bJAVAHasSetSurface(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_media_AudioMsg_JAVASetRecordMute(JNIEnv *env,
		jclass cls, jboolean mute)
{
	g_recordMute = mute ? 1 : 0;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_talletia_ucs_media_AudioMsg_JAVASetRecordMute0(JNIEnv *env,
		jclass cls, jboolean mute)
{
	g_recordMute = mute ? 1 : 0;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_talletia_ucs_media_AudioMsg_JAVASetZIMEHolderObject(JNIEnv *env,
		jclass cls, jobject audioCallback, jobject videoCallback)
{
}

JNIEXPORT void JNICALL Java_com_talletia_ucs_media_AudioMsg_JAVAStartCapFileAsCamera(JNIEnv *env,
		jclass cls, jstring filename)
{
	copyString(env, filename, g_capFile, sizeof(g_capFile));
}

JNIEXPORT void JNICALL Java_com_talletia_ucs_media_AudioMsg_JAVAStopCapFileAsCamera(JNIEnv *env,
		jclass cls)
{
	g_capFile[0] = '\0';
}

JNIEXPORT void JNICALL Java_com_talletia_ucs_media_AudioMsg_JAVASetStartSend(JNIEnv *env, jclass cls,
		jint codecType)
{
	g_sending = 1;
}

JNIEXPORT void JNICALL Java_com_talletia_ucs_media_AudioMsg_JAVASetStopSend(JNIEnv *env, jclass cls,
		jint codecType)
{
	g_sending = 0;
}

/* the remote video's GL renderer (ZMCEVideoGLRender): nothing to draw without media */
JNIEXPORT void JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1nativeInit(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1nativeResize(JNIEnv *env, jclass cls,
		jint width, jint height)
{
}

JNIEXPORT void JNICALL Java_com_talletia_ucs_ocx_OcxNative_jni_1nativeRender(JNIEnv *env, jclass cls)
{
}

/* ---------------- com.talletia.ucs.media.CameraControl ---------------- */

/*
 * The pan/tilt/zoom of the host's camera (/dev/video0) through the V4L2 controls PAN_ABSOLUTE,
 * TILT_ABSOLUTE and ZOOM_ABSOLUTE. Init answers -1 when the host has no camera, -2 when it has
 * no pan/tilt/zoom control, else 0; the other calls answer -1 without a camera.
 */
static int g_cameraFd = -1;

static int cameraGet(unsigned int id)
{
	struct v4l2_control control = { id, 0 };
	return g_cameraFd >= 0 && ioctl(g_cameraFd, VIDIOC_G_CTRL, &control) == 0 ? control.value : 0;
}

static int cameraSet(unsigned int id, int value)
{
	struct v4l2_control control = { id, value };
	return g_cameraFd >= 0 && ioctl(g_cameraFd, VIDIOC_S_CTRL, &control) == 0 ? 0 : -1;
}

static int cameraQuery(unsigned int id, struct v4l2_queryctrl *query)
{
	memset(query, 0, sizeof(*query));
	query->id = id;
	return g_cameraFd >= 0 && ioctl(g_cameraFd, VIDIOC_QUERYCTRL, query) == 0
			&& !(query->flags & V4L2_CTRL_FLAG_DISABLED) ? 0 : -1;
}

/* moves the control by its step (direction -1 or 1), within its range */
static int cameraStep(unsigned int id, int direction)
{
	struct v4l2_queryctrl query;
	if (cameraQuery(id, &query) != 0) {
		return -1;
	}
	int value = cameraGet(id) + direction * (query.step > 0 ? query.step : 1);
	value = value < query.minimum ? query.minimum : value > query.maximum ? query.maximum : value;
	return cameraSet(id, value);
}

/* the control's range into a CameraCtrlRange (fields min, max) */
static int cameraRange(JNIEnv *env, unsigned int id, jobject range)
{
	struct v4l2_queryctrl query;
	if (range == NULL || cameraQuery(id, &query) != 0) {
		return -1;
	}
	jclass cls = (*env)->GetObjectClass(env, range);
	jfieldID min = (*env)->GetFieldID(env, cls, "min", "I");
	jfieldID max = (*env)->GetFieldID(env, cls, "max", "I");
	if (min == NULL || max == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	(*env)->SetIntField(env, range, min, query.minimum);
	(*env)->SetIntField(env, range, max, query.maximum);
	return 0;
}

#define CAMERA(name) Java_com_talletia_ucs_media_CameraControl_##name

JNIEXPORT jint JNICALL CAMERA(Init)(JNIEnv *env, jclass cls)
{
	if (g_cameraFd < 0) {
		g_cameraFd = open("/dev/video0", O_RDWR | O_NONBLOCK);
	}
	if (g_cameraFd < 0) {
		return -1;
	}
	struct v4l2_queryctrl query;
	if (cameraQuery(V4L2_CID_PAN_ABSOLUTE, &query) != 0 && cameraQuery(V4L2_CID_TILT_ABSOLUTE, &query) != 0
			&& cameraQuery(V4L2_CID_ZOOM_ABSOLUTE, &query) != 0) {
		return -2;
	}
	return 0;
}

JNIEXPORT jint JNICALL CAMERA(UnInit)(JNIEnv *env, jclass cls)
{
	if (g_cameraFd >= 0) {
		close(g_cameraFd);
		g_cameraFd = -1;
	}
	return 0;
}

JNIEXPORT jstring JNICALL CAMERA(GetCameraVersion)(JNIEnv *env, jclass cls)
{
	struct v4l2_capability capability;
	memset(&capability, 0, sizeof(capability));
	if (g_cameraFd >= 0) {
		ioctl(g_cameraFd, VIDIOC_QUERYCAP, &capability);
	}
	return (*env)->NewStringUTF(env, (const char *) capability.card);
}

JNIEXPORT jint JNICALL CAMERA(PanLeft)(JNIEnv *env, jclass cls)
{
	return cameraStep(V4L2_CID_PAN_ABSOLUTE, -1);
}

JNIEXPORT jint JNICALL CAMERA(PanRight)(JNIEnv *env, jclass cls)
{
	return cameraStep(V4L2_CID_PAN_ABSOLUTE, 1);
}

JNIEXPORT jint JNICALL CAMERA(Tiltup)(JNIEnv *env, jclass cls)
{
	return cameraStep(V4L2_CID_TILT_ABSOLUTE, 1);
}

JNIEXPORT jint JNICALL CAMERA(Tiltdown)(JNIEnv *env, jclass cls)
{
	return cameraStep(V4L2_CID_TILT_ABSOLUTE, -1);
}

JNIEXPORT jint JNICALL CAMERA(SetZoomIn)(JNIEnv *env, jclass cls)
{
	return cameraStep(V4L2_CID_ZOOM_ABSOLUTE, 1);
}

JNIEXPORT jint JNICALL CAMERA(SetZoomOut)(JNIEnv *env, jclass cls)
{
	return cameraStep(V4L2_CID_ZOOM_ABSOLUTE, -1);
}

JNIEXPORT jint JNICALL CAMERA(SetPan)(JNIEnv *env, jclass cls, jint data)
{
	return cameraSet(V4L2_CID_PAN_ABSOLUTE, data);
}

JNIEXPORT jint JNICALL CAMERA(SetTilt)(JNIEnv *env, jclass cls, jint data)
{
	return cameraSet(V4L2_CID_TILT_ABSOLUTE, data);
}

JNIEXPORT jint JNICALL CAMERA(SetZoom)(JNIEnv *env, jclass cls, jint data)
{
	return cameraSet(V4L2_CID_ZOOM_ABSOLUTE, data);
}

JNIEXPORT jint JNICALL CAMERA(GetCurrentPan)(JNIEnv *env, jclass cls)
{
	return cameraGet(V4L2_CID_PAN_ABSOLUTE);
}

JNIEXPORT jint JNICALL CAMERA(GetCurrentTilt)(JNIEnv *env, jclass cls)
{
	return cameraGet(V4L2_CID_TILT_ABSOLUTE);
}

JNIEXPORT jint JNICALL CAMERA(GetCurrentZoom)(JNIEnv *env, jclass cls)
{
	return cameraGet(V4L2_CID_ZOOM_ABSOLUTE);
}

JNIEXPORT jint JNICALL CAMERA(GetPanRange)(JNIEnv *env, jclass cls, jobject range)
{
	return cameraRange(env, V4L2_CID_PAN_ABSOLUTE, range);
}

JNIEXPORT jint JNICALL CAMERA(GetTiltRange)(JNIEnv *env, jclass cls, jobject range)
{
	return cameraRange(env, V4L2_CID_TILT_ABSOLUTE, range);
}

JNIEXPORT jint JNICALL CAMERA(GetZoomRange)(JNIEnv *env, jclass cls, jobject range)
{
	return cameraRange(env, V4L2_CID_ZOOM_ABSOLUTE, range);
}

JNIEXPORT jint JNICALL CAMERA(SetBack2DefaultPosition)(JNIEnv *env, jclass cls)
{
	static const unsigned int ids[] = { V4L2_CID_PAN_ABSOLUTE, V4L2_CID_TILT_ABSOLUTE, V4L2_CID_ZOOM_ABSOLUTE };
	int result = g_cameraFd >= 0 ? 0 : -1;
	for (size_t i = 0; i < sizeof(ids) / sizeof(ids[0]); i++) {
		struct v4l2_queryctrl query;
		if (cameraQuery(ids[i], &query) == 0) {
			cameraSet(ids[i], query.default_value);
		}
	}
	return result;
}
