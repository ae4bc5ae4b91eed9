/*
 * pjsua_start: a plain stand-in for the native SIP library (network stack and sound device) behind
 * com.zallalin.StarT.Pjsua, written for this project. It opens no socket and plays no sound: it keeps
 * one account and its calls in memory, answers from its input and reports back, as the SWIG director
 * would, on a thread of its own. The far end answers every call at once; a recording is silence.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_zallalin_StarT_Pjsua_pjsua_1startJNI_##name
#define MAX_CALLS 4
#define REPLY_MS 50		/* a reply from the far end */
#define ANSWER_MS 200		/* the far end answers */

enum { EV_REG, EV_REG2, EV_CALL, EV_ANSWER };
enum { CALL_NULL = 0, CALL_CALLING = 1, CALL_CONFIRMED = 5, CALL_DISCONNECTED = 6 };

typedef struct event {
	long due;
	int kind, id, code, gen;
	const char *text;
	struct event *next;
} event;

typedef struct { jobject self; int weak; } director;

static JavaVM *vm;
static jclass jni_class;
static jmethodID mid_call, mid_reg, mid_reg2;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t wake;
static event *queue;
static director *slot;
static jobject slot_ref;
static int account, registered, reg_code;
static const char *reg_text;
static struct { int state, gen; } calls[MAX_CALLS];
static FILE *rec;
static long rec_start;

static long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000L + ts.tv_nsec / 1000000L;
}

/* Queues a report, after those due no later (caller holds the lock). */
static void post(int kind, int id, int code, const char *text, long delay)
{
	event *e = calloc(1, sizeof(event)), **p = &queue;
	e->due = now_ms() + delay;
	e->kind = kind;
	e->id = id;
	e->code = code;
	e->text = text;
	e->gen = kind == EV_ANSWER ? calls[id].gen : 0;
	while (*p && (*p)->due <= e->due)
		p = &(*p)->next;
	e->next = *p;
	*p = e;
	pthread_cond_signal(&wake);
}

static void *worker(void *arg)
{
	JNIEnv *env;
	JavaVMAttachArgs args = { JNI_VERSION_1_6, "pjsua_start", NULL };
	(*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, &args);
	for (;;) {
		pthread_mutex_lock(&lock);
		while (!queue || queue->due > now_ms()) {
			if (!queue) {
				pthread_cond_wait(&wake, &lock);
				continue;
			}
			struct timespec ts = { queue->due / 1000, (queue->due % 1000) * 1000000L };
			pthread_cond_timedwait(&wake, &lock, &ts);
		}
		event *e = queue;
		queue = e->next;
		if (e->kind == EV_ANSWER) {
			/* the call may have been hung up meanwhile */
			if (calls[e->id].state != CALL_CALLING || calls[e->id].gen != e->gen) {
				pthread_mutex_unlock(&lock);
				free(e);
				continue;
			}
			calls[e->id].state = CALL_CONFIRMED;
			e->kind = EV_CALL;
		}
		jobject self = slot_ref ? (*env)->NewLocalRef(env, slot_ref) : NULL;
		jclass cls = jni_class;
		jmethodID mid = e->kind == EV_CALL ? mid_call : e->kind == EV_REG ? mid_reg : mid_reg2;
		pthread_mutex_unlock(&lock);
		if (self) {
			jstring text = (*env)->NewStringUTF(env, e->text);
			(*env)->CallStaticVoidMethod(env, cls, mid, self, e->id, e->code, text);
			if ((*env)->ExceptionCheck(env)) {
				(*env)->ExceptionDescribe(env);
				(*env)->ExceptionClear(env);
			}
			(*env)->DeleteLocalRef(env, text);
			(*env)->DeleteLocalRef(env, self);
		}
		free(e);
	}
	return arg;
}

/* Copies a Java string into buf; null or too long gives "". */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t n)
{
	buf[0] = 0;
	if (s && (size_t)(*env)->GetStringUTFLength(env, s) < n) {
		(*env)->GetStringUTFRegion(env, s, 0, (*env)->GetStringLength(env, s), buf);
		buf[(*env)->GetStringUTFLength(env, s)] = 0;
	}
	return buf;
}

/* sip:<user>@<host>, the user all digits when digits is set. */
static int sip_uri(const char *uri, int digits)
{
	const char *at = strchr(uri, '@');
	if (strncmp(uri, "sip:", 4) || !at || at == uri + 4 || !at[1])
		return 0;
	return !digits || strspn(uri + 4, "0123456789") == (size_t)(at - uri - 4);
}

static int confirmed(int id)
{
	return id >= 0 && id < MAX_CALLS && calls[id].state == CALL_CONFIRMED;
}

/* Ends the call id, or every call for -1 (caller holds the lock); 0 if one ended. */
static int hangup(int id)
{
	int r = -1;
	for (int i = 0; i < MAX_CALLS; i++)
		if ((id == -1 || id == i) && calls[i].state != CALL_NULL) {
			calls[i].state = CALL_NULL;
			post(EV_CALL, i, CALL_DISCONNECTED, "DISCONNCTD", REPLY_MS);
			r = 0;
		}
	return id == -1 ? 0 : r;
}

static void wav_header(FILE *f, long data)
{
	unsigned char h[44] = "RIFF....WAVEfmt \x10\0\0\0\1\0\1\0........\2\0\x10\0data";
	long v[4][2] = { { 4, 36 + data }, { 24, 8000 }, { 28, 16000 }, { 40, data } };
	for (int i = 0; i < 4; i++)
		for (int b = 0; b < 4; b++)
			h[v[i][0] + b] = (unsigned char)(v[i][1] >> (8 * b));
	fseek(f, 0, SEEK_SET);
	fwrite(h, 1, sizeof h, f);
}

/* Fills the recording with the silence of its time and closes it (caller holds the lock). */
static int stop_recording(void)
{
	static const char zero[1600];
	if (!rec)
		return -1;
	long data = (now_ms() - rec_start) * 16;
	fseek(rec, 44, SEEK_SET);
	for (long left = data; left > 0; left -= sizeof zero)
		fwrite(zero, 1, left < (long)sizeof zero ? (size_t)left : sizeof zero, rec);
	wav_header(rec, data);
	int r = ferror(rec) | fclose(rec);
	rec = NULL;
	return r ? -1 : 0;
}

JNI(void, swig_1module_1init)(JNIEnv *env, jclass cls)
{
	static int started;
	const char *sig = "(Lcom/zallalin/StarT/Pjsua/PjsuaStarTCallback;IILjava/lang/String;)V";
	pthread_mutex_lock(&lock);
	(*env)->GetJavaVM(env, &vm);
	if (jni_class)
		(*env)->DeleteGlobalRef(env, jni_class);
	jni_class = (*env)->NewGlobalRef(env, cls);
	mid_call = (*env)->GetStaticMethodID(env, cls, "SwigDirector_PjsuaStarTCallback_onCallState", sig);
	mid_reg = (*env)->GetStaticMethodID(env, cls, "SwigDirector_PjsuaStarTCallback_onRegState", sig);
	mid_reg2 = (*env)->GetStaticMethodID(env, cls, "SwigDirector_PjsuaStarTCallback_onRegState2", sig);
	if (!started) {
		pthread_t t;
		pthread_condattr_t attr;
		pthread_condattr_init(&attr);
		pthread_condattr_setclock(&attr, CLOCK_MONOTONIC);
		pthread_cond_init(&wake, &attr);
		started = !pthread_create(&t, NULL, worker, NULL);
		pthread_detach(t);
	}
	pthread_mutex_unlock(&lock);
}

JNI(jlong, new_1PjsuaStarTCallback)(JNIEnv *env, jclass cls)
{
	return (jlong)(intptr_t)calloc(1, sizeof(director));
}

JNI(void, delete_1PjsuaStarTCallback)(JNIEnv *env, jclass cls, jlong ptr)
{
	director *d = (director *)(intptr_t)ptr;
	pthread_mutex_lock(&lock);
	if (slot == d) {
		(*env)->DeleteGlobalRef(env, slot_ref);
		slot = NULL, slot_ref = NULL;
	}
	pthread_mutex_unlock(&lock);
	if (d && d->self) {
		if (d->weak)
			(*env)->DeleteWeakGlobalRef(env, d->self);
		else
			(*env)->DeleteGlobalRef(env, d->self);
	}
	free(d);
}

JNI(void, PjsuaStarTCallback_1director_1connect)(JNIEnv *env, jclass cls, jobject obj, jlong ptr, jboolean mem_own, jboolean weak)
{
	director *d = (director *)(intptr_t)ptr;
	d->weak = weak;
	d->self = weak ? (*env)->NewWeakGlobalRef(env, obj) : (*env)->NewGlobalRef(env, obj);
}

/* The installed callback is held strongly, so its reports reach it while it is installed. */
JNI(void, setCallbackObject)(JNIEnv *env, jclass cls, jlong ptr, jobject obj)
{
	director *d = (director *)(intptr_t)ptr;
	pthread_mutex_lock(&lock);
	if (slot_ref)
		(*env)->DeleteGlobalRef(env, slot_ref);
	slot = d;
	slot_ref = d && d->self ? (*env)->NewGlobalRef(env, d->self) : NULL;
	pthread_mutex_unlock(&lock);
}

#define NOOP(name) JNI(void, PjsuaStarTCallback_1##name##SwigExplicitPjsuaStarTCallback)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jint a, jint b, jstring s) {}
NOOP(onCallState)
NOOP(onRegStarted)
NOOP(onRegState)
NOOP(onRegState2)
JNI(void, PjsuaStarTCallback_1onLogSwigExplicitPjsuaStarTCallback)(JNIEnv *env, jclass cls, jlong ptr, jobject obj, jint level, jstring msg, jint len) {}

JNI(jint, nss_1initialize)(JNIEnv *env, jclass cls)
{
	return 0;
}

/* Ends every call and recording and forgets the account. */
JNI(jint, nss_1deinit)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	hangup(-1);
	stop_recording();
	account = registered = reg_code = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* Called as (sip:<user>@<domain>, sip:<domain>, login, password). */
JNI(jint, nss_1registerWithUri)(JNIEnv *env, jclass cls, jstring uri, jstring registrar, jstring login, jstring passwd)
{
	char u[512], l[256], p[256];
	int ok_uri = sip_uri(str(env, uri, u, sizeof u), 0);
	int ok = ok_uri && *str(env, login, l, sizeof l) && *str(env, passwd, p, sizeof p);
	pthread_mutex_lock(&lock);
	account = registered = ok;
	reg_code = ok ? 200 : ok_uri ? 403 : 400;
	reg_text = ok ? "OK" : ok_uri ? "Forbidden" : "Bad Request";
	post(EV_REG, 0, reg_code, reg_text, REPLY_MS);
	pthread_mutex_unlock(&lock);
	return ok ? 0 : -1;
}

/* Renews the account held, or re-reports the refusal held. */
JNI(jint, nss_1updateRegister)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	int held = reg_code != 0;
	if (account)
		registered = 1, reg_code = 200, reg_text = "OK";
	if (held || account)
		post(EV_REG, 0, reg_code, reg_text, REPLY_MS);
	int r = registered ? 0 : -1;
	pthread_mutex_unlock(&lock);
	return r;
}

/* Event 0: the network is gone, and with it the registration. */
JNI(jint, nss_1fireEvent)(JNIEnv *env, jclass cls, jint ev)
{
	if (ev != 0)
		return -1;
	pthread_mutex_lock(&lock);
	if (registered) {
		registered = 0, reg_code = 503, reg_text = "Service Unavailable";
		post(EV_REG2, 0, reg_code, reg_text, REPLY_MS);
	}
	pthread_mutex_unlock(&lock);
	return 0;
}

/* Called as (sip:<number>@<domain>, domain); the new call id, or -1. */
JNI(jint, nss_1makeCallToDestination)(JNIEnv *env, jclass cls, jstring dest, jstring domain)
{
	char d[512];
	int id = -1;
	if (!sip_uri(str(env, dest, d, sizeof d), 1))
		return -1;
	pthread_mutex_lock(&lock);
	for (int i = 0; registered && id < 0 && i < MAX_CALLS; i++)
		if (calls[i].state == CALL_NULL) {
			id = i;
			calls[i].state = CALL_CALLING;
			calls[i].gen++;
			post(EV_CALL, i, CALL_CALLING, "CALLING", REPLY_MS);
			post(EV_ANSWER, i, CALL_CONFIRMED, "CONFIRMED", ANSWER_MS);
		}
	pthread_mutex_unlock(&lock);
	return id;
}

JNI(jint, nss_1hangupCall)(JNIEnv *env, jclass cls, jint id)
{
	pthread_mutex_lock(&lock);
	int r = hangup(id);
	pthread_mutex_unlock(&lock);
	return r;
}

JNI(jint, nss_1sendDtmf)(JNIEnv *env, jclass cls, jint id, jstring digits)
{
	char d[64];
	str(env, digits, d, sizeof d);
	pthread_mutex_lock(&lock);
	int ok = confirmed(id) && *d && strspn(d, "0123456789*#ABCD") == strlen(d);
	pthread_mutex_unlock(&lock);
	return ok ? 0 : -1;
}

JNI(jint, nss_1muteCall)(JNIEnv *env, jclass cls, jint id, jint mute)
{
	pthread_mutex_lock(&lock);
	int ok = confirmed(id);
	pthread_mutex_unlock(&lock);
	return ok ? 0 : -1;
}

JNI(jint, nss_1setSpeakerEnabled)(JNIEnv *env, jclass cls, jint en)
{
	int ok = 0;
	pthread_mutex_lock(&lock);
	for (int i = 0; i < MAX_CALLS; i++)
		ok |= confirmed(i);
	pthread_mutex_unlock(&lock);
	return ok && (en == 0 || en == 1) ? 0 : -1;
}

/* Records the confirmed call id into path/fileName (a WAV, 8 kHz 16-bit mono). */
JNI(jint, nss_1startRecording)(JNIEnv *env, jclass cls, jstring path, jstring name, jint id)
{
	char p[2048], n[512], f[2600];
	str(env, path, p, sizeof p);
	if (!*str(env, name, n, sizeof n))
		return -1;
	snprintf(f, sizeof f, "%s%s%s", p, *p && p[strlen(p) - 1] != '/' ? "/" : "", n);
	pthread_mutex_lock(&lock);
	int r = -1;
	if (confirmed(id) && !rec && (rec = fopen(f, "wb"))) {
		wav_header(rec, 0);
		rec_start = now_ms();
		r = 0;
	}
	pthread_mutex_unlock(&lock);
	return r;
}

JNI(jint, nss_1stopRecording)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	int r = stop_recording();
	pthread_mutex_unlock(&lock);
	return r;
}
