/* Stand-in for the native DeepFilterNet library: no model weights can be had, so this
 * is a plain level-based attenuator behind the same JNI surface as OrbitDeepFilter.
 * Frame: 480 float samples (10 ms, 48 kHz mono). */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>

#define FRAME 480
#define FN(n) Java_com_garrovo_orbit_1voice_OrbitDeepFilter_##n

typedef struct { float atten_lim_db; float floor; } df_t;

JNIEXPORT jlong JNICALL FN(nativeCreate)(JNIEnv *env, jclass c, jstring path, jfloat lim) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (!p) return 0;
    FILE *f = fopen(p, "rb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return 0;
    fclose(f);
    df_t *d = calloc(1, sizeof *d);
    if (!d) return 0;
    d->atten_lim_db = lim < 0 ? 0 : lim;
    d->floor = 0;
    return (jlong)(intptr_t)d;
}

JNIEXPORT jint JNICALL FN(nativeFrameSize)(JNIEnv *env, jclass c, jlong h) {
    return h ? FRAME : 0;
}

JNIEXPORT void JNICALL FN(nativeSetAttenLim)(JNIEnv *env, jclass c, jlong h, jfloat db) {
    if (h) ((df_t *)(intptr_t)h)->atten_lim_db = db < 0 ? 0 : db;
}

JNIEXPORT void JNICALL FN(nativeDestroy)(JNIEnv *env, jclass c, jlong h) {
    free((void *)(intptr_t)h);
}

JNIEXPORT jfloat JNICALL FN(nativeProcess)(JNIEnv *env, jclass c, jlong h, jobject buf, jint n) {
    df_t *d = (df_t *)(intptr_t)h;
    float *x = (*env)->GetDirectBufferAddress(env, buf);
    if (!d || !x || n != FRAME || (*env)->GetDirectBufferCapacity(env, buf) < (jlong)n * 4)
        return NAN;
    double s = 0;
    for (int i = 0; i < n; i++) s += (double)x[i] * x[i];
    float rms = (float)sqrt(s / n) + 1e-9f;
    /* Noise floor: drops fast to quieter frames, rises slowly. */
    if (d->floor <= 0 || rms < d->floor) d->floor = rms;
    else d->floor += (rms - d->floor) * 0.01f;
    float snr = 20.0f * log10f(rms / (d->floor + 1e-9f));
    /* Frames near the floor are attenuated most; never more than the limit. */
    float att = 0;
    if (snr < 20.0f) att = (20.0f - snr);
    if (att > d->atten_lim_db) att = d->atten_lim_db;
    float g = powf(10.0f, -att / 20.0f);
    for (int i = 0; i < n; i++) x[i] *= g;
    return snr;
}
