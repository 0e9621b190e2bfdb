/* Stands in for the native renderer library of the native toolkit (NativeContext and the Native* classes beside it).
 * One function per native method. It draws nothing and keeps only what the Java side reads back: the nativeid that
 * each creating call sets, a model's bounds and counts, a matrix's translation, the toolkit's viewport and projection;
 * what it keeps nothing for answers 0, false or null. Like the library, it asks the toolkit for a model's textures.
 * Trace: when the system property native.trace names a file (read each time a toolkit starts, in MA), every call
 * appends one line there: Class.method and its arguments (arrays as [a,b,...], objects by class name). */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

#define LIMIT 512

typedef struct {
    jint min[3], max[3], vertices, bones, trans[3], viewport[4], projection[4];
} obj;

static FILE *out;
static jshort loaded[4096];
static int nloaded;

static void open_trace(JNIEnv *e) {
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jmethodID get = (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring) (*e)->CallStaticObjectMethod(e, sys, get, (*e)->NewStringUTF(e, "native.trace"));
    if (out)
        fclose(out);
    out = NULL;
    if (path) {
        const char *p = (*e)->GetStringUTFChars(e, path, NULL);
        out = fopen(p, "a");
        (*e)->ReleaseStringUTFChars(e, path, p);
    }
}

static jfieldID idfield(JNIEnv *e, jobject o) {
    jclass c = (*e)->GetObjectClass(e, o);
    jfieldID f = (*e)->GetFieldID(e, c, "nativeid", "J");
    (*e)->DeleteLocalRef(e, c);
    return f;
}

static obj *get(JNIEnv *e, jobject o) {
    return o ? (obj *) (intptr_t) (*e)->GetLongField(e, o, idfield(e, o)) : NULL;
}

static obj *create(JNIEnv *e, jobject o) {
    obj *b = calloc(1, sizeof(obj));
    (*e)->SetLongField(e, o, idfield(e, o), (jlong) (intptr_t) b);
    return b;
}

#define ID(id) ((obj *) (intptr_t) (id))

static void put_obj(JNIEnv *e, jobject o) {
    jclass c, k;
    jstring s;
    const char *p;
    if (!o) {
        fputs("null", out);
        return;
    }
    c = (*e)->GetObjectClass(e, o);
    k = (*e)->GetObjectClass(e, c);
    s = (jstring) (*e)->CallObjectMethod(e, c, (*e)->GetMethodID(e, k, "getName", "()Ljava/lang/String;"));
    p = (*e)->GetStringUTFChars(e, s, NULL);
    fputs(p, out);
    (*e)->ReleaseStringUTFChars(e, s, p);
    (*e)->DeleteLocalRef(e, s);
    (*e)->DeleteLocalRef(e, k);
    (*e)->DeleteLocalRef(e, c);
}

static void put_arr(JNIEnv *e, jarray a, const char *t) {
    jsize n, i;
    if (!a) {
        fputs("null", out);
        return;
    }
    n = (*e)->GetArrayLength(e, a);
    fputc('[', out);
    for (i = 0; i < n && i < LIMIT; i++) {
        if (i)
            fputc(',', out);
        switch (*t) {
        case 'I': { jint v; (*e)->GetIntArrayRegion(e, a, i, 1, &v); fprintf(out, "%d", v); break; }
        case 'S': { jshort v; (*e)->GetShortArrayRegion(e, a, i, 1, &v); fprintf(out, "%d", v); break; }
        case 'B': { jbyte v; (*e)->GetByteArrayRegion(e, a, i, 1, &v); fprintf(out, "%d", v); break; }
        case 'Z': { jboolean v; (*e)->GetBooleanArrayRegion(e, a, i, 1, &v); fputs(v ? "true" : "false", out); break; }
        case 'F': { jfloat v; (*e)->GetFloatArrayRegion(e, a, i, 1, &v); fprintf(out, "%g", v); break; }
        default: {
            jobject v = (*e)->GetObjectArrayElement(e, a, i);
            if (*t == '[')
                put_arr(e, v, t + 1);
            else
                put_obj(e, v);
            (*e)->DeleteLocalRef(e, v);
        }
        }
    }
    if (n > LIMIT)
        fprintf(out, ",...%d", n);
    fputc(']', out);
}

static void tr(JNIEnv *e, const char *name, const char *sig, ...) {
    va_list ap;
    if (!out)
        return;
    fputs(name, out);
    va_start(ap, sig);
    for (; *sig; sig++) {
        fputc(' ', out);
        switch (*sig) {
        case 'Z': fputs(va_arg(ap, int) ? "true" : "false", out); break;
        case 'F': case 'D': fprintf(out, "%g", va_arg(ap, double)); break;
        case 'J': fprintf(out, "%lld", (long long) va_arg(ap, jlong)); break;
        case 'L': put_obj(e, va_arg(ap, jobject)); break;
        case '[':
            put_arr(e, va_arg(ap, jarray), sig + 1);
            while (*sig == '[')
                sig++;
            break;
        default: fprintf(out, "%d", va_arg(ap, int));
        }
    }
    va_end(ap);
    fputc('\n', out);
    fflush(out);
}

/* Asks the toolkit for the pixels of each texture a model uses the first time, for its definition afterwards. */
static void textures(JNIEnv *e, jobject toolkit, jshortArray ids) {
    jclass c;
    jmethodID load, upload;
    jsize n, i, j, k;
    jshort id, prev;
    if (!toolkit || !ids)
        return;
    c = (*e)->GetObjectClass(e, toolkit);
    load = (*e)->GetMethodID(e, c, "loadTexture", "(S)Z");
    upload = (*e)->GetMethodID(e, c, "uploadTexture", "(S)Z");
    n = (*e)->GetArrayLength(e, ids);
    for (i = 0; i < n; i++) {
        (*e)->GetShortArrayRegion(e, ids, i, 1, &id);
        for (j = 0; j < i; j++) {
            (*e)->GetShortArrayRegion(e, ids, j, 1, &prev);
            if (prev == id)
                break;
        }
        if (id < 0 || j < i)
            continue;
        for (k = 0; k < nloaded && loaded[k] != id; k++)
            ;
        if (k < nloaded)
            (*e)->CallBooleanMethod(e, toolkit, upload, id);
        else if ((*e)->CallBooleanMethod(e, toolkit, load, id) && nloaded < 4096)
            loaded[nloaded++] = id;
        if ((*e)->ExceptionCheck(e))
            return;
    }
}

/* Writes a model's bounds, moved by the matrix, as left, top, right, bottom, depth, visible. */
static void bounds(JNIEnv *e, jlong model, jlong matrix, jintArray to) {
    obj *m = ID(model), *t = ID(matrix);
    jint v[6];
    if (!to || !m || !t || (*e)->GetArrayLength(e, to) < 6)
        return;
    v[0] = m->min[0] + t->trans[0];
    v[1] = m->min[1] + t->trans[1];
    v[2] = m->max[0] + t->trans[0];
    v[3] = m->max[1] + t->trans[1];
    v[4] = m->min[2] + t->trans[2];
    v[5] = 1;
    (*e)->SetIntArrayRegion(e, to, 0, 6, v);
}

/* NativeContext */
JNIEXPORT jintArray JNICALL Java_NativeContext_Y(JNIEnv *e, jobject o) {
    tr(e, "NativeContext.Y", "");
    jintArray a = (*e)->NewIntArray(e, 4);
    (*e)->SetIntArrayRegion(e, a, 0, 4, get(e, o)->projection);
    return a;
}
JNIEXPORT void JNICALL Java_NativeContext_Q(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height, jint offset, jint stride, jbyteArray data, jint color, jint alpha) {
    tr(e, "NativeContext.Q", "IIIIII[BII", x, y, width, height, offset, stride, data, color, alpha);
}
JNIEXPORT void JNICALL Java_NativeContext_H(JNIEnv *e, jobject o, jint x, jint y, jint length, jintArray data) {
    tr(e, "NativeContext.H", "III[I", x, y, length, data);
    jint *p = get(e, o)->projection, v[3];
    if (!data || (*e)->GetArrayLength(e, data) < 3)
        return;
    v[0] = length > 0 ? p[0] + (jlong) x * p[2] / length : 0;
    v[1] = length > 0 ? p[1] + (jlong) y * p[3] / length : 0;
    v[2] = length > 0 ? length : -1;
    (*e)->SetIntArrayRegion(e, data, 0, 3, v);
}
JNIEXPORT void JNICALL Java_NativeContext_b(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height, jdouble value) {
    tr(e, "NativeContext.b", "IIIID", x, y, width, height, value);
}
JNIEXPORT void JNICALL Java_NativeContext_CA(JNIEnv *e, jobject o, jshort id, jintArray pixels, jshort span, jint extent, jbyte typeO, jbyte typeA, jint index, jboolean touched, jbyte typeD, jbyte typeL, jbyte typeN, jbyte typeS, jboolean loaded, jboolean changed, jboolean ready, jboolean locked, jboolean active, jbyte typeV, jboolean flagged, jboolean hidden, jint position) {
    tr(e, "NativeContext.CA", "S[ISIBBIZBBBBZZZZZBZZI", id, pixels, span, extent, typeO, typeA, index, touched, typeD, typeL, typeN, typeS, loaded, changed, ready, locked, active, typeV, flagged, hidden, position);
}
JNIEXPORT void JNICALL Java_NativeContext_la(JNIEnv *e, jobject o) {
    tr(e, "NativeContext.la", "");
}
JNIEXPORT jint JNICALL Java_NativeContext_E(JNIEnv *e, jobject o) {
    tr(e, "NativeContext.E", "");
    return 0;
}
JNIEXPORT void JNICALL Java_NativeContext_K(JNIEnv *e, jobject o, jintArray data) {
    tr(e, "NativeContext.K", "[I", data);
    if (data && (*e)->GetArrayLength(e, data) >= 4)
        (*e)->SetIntArrayRegion(e, data, 0, 4, get(e, o)->viewport);
}
JNIEXPORT jint JNICALL Java_NativeContext_JA(JNIEnv *e, jobject o, jint x1, jint y1, jint x2, jint y2, jint color, jint alpha) {
    tr(e, "NativeContext.JA", "IIIIII", x1, y1, x2, y2, color, alpha);
    return 0;
}
JNIEXPORT void JNICALL Java_NativeContext_EA(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height) {
    tr(e, "NativeContext.EA", "IIII", x, y, width, height);
}
JNIEXPORT void JNICALL Java_NativeContext_T(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height) {
    tr(e, "NativeContext.T", "IIII", x, y, width, height);
}
JNIEXPORT void JNICALL Java_NativeContext_drawHorizontalLine(JNIEnv *e, jobject o, jint x, jint y, jint length, jint color, jint alpha) {
    tr(e, "NativeContext.drawHorizontalLine", "IIIII", x, y, length, color, alpha);
}
JNIEXPORT jintArray JNICALL Java_NativeContext_na(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height) {
    tr(e, "NativeContext.na", "IIII", x, y, width, height);
    return (*e)->NewIntArray(e, width * height > 0 ? width * height : 0);
}
JNIEXPORT jint JNICALL Java_NativeContext_I(JNIEnv *e, jobject o) {
    tr(e, "NativeContext.I", "");
    return 0;
}
JNIEXPORT void JNICALL Java_NativeContext_t(JNIEnv *e, jobject o, jobject peer) {
    tr(e, "NativeContext.t", "L", peer);
}
JNIEXPORT jint JNICALL Java_NativeContext_r(JNIEnv *e, jobject o, jint x1, jint y1, jint x2, jint y2, jint color, jint alpha, jint mode) {
    tr(e, "NativeContext.r", "IIIIIII", x1, y1, x2, y2, color, alpha, mode);
    return 0;
}
JNIEXPORT void JNICALL Java_NativeContext_xa(JNIEnv *e, jobject o, jfloat value) {
    tr(e, "NativeContext.xa", "F", value);
}
JNIEXPORT void JNICALL Java_NativeContext_da(JNIEnv *e, jobject o, jint x, jint y, jint length, jintArray data) {
    tr(e, "NativeContext.da", "III[I", x, y, length, data);
}
JNIEXPORT void JNICALL Java_NativeContext_Z(JNIEnv *e, jobject o, jint x1, jint y1, jint x2, jint y2, jint x3, jint y3, jobject source, jint textureX, jint textureY) {
    tr(e, "NativeContext.Z", "IIIIIILII", x1, y1, x2, y2, x3, y3, source, textureX, textureY);
}
JNIEXPORT void JNICALL Java_NativeContext_HA(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height, jintArray data) {
    tr(e, "NativeContext.HA", "IIII[I", x, y, width, height, data);
}
JNIEXPORT void JNICALL Java_NativeContext_L(JNIEnv *e, jobject o, jint x, jint y, jint color) {
    tr(e, "NativeContext.L", "III", x, y, color);
}
JNIEXPORT jint JNICALL Java_NativeContext_XA(JNIEnv *e, jobject o) {
    tr(e, "NativeContext.XA", "");
    return 0;
}
JNIEXPORT void JNICALL Java_NativeContext_ya(JNIEnv *e, jobject o) {
    tr(e, "NativeContext.ya", "");
}
JNIEXPORT void JNICALL Java_NativeContext_DA(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height) {
    tr(e, "NativeContext.DA", "IIII", x, y, width, height);
    obj *b = get(e, o);
    b->projection[0] = x;
    b->projection[1] = y;
    b->projection[2] = width;
    b->projection[3] = height;
}
JNIEXPORT void JNICALL Java_NativeContext_GA(JNIEnv *e, jobject o, jint value) {
    tr(e, "NativeContext.GA", "I", value);
}
JNIEXPORT void JNICALL Java_NativeContext_N(JNIEnv *e, jobject o, jint count, jintArray data, jfloatArray weights) {
    tr(e, "NativeContext.N", "I[I[F", count, data, weights);
}
JNIEXPORT void JNICALL Java_NativeContext_pa(JNIEnv *e, jobject o) {
    tr(e, "NativeContext.pa", "");
}
JNIEXPORT void JNICALL Java_NativeContext_ZA(JNIEnv *e, jobject o, jint mode, jfloat first, jfloat second, jfloat third, jfloat fourth, jfloat fifth) {
    tr(e, "NativeContext.ZA", "IFFFFF", mode, first, second, third, fourth, fifth);
}
JNIEXPORT void JNICALL Java_NativeContext_za(JNIEnv *e, jobject o, jint x, jint y, jint radius, jint color, jint alpha) {
    tr(e, "NativeContext.za", "IIIII", x, y, radius, color, alpha);
}
JNIEXPORT void JNICALL Java_NativeContext_FA(JNIEnv *e, jobject o) {
    tr(e, "NativeContext.FA", "");
}
JNIEXPORT void JNICALL Java_NativeContext_va(JNIEnv *e, jobject o, jobject resource) {
    tr(e, "NativeContext.va", "L", resource);
}
JNIEXPORT jint JNICALL Java_NativeContext_i(JNIEnv *e, jobject o) {
    tr(e, "NativeContext.i", "");
    return 0;
}
JNIEXPORT void JNICALL Java_NativeContext_ma(JNIEnv *e, jobject o, jlong stateId) {
    tr(e, "NativeContext.ma", "J", stateId);
}
JNIEXPORT void JNICALL Java_NativeContext_F(JNIEnv *e, jobject o, jint first, jint second) {
    tr(e, "NativeContext.F", "II", first, second);
}
JNIEXPORT void JNICALL Java_NativeContext_f(JNIEnv *e, jobject o, jint first, jint second) {
    tr(e, "NativeContext.f", "II", first, second);
}
JNIEXPORT void JNICALL Java_NativeContext_w(JNIEnv *e, jobject o, jboolean enabled) {
    tr(e, "NativeContext.w", "Z", enabled);
}
JNIEXPORT void JNICALL Java_NativeContext_AA(JNIEnv *e, jobject o, jshort id, jshort span, jint extent, jbyte typeO, jbyte typeA, jint index, jboolean touched, jbyte typeD, jbyte typeL, jbyte typeN, jbyte typeS, jboolean loaded, jboolean changed, jboolean ready, jboolean locked, jboolean active, jbyte typeV, jboolean flagged, jboolean hidden, jint position) {
    tr(e, "NativeContext.AA", "SSIBBIZBBBBZZZZZBZZI", id, span, extent, typeO, typeA, index, touched, typeD, typeL, typeN, typeS, loaded, changed, ready, locked, active, typeV, flagged, hidden, position);
}
JNIEXPORT void JNICALL Java_NativeContext_drawVerticalLine(JNIEnv *e, jobject o, jint x, jint y, jint length, jint color, jint alpha) {
    tr(e, "NativeContext.drawVerticalLine", "IIIII", x, y, length, color, alpha);
}
JNIEXPORT void JNICALL Java_NativeContext_n(JNIEnv *e, jobject o, jlong rendererId, jlong targetId) {
    tr(e, "NativeContext.n", "JJ", rendererId, targetId);
}
JNIEXPORT void JNICALL Java_NativeContext_fillRect(JNIEnv *e, jobject o, jint x1, jint y1, jint x2, jint y2, jint color, jint alpha) {
    tr(e, "NativeContext.fillRect", "IIIIII", x1, y1, x2, y2, color, alpha);
}
JNIEXPORT jint JNICALL Java_NativeContext_M(JNIEnv *e, jobject o) {
    tr(e, "NativeContext.M", "");
    return 0;
}
JNIEXPORT void JNICALL Java_NativeContext_MA(JNIEnv *e, jobject o, jobject sampler, jint first, jint second) {
    open_trace(e);
    nloaded = 0;
    tr(e, "NativeContext.MA", "LII", sampler, first, second);
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativeContext_ra(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height) {
    tr(e, "NativeContext.ra", "IIII", x, y, width, height);
}
JNIEXPORT void JNICALL Java_NativeContext_C(JNIEnv *e, jobject o, jboolean enabled) {
    tr(e, "NativeContext.C", "Z", enabled);
}
JNIEXPORT void JNICALL Java_NativeContext_wa(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height, jint color, jint alpha) {
    tr(e, "NativeContext.wa", "IIIIII", x, y, width, height, color, alpha);
}
JNIEXPORT void JNICALL Java_NativeContext_KA(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height) {
    tr(e, "NativeContext.KA", "IIII", x, y, width, height);
    obj *b = get(e, o);
    b->viewport[0] = x;
    b->viewport[1] = y;
    b->viewport[2] = width;
    b->viewport[3] = height;
}
JNIEXPORT void JNICALL Java_NativeContext_X(JNIEnv *e, jobject o, jint value) {
    tr(e, "NativeContext.X", "I", value);
}
JNIEXPORT void JNICALL Java_NativeContext_d(JNIEnv *e, jobject o, jint mode) {
    tr(e, "NativeContext.d", "I", mode);
}
JNIEXPORT void JNICALL Java_NativeContext_A(JNIEnv *e, jobject o, jint index, jobject source, jint x, jint y) {
    tr(e, "NativeContext.A", "ILII", index, source, x, y);
}
JNIEXPORT void JNICALL Java_NativeContext_drawLine(JNIEnv *e, jobject o, jint y0, jint x0, jint color, jint mode, jint x1, jint y1) {
    tr(e, "NativeContext.drawLine", "IIIIII", y0, x0, color, mode, x1, y1);
}
JNIEXPORT void JNICALL Java_NativeContext_drawDashedLine(JNIEnv *e, jobject o, jint x0, jint y0, jint x1, jint y1, jint color, jint mode, jint lineWidth, jint dashLength, jint gapLength) {
    tr(e, "NativeContext.drawDashedLine", "IIIIIIIII", x0, y0, x1, y1, color, mode, lineWidth, dashLength, gapLength);
}
/* The depth LightHalo's projection assumes: it scales by 1024 * size / extent to fill size at this depth. */
JNIEXPORT jint JNICALL Java_NativeContext_getDepth(JNIEnv *e, jobject o) {
    tr(e, "NativeContext.getDepth", "");
    return 1024;
}

/* NativeModel */
JNIEXPORT jint JNICALL Java_NativeModel_fa(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.fa", "");
    return get(e, o)->min[1];
}
JNIEXPORT jint JNICALL Java_NativeModel_ua(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.ua", "");
    return 0;
}
JNIEXPORT void JNICALL Java_NativeModel_oa(JNIEnv *e, jobject o, jobject toolkit) {
    tr(e, "NativeModel.oa", "L", toolkit);
    create(e, o);
}
JNIEXPORT jint JNICALL Java_NativeModel_G(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.G", "");
    return 0;
}
JNIEXPORT jint JNICALL Java_NativeModel_RA(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.RA", "");
    return get(e, o)->max[0];
}
JNIEXPORT jboolean JNICALL Java_NativeModel_F(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.F", "");
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_NativeModel_linkNodes(JNIEnv *e, jobject o, jobject source, jobject target, jint mode, jboolean firstFlag, jboolean secondFlag) {
    tr(e, "NativeModel.linkNodes", "LLIZZ", source, target, mode, firstFlag, secondFlag);
    obj *from = get(e, o), *a = get(e, source), *b = get(e, target);
    if (a && a != from)
        *a = *from;
    if (b && b != from)
        *b = *from;
}
JNIEXPORT void JNICALL Java_NativeModel_k(JNIEnv *e, jobject o, jint value) {
    tr(e, "NativeModel.k", "I", value);
}
JNIEXPORT jobject JNICALL Java_NativeModel_ba(JNIEnv *e, jobject o, jobject handle) {
    tr(e, "NativeModel.ba", "L", handle);
    return NULL;
}
JNIEXPORT jint JNICALL Java_NativeModel_HA(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.HA", "");
    return get(e, o)->max[2];
}
JNIEXPORT void JNICALL Java_NativeModel_l(JNIEnv *e, jobject o, jlong id, jint mode, jintArray values, jint first, jint second, jint third, jint fourth, jboolean flag) {
    tr(e, "NativeModel.l", "JI[IIIIIZ", id, mode, values, first, second, third, fourth, flag);
}
JNIEXPORT void JNICALL Java_NativeModel_v(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.v", "");
}
JNIEXPORT void JNICALL Java_NativeModel_A(JNIEnv *e, jobject o, jlong id, jint mode, jboolean flag) {
    tr(e, "NativeModel.A", "JIZ", id, mode, flag);
}
JNIEXPORT void JNICALL Java_NativeModel_VA(JNIEnv *e, jobject o, jint value) {
    tr(e, "NativeModel.VA", "I", value);
}
JNIEXPORT void JNICALL Java_NativeModel_aa(JNIEnv *e, jobject o, jshort first, jshort second) {
    tr(e, "NativeModel.aa", "SS", first, second);
}
JNIEXPORT void JNICALL Java_NativeModel_I(JNIEnv *e, jobject o, jint mode, jintArray values, jint first, jint second, jint third, jboolean flag, jint count, jintArray output) {
    tr(e, "NativeModel.I", "I[IIIIZI[I", mode, values, first, second, third, flag, count, output);
}
JNIEXPORT void JNICALL Java_NativeModel_w(JNIEnv *e, jobject o, jboolean enabled) {
    tr(e, "NativeModel.w", "Z", enabled);
}
JNIEXPORT jboolean JNICALL Java_NativeModel_r(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.r", "");
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_NativeModel_H(JNIEnv *e, jobject o, jint x, jint y, jint z) {
    tr(e, "NativeModel.H", "III", x, y, z);
}
JNIEXPORT jint JNICALL Java_NativeModel_EA(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.EA", "");
    return get(e, o)->max[1];
}
JNIEXPORT jint JNICALL Java_NativeModel_ma(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.ma", "");
    return get(e, o)->min[2];
}
JNIEXPORT void JNICALL Java_NativeModel_FA(JNIEnv *e, jobject o, jint value) {
    tr(e, "NativeModel.FA", "I", value);
}
JNIEXPORT jint JNICALL Java_NativeModel_WA(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.WA", "");
    return 0;
}
JNIEXPORT void JNICALL Java_NativeModel_s(JNIEnv *e, jobject o, jint value) {
    tr(e, "NativeModel.s", "I", value);
}
JNIEXPORT void JNICALL Java_NativeModel_C(JNIEnv *e, jobject o, jint value) {
    tr(e, "NativeModel.C", "I", value);
}
JNIEXPORT void JNICALL Java_NativeModel_LA(JNIEnv *e, jobject o, jint value) {
    tr(e, "NativeModel.LA", "I", value);
}
JNIEXPORT void JNICALL Java_NativeModel_P(JNIEnv *e, jobject o, jint first, jint second, jint third, jint fourth) {
    tr(e, "NativeModel.P", "IIII", first, second, third, fourth);
}
JNIEXPORT jint JNICALL Java_NativeModel_na(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.na", "");
    return 0;
}
JNIEXPORT void JNICALL Java_NativeModel_ia(JNIEnv *e, jobject o, jshort first, jshort second) {
    tr(e, "NativeModel.ia", "SS", first, second);
}
JNIEXPORT jboolean JNICALL Java_NativeModel_NA(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.NA", "");
    return JNI_FALSE;
}
JNIEXPORT jint JNICALL Java_NativeModel_V(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.V", "");
    return get(e, o)->min[0];
}
JNIEXPORT void JNICALL Java_NativeModel_p(JNIEnv *e, jobject o, jint x, jint y, jobject source, jobject target, jint first, jint second, jint third) {
    tr(e, "NativeModel.p", "IILLIII", x, y, source, target, first, second, third);
}
JNIEXPORT void JNICALL Java_NativeModel_R(JNIEnv *e, jobject o, jobject toolkit, jobject world, jint vertexCount, jint usedVertexCount, jintArray vertexX, jintArray vertexY, jintArray vertexZ, jintArray vertexLabels, jshortArray vertexFlags, jint faceCount, jshortArray faceA, jshortArray faceB, jshortArray faceC, jbyteArray faceTypes, jbyteArray facePriorities, jbyteArray faceAlphas, jbyteArray faceLabels, jshortArray faceColors, jshortArray faceMaterials, jintArray faceGroups, jbyte priority, jshortArray faceTextureIndices, jint textureCount, jbyteArray textureTypes, jshortArray textureP, jshortArray textureM, jshortArray textureN, jintArray textureScaleX, jintArray textureScaleY, jintArray textureScaleZ, jbyteArray textureRotations, jbyteArray textureDirections, jintArray textureSpeeds, jintArray textureU, jintArray textureV, jintArray vertexData, jint vertexTotal, jint boneTotal, jint i1, jint i2, jint i3, jint i4, jintArray animationData) {
    tr(e, "NativeModel.R", "LLII[I[I[I[I[SI[S[S[S[B[B[B[B[S[S[IB[SI[B[S[S[S[I[I[I[B[B[I[I[I[IIIIIII[I", toolkit, world, vertexCount, usedVertexCount, vertexX, vertexY, vertexZ, vertexLabels, vertexFlags, faceCount, faceA, faceB, faceC, faceTypes, facePriorities, faceAlphas, faceLabels, faceColors, faceMaterials, faceGroups, priority, faceTextureIndices, textureCount, textureTypes, textureP, textureM, textureN, textureScaleX, textureScaleY, textureScaleZ, textureRotations, textureDirections, textureSpeeds, textureU, textureV, vertexData, vertexTotal, boneTotal, i1, i2, i3, i4, animationData);
    obj *b = create(e, o);
    jint i, a;
    jintArray xyz[3];
    xyz[0] = vertexX;
    xyz[1] = vertexY;
    xyz[2] = vertexZ;
    b->vertices = vertexTotal;
    b->bones = boneTotal;
    for (a = 0; a < 3; a++)
        for (i = 0; xyz[a] && i < vertexCount; i++) {
            jint v;
            (*e)->GetIntArrayRegion(e, xyz[a], i, 1, &v);
            if (i == 0 || v < b->min[a])
                b->min[a] = v;
            if (i == 0 || v > b->max[a])
                b->max[a] = v;
        }
    textures(e, toolkit, faceMaterials);
}
JNIEXPORT void JNICALL Java_NativeModel_O(JNIEnv *e, jobject o, jint x, jint y, jint z) {
    tr(e, "NativeModel.O", "III", x, y, z);
}
JNIEXPORT void JNICALL Java_NativeModel_a(JNIEnv *e, jobject o, jint value) {
    tr(e, "NativeModel.a", "I", value);
}
JNIEXPORT void JNICALL Java_NativeModel_wa(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.wa", "");
}
JNIEXPORT jint JNICALL Java_NativeModel_da(JNIEnv *e, jobject o) {
    tr(e, "NativeModel.da", "");
    return 0;
}

/* NativePeer */
JNIEXPORT void JNICALL Java_NativePeer_nativeWriteSamples(JNIEnv *e, jobject o, jlong peer, jlong channel, jintArray samples, jlong buffer) {
    tr(e, "NativePeer.nativeWriteSamples", "JJ[IJ", peer, channel, samples, buffer);
    obj *m = ID(channel), *t = ID(buffer);
    jint i, k = 0, n = samples ? (*e)->GetArrayLength(e, samples) : 0;
    static const jint unit[9] = {1, 0, 0, 0, 1, 0, 0, 0, 1};
    for (i = 0; m && i < m->vertices && k + 9 <= n; i++, k += 9)
        (*e)->SetIntArrayRegion(e, samples, k, 9, unit);
    for (i = 0; m && t && i < m->bones && k + 3 <= n; i++, k += 3)
        (*e)->SetIntArrayRegion(e, samples, k, 3, t->trans);
}
JNIEXPORT jboolean JNICALL Java_NativePeer_nativeCheckState(JNIEnv *e, jobject o, jlong peer, jlong channel, jint first, jint second, jlong buffer, jboolean flag, jint third) {
    tr(e, "NativePeer.nativeCheckState", "JJIIJZI", peer, channel, first, second, buffer, flag, third);
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_NativePeer_nativeRelease(JNIEnv *e, jobject o, jlong peer) {
    tr(e, "NativePeer.nativeRelease", "J", peer);
}
JNIEXPORT void JNICALL Java_NativePeer_nativeProcessFrame(JNIEnv *e, jobject o, jlong peer, jobject renderer, jintArray first, jintArray second, jintArray third, jshortArray shorts, jint count) {
    tr(e, "NativePeer.nativeProcessFrame", "JL[I[I[I[SI", peer, renderer, first, second, third, shorts, count);
}
JNIEXPORT void JNICALL Java_NativePeer_nativePlayAt(JNIEnv *e, jobject o, jlong peer, jlong target, jint first, jint second) {
    tr(e, "NativePeer.nativePlayAt", "JJII", peer, target, first, second);
}
JNIEXPORT void JNICALL Java_NativePeer_nativeInit(JNIEnv *e, jobject o, jlong peer, jobject context, jint first, jint second) {
    tr(e, "NativePeer.nativeInit", "JLII", peer, context, first, second);
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativePeer_nativeApplyMask(JNIEnv *e, jobject o, jlong peer, jlong target, jint first, jint second, jint third, jint fourth, jint fifth, jint sixth, jint seventh, jobjectArray mask) {
    tr(e, "NativePeer.nativeApplyMask", "JJIIIIIII[[Z", peer, target, first, second, third, fourth, fifth, sixth, seventh, mask);
}
JNIEXPORT void JNICALL Java_NativePeer_nativeApplyEffect(JNIEnv *e, jobject o, jlong peer, jobject renderer, jint first, jint second, jint third, jint fourth, jint fifth, jint sixth, jint seventh) {
    tr(e, "NativePeer.nativeApplyEffect", "JLIIIIIII", peer, renderer, first, second, third, fourth, fifth, sixth, seventh);
}
JNIEXPORT void JNICALL Java_NativePeer_nativeMixSamples(JNIEnv *e, jobject o, jlong peer, jlong channel, jlong buffer, jintArray samples, jint first, jint second) {
    tr(e, "NativePeer.nativeMixSamples", "JJJ[III", peer, channel, buffer, samples, first, second);
    bounds(e, channel, buffer, samples);
}
JNIEXPORT void JNICALL Java_NativePeer_nativeFillSamples(JNIEnv *e, jobject o, jlong peer, jlong channel, jlong buffer, jintArray samples, jint count) {
    tr(e, "NativePeer.nativeFillSamples", "JJJ[II", peer, channel, buffer, samples, count);
    bounds(e, channel, buffer, samples);
}
JNIEXPORT void JNICALL Java_NativePeer_nativeMixBuffers(JNIEnv *e, jobject o, jlong peer, jlong channel, jlong otherChannel, jint first, jint second, jint third, jboolean flag) {
    tr(e, "NativePeer.nativeMixBuffers", "JJJIIIZ", peer, channel, otherChannel, first, second, third, flag);
}
JNIEXPORT void JNICALL Java_NativePeer_nativeWriteChunk(JNIEnv *e, jobject o, jlong peer, jlong target, jint first, jint second, jint third) {
    tr(e, "NativePeer.nativeWriteChunk", "JJIII", peer, target, first, second, third);
}
JNIEXPORT void JNICALL Java_NativePeer_nativeFlush(JNIEnv *e, jobject o, jlong peer) {
    tr(e, "NativePeer.nativeFlush", "J", peer);
}
JNIEXPORT void JNICALL Java_NativePeer_nativeSetMuted(JNIEnv *e, jobject o, jlong peer, jboolean muted) {
    tr(e, "NativePeer.nativeSetMuted", "JZ", peer, muted);
}
JNIEXPORT jboolean JNICALL Java_NativePeer_nativeIsActive(JNIEnv *e, jobject o, jlong peer, jlong channel, jint first, jint second, jlong buffer, jboolean flag) {
    tr(e, "NativePeer.nativeIsActive", "JJIIJZ", peer, channel, first, second, buffer, flag);
    return JNI_FALSE;
}

/* TerrainChunk */
JNIEXPORT void JNICALL Java_TerrainChunk_w(JNIEnv *e, jobject o, jboolean flag) {
    tr(e, "TerrainChunk.w", "Z", flag);
}
JNIEXPORT void JNICALL Java_TerrainChunk_U(JNIEnv *e, jobject o, jint xLower, jint yLower, jintArray xCoords, jintArray heights, jintArray zCoords, jintArray shades, jintArray planeIndices, jintArray planeDirections, jintArray overlayIds, jintArray overlayColors, jint xUpper, jint yUpper, jint mode, jboolean checkBuildingBounds) {
    tr(e, "TerrainChunk.U", "II[I[I[I[I[I[I[I[IIIIZ", xLower, yLower, xCoords, heights, zCoords, shades, planeIndices, planeDirections, overlayIds, overlayColors, xUpper, yUpper, mode, checkBuildingBounds);
}
JNIEXPORT void JNICALL Java_TerrainChunk_wa(JNIEnv *e, jobject o, jobject image, jint offsetX, jint offsetY, jint width, jint height, jboolean displayDecor) {
    tr(e, "TerrainChunk.wa", "LIIIIZ", image, offsetX, offsetY, width, height, displayDecor);
}
JNIEXPORT jobject JNICALL Java_TerrainChunk_fa(JNIEnv *e, jobject o, jint offsetX, jint offsetY, jobject img) {
    tr(e, "TerrainChunk.fa", "IIL", offsetX, offsetY, img);
    return NULL;
}
JNIEXPORT void JNICALL Java_TerrainChunk_CA(JNIEnv *e, jobject o, jobject image, jint offsetX, jint offsetY, jint width, jint height, jboolean wireframe) {
    tr(e, "TerrainChunk.CA", "LIIIIZ", image, offsetX, offsetY, width, height, wireframe);
}
JNIEXPORT void JNICALL Java_TerrainChunk_YA(JNIEnv *e, jobject o) {
    tr(e, "TerrainChunk.YA", "");
}
JNIEXPORT void JNICALL Java_TerrainChunk_ka(JNIEnv *e, jobject o, jint offsetX, jint offsetY, jint depth) {
    tr(e, "TerrainChunk.ka", "III", offsetX, offsetY, depth);
}
JNIEXPORT void JNICALL Java_TerrainChunk_ga(JNIEnv *e, jobject o, jobject native_context, jobject map_area, jint sizeX, jint sizeY, jobjectArray tileInfo, jobjectArray raw_terrain_data, jint tileSize, jint y_length, jint underlay_color) {
    tr(e, "TerrainChunk.ga", "LLII[[I[[IIII", native_context, map_area, sizeX, sizeY, tileInfo, raw_terrain_data, tileSize, y_length, underlay_color);
    create(e, o);
}
JNIEXPORT void JNICALL Java_TerrainChunk_V(JNIEnv *e, jobject o, jint id, jint x, jint y, jint z, jint color, jint range, jintArray info) {
    tr(e, "TerrainChunk.V", "IIIIII[I", id, x, y, z, color, range, info);
}
JNIEXPORT void JNICALL Java_TerrainChunk_q(JNIEnv *e, jobject o, jfloatArray intensities) {
    tr(e, "TerrainChunk.q", "[F", intensities);
}

/* NativeCanvasPeer */
JNIEXPORT void JNICALL Java_NativeCanvasPeer_sa(JNIEnv *e, jobject o, jobject nativeContext, jobject canvas, jint width, jint height) {
    tr(e, "NativeCanvasPeer.sa", "LLII", nativeContext, canvas, width, height);
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativeCanvasPeer_H(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height) {
    tr(e, "NativeCanvasPeer.H", "IIII", x, y, width, height);
}
JNIEXPORT void JNICALL Java_NativeCanvasPeer_K(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height, jint bytesPerPixel, jint bytesPerScanline) {
    tr(e, "NativeCanvasPeer.K", "IIIIII", x, y, width, height, bytesPerPixel, bytesPerScanline);
}
JNIEXPORT void JNICALL Java_NativeCanvasPeer_w(JNIEnv *e, jobject o, jboolean enabled) {
    tr(e, "NativeCanvasPeer.w", "Z", enabled);
}
JNIEXPORT void JNICALL Java_NativeCanvasPeer_oa(JNIEnv *e, jobject o, jobject canvas, jint width, jint height) {
    tr(e, "NativeCanvasPeer.oa", "LII", canvas, width, height);
}

/* NativeGlyphBatch */
JNIEXPORT void JNICALL Java_NativeGlyphBatch_S(JNIEnv *e, jobject o, jobject gl, jobject img, jobjectArray pixels, jintArray palette, jintArray widths, jintArray heights, jintArray offsets_x, jintArray offsets_y) {
    tr(e, "NativeGlyphBatch.S", "LL[[B[I[I[I[I[I", gl, img, pixels, palette, widths, heights, offsets_x, offsets_y);
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativeGlyphBatch_PA(JNIEnv *e, jobject o, jchar c, jint x, jint y, jint color, jboolean useColor, jobject mask, jint maskX, jint maskY) {
    tr(e, "NativeGlyphBatch.PA", "CIIIZLII", c, x, y, color, useColor, mask, maskX, maskY);
}
JNIEXPORT void JNICALL Java_NativeGlyphBatch_drawGlyph(JNIEnv *e, jobject o, jchar c, jint x, jint y, jint color, jboolean useColor) {
    tr(e, "NativeGlyphBatch.drawGlyph", "CIIIZ", c, x, y, color, useColor);
}
JNIEXPORT void JNICALL Java_NativeGlyphBatch_w(JNIEnv *e, jobject o, jboolean muted) {
    tr(e, "NativeGlyphBatch.w", "Z", muted);
}

/* NativeSurface */
JNIEXPORT void JNICALL Java_NativeSurface_JA(JNIEnv *e, jobject o, jobject context, jobject mapData, jobjectArray pixels, jintArray widths, jintArray heights, jintArray offsetsX, jintArray offsetsY) {
    tr(e, "NativeSurface.JA", "LL[[B[I[I[I[I", context, mapData, pixels, widths, heights, offsetsX, offsetsY);
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativeSurface_NA(JNIEnv *e, jobject o, jchar c, jint i, jint j, jint k, jboolean flag, jobject mix, jint l, jint i1) {
    tr(e, "NativeSurface.NA", "CIIIZLII", c, i, j, k, flag, mix, l, i1);
}
JNIEXPORT void JNICALL Java_NativeSurface_drawGlyph(JNIEnv *e, jobject o, jchar c, jint i, jint j, jint k, jboolean flag) {
    tr(e, "NativeSurface.drawGlyph", "CIIIZ", c, i, j, k, flag);
}
JNIEXPORT void JNICALL Java_NativeSurface_w(JNIEnv *e, jobject o, jboolean flag) {
    tr(e, "NativeSurface.w", "Z", flag);
}

/* NativeDrawCommand */
JNIEXPORT void JNICALL Java_NativeDrawCommand_X(JNIEnv *e, jobject o, jlong context, jlong d3dMeshContext, jlong srcBuffer, jint startVertex, jint numVertices, jint startIndex, jint numIndices, jint baseVertex, jint numPrimitives, jboolean enabled, jboolean flag) {
    tr(e, "NativeDrawCommand.X", "JJJIIIIIIZZ", context, d3dMeshContext, srcBuffer, startVertex, numVertices, startIndex, numIndices, baseVertex, numPrimitives, enabled, flag);
}
JNIEXPORT void JNICALL Java_NativeDrawCommand_Z(JNIEnv *e, jobject o, jlong context, jlong d3dMeshContext, jlong srcBuffer, jint startVertex, jint numVertices, jint startIndex, jint numIndices, jint baseVertex, jint numPrimitives, jboolean enabled, jboolean flag) {
    tr(e, "NativeDrawCommand.Z", "JJJIIIIIIZZ", context, d3dMeshContext, srcBuffer, startVertex, numVertices, startIndex, numIndices, baseVertex, numPrimitives, enabled, flag);
}

/* NativeSource */
JNIEXPORT void JNICALL Java_NativeSource_ma(JNIEnv *e, jobject o, jobject gl, jobject img, jint width, jint height, jintArray spanStarts, jintArray spanLengths) {
    tr(e, "NativeSource.ma", "LLII[I[I", gl, img, width, height, spanStarts, spanLengths);
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativeSource_w(JNIEnv *e, jobject o, jboolean muted) {
    tr(e, "NativeSource.w", "Z", muted);
}

/* NativeResource */
JNIEXPORT void JNICALL Java_NativeResource_w(JNIEnv *e, jobject o, jboolean b) {
    tr(e, "NativeResource.w", "Z", b);
}

/* NativeBuffer */
JNIEXPORT void JNICALL Java_NativeBuffer_init(JNIEnv *e, jobject o) {
    tr(e, "NativeBuffer.init", "");
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativeBuffer_set(JNIEnv *e, jobject o, jlong id) {
    tr(e, "NativeBuffer.set", "J", id);
    obj *b = get(e, o);
    b->trans[0] = ID(id)->trans[0];
    b->trans[1] = ID(id)->trans[1];
    b->trans[2] = ID(id)->trans[2];
}
JNIEXPORT void JNICALL Java_NativeBuffer_w(JNIEnv *e, jobject o, jboolean b) {
    tr(e, "NativeBuffer.w", "Z", b);
}
JNIEXPORT void JNICALL Java_NativeBuffer_translate(JNIEnv *e, jobject o, jint x, jint y, jint z) {
    tr(e, "NativeBuffer.translate", "III", x, y, z);
    obj *b = get(e, o);
    b->trans[0] += x;
    b->trans[1] += y;
    b->trans[2] += z;
}
JNIEXPORT void JNICALL Java_NativeBuffer_transformPoint(JNIEnv *e, jobject o, jint x, jint y, jint z, jintArray out) {
    tr(e, "NativeBuffer.transformPoint", "III[I", x, y, z, out);
    obj *b = get(e, o);
    jint v[3];
    v[0] = x + b->trans[0];
    v[1] = y + b->trans[1];
    v[2] = z + b->trans[2];
    if (out && (*e)->GetArrayLength(e, out) >= 3)
        (*e)->SetIntArrayRegion(e, out, 0, 3, v);
}

/* MapData */
JNIEXPORT void JNICALL Java_MapData_init(JNIEnv *e, jobject o, jobject context, jint flags) {
    tr(e, "MapData.init", "LI", context, flags);
    create(e, o);
}
JNIEXPORT void JNICALL Java_MapData_refresh(JNIEnv *e, jobject o) {
    tr(e, "MapData.refresh", "");
}
JNIEXPORT void JNICALL Java_MapData_w(JNIEnv *e, jobject o, jboolean b) {
    tr(e, "MapData.w", "Z", b);
}

/* NativeRenderTarget */
JNIEXPORT void JNICALL Java_NativeRenderTarget_init(JNIEnv *e, jobject o, jint format, jint size) {
    tr(e, "NativeRenderTarget.init", "II", format, size);
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativeRenderTarget_w(JNIEnv *e, jobject o, jboolean b) {
    tr(e, "NativeRenderTarget.w", "Z", b);
}

/* NativeRenderer */
JNIEXPORT void JNICALL Java_NativeRenderer_fromPalette(JNIEnv *e, jobject o, jobject context, jintArray palette, jbyteArray pixels, jbyteArray alphas, jint offset, jint scanline, jint width, jint height) {
    tr(e, "NativeRenderer.fromPalette", "L[I[B[BIIII", context, palette, pixels, alphas, offset, scanline, width, height);
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativeRenderer_fromScreen(JNIEnv *e, jobject o, jobject context, jint x, jint y, jint width, jint height, jboolean copy) {
    tr(e, "NativeRenderer.fromScreen", "LIIIIZ", context, x, y, width, height, copy);
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativeRenderer_fromPixels(JNIEnv *e, jobject o, jobject context, jintArray pixels, jint offset, jint scanline, jint width, jint height, jboolean copy) {
    tr(e, "NativeRenderer.fromPixels", "L[IIIIIZ", context, pixels, offset, scanline, width, height, copy);
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativeRenderer_blank(JNIEnv *e, jobject o, jobject context, jint width, jint height) {
    tr(e, "NativeRenderer.blank", "LII", context, width, height);
    create(e, o);
}
JNIEXPORT void JNICALL Java_NativeRenderer_w(JNIEnv *e, jobject o, jboolean b) {
    tr(e, "NativeRenderer.w", "Z", b);
}
JNIEXPORT void JNICALL Java_NativeRenderer_drawPolygon(JNIEnv *e, jobject o, jint x, jint y, jint mode, jint color, jint alpha) {
    tr(e, "NativeRenderer.drawPolygon", "IIIII", x, y, mode, color, alpha);
}
JNIEXPORT void JNICALL Java_NativeRenderer_readPixels(JNIEnv *e, jobject o, jintArray pixels) {
    tr(e, "NativeRenderer.readPixels", "[I", pixels);
}
JNIEXPORT void JNICALL Java_NativeRenderer_drawRect(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height) {
    tr(e, "NativeRenderer.drawRect", "IIII", x, y, width, height);
}
JNIEXPORT void JNICALL Java_NativeRenderer_drawBlock(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height, jint color, jint alpha) {
    tr(e, "NativeRenderer.drawBlock", "IIIIII", x, y, width, height, color, alpha);
}
JNIEXPORT void JNICALL Java_NativeRenderer_drawPixel(JNIEnv *e, jobject o, jint x, jint y, jint mode) {
    tr(e, "NativeRenderer.drawPixel", "III", x, y, mode);
}
JNIEXPORT void JNICALL Java_NativeRenderer_fillRect(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height, jint mode, jint color, jint alpha) {
    tr(e, "NativeRenderer.fillRect", "IIIIIII", x, y, width, height, mode, color, alpha);
}
JNIEXPORT void JNICALL Java_NativeRenderer_drawTexturedQuad(JNIEnv *e, jobject o, jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3, jint mode, jint color, jint alpha, jint wrap) {
    tr(e, "NativeRenderer.drawTexturedQuad", "FFFFFFIIII", x1, y1, x2, y2, x3, y3, mode, color, alpha, wrap);
}
JNIEXPORT void JNICALL Java_NativeRenderer_drawQuadTextured(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height, jint mode, jint color, jint alpha, jint wrap) {
    tr(e, "NativeRenderer.drawQuadTextured", "IIIIIIII", x, y, width, height, mode, color, alpha, wrap);
}
JNIEXPORT void JNICALL Java_NativeRenderer_drawMixSprite(JNIEnv *e, jobject o, jint x, jint y, jobject source, jint sourceX, jint sourceY) {
    tr(e, "NativeRenderer.drawMixSprite", "IILII", x, y, source, sourceX, sourceY);
}
JNIEXPORT void JNICALL Java_NativeRenderer_drawTexturedQuadMix(JNIEnv *e, jobject o, jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat x3, jfloat y3, jint mode, jobject source, jint sourceX, jint sourceY) {
    tr(e, "NativeRenderer.drawTexturedQuadMix", "FFFFFFILII", x1, y1, x2, y2, x3, y3, mode, source, sourceX, sourceY);
}
