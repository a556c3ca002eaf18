/*
 * Stand-in for the native media library (libmediautils.so, on top of ffmpeg) behind
 * utils/MediaUtils, which can't be had here. It implements MediaUtils' native methods with the
 * output files their callers read, without decoding media:
 *  - concatVideos: checks every part can be read and writes the first part as the joined file;
 *  - mixAudioVideo: checks the audio can be read and writes the video as the mixed file;
 *  - retrieveFrames: checks the video can be read and writes FRAME_COUNT small solid-grey PNG
 *    images (lighter frame by frame) into the given folder, returning their paths.
 * The ints are 0 on success and -1 on failure; retrieveFrames returns NULL on failure.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FRAME_COUNT 5
#define FRAME_WIDTH 90
#define FRAME_HEIGHT 160

static int readable(const char *path) {
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (!f) return 0;
    fclose(f);
    return 1;
}

static int copy_file(const char *from, const char *to) {
    char buf[65536];
    size_t n;
    int ok = 1;
    FILE *in, *out;
    if (!from || !to || strcmp(from, to) == 0) return -1;
    in = fopen(from, "rb");
    if (!in) return -1;
    out = fopen(to, "wb");
    if (!out) {
        fclose(in);
        return -1;
    }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
        if (fwrite(buf, 1, n, out) != n) {
            ok = 0;
            break;
        }
    }
    if (ferror(in)) ok = 0;
    fclose(in);
    if (fclose(out) != 0) ok = 0;
    return ok ? 0 : -1;
}

static unsigned long crc_table[256];

static unsigned long crc32_update(unsigned long crc, const unsigned char *p, size_t n) {
    size_t i;
    if (!crc_table[1]) {
        unsigned long c;
        int k, j;
        for (k = 0; k < 256; k++) {
            c = (unsigned long) k;
            for (j = 0; j < 8; j++) c = (c & 1) ? 0xedb88320UL ^ (c >> 1) : c >> 1;
            crc_table[k] = c;
        }
    }
    for (i = 0; i < n; i++) crc = crc_table[(crc ^ p[i]) & 0xff] ^ (crc >> 8);
    return crc;
}

static void put32(unsigned char *p, unsigned long v) {
    p[0] = (unsigned char) (v >> 24);
    p[1] = (unsigned char) (v >> 16);
    p[2] = (unsigned char) (v >> 8);
    p[3] = (unsigned char) v;
}

/* Writes one PNG chunk: length, type, data, CRC of type and data. */
static int write_chunk(FILE *f, const char *type, const unsigned char *data, size_t len) {
    unsigned char head[8], tail[4];
    unsigned long crc;
    put32(head, (unsigned long) len);
    memcpy(head + 4, type, 4);
    crc = crc32_update(0xffffffffUL, head + 4, 4);
    crc = crc32_update(crc, data, len) ^ 0xffffffffUL;
    put32(tail, crc);
    return fwrite(head, 1, 8, f) == 8 && fwrite(data, 1, len, f) == len && fwrite(tail, 1, 4, f) == 4;
}

/* Writes a solid grey RGB PNG; the image data is a zlib stream of stored (uncompressed) blocks. */
static int write_png(const char *path, unsigned char grey) {
    static const unsigned char signature[8] = {0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    const size_t row = 1 + FRAME_WIDTH * 3;
    const size_t raw_len = row * FRAME_HEIGHT;
    const size_t blocks = (raw_len + 65534) / 65535;
    unsigned char ihdr[13];
    unsigned char *raw, *z, *p;
    unsigned long a = 1, b = 0;
    size_t i, done, z_len;
    FILE *f;
    int ok;

    raw = malloc(raw_len);
    z = malloc(2 + raw_len + blocks * 5 + 4);
    if (!raw || !z) {
        free(raw);
        free(z);
        return 0;
    }
    for (i = 0; i < raw_len; i++) raw[i] = (i % row == 0) ? 0 : grey; /* filter byte 0, then RGB */
    p = z;
    *p++ = 0x78;
    *p++ = 0x01;
    for (done = 0; done < raw_len;) {
        size_t n = raw_len - done > 65535 ? 65535 : raw_len - done;
        *p++ = (unsigned char) (done + n == raw_len ? 1 : 0);
        *p++ = (unsigned char) (n & 0xff);
        *p++ = (unsigned char) (n >> 8);
        *p++ = (unsigned char) (~n & 0xff);
        *p++ = (unsigned char) ((~n >> 8) & 0xff);
        memcpy(p, raw + done, n);
        p += n;
        done += n;
    }
    for (i = 0; i < raw_len; i++) {
        a = (a + raw[i]) % 65521;
        b = (b + a) % 65521;
    }
    put32(p, (b << 16) | a);
    p += 4;
    z_len = (size_t) (p - z);

    put32(ihdr, FRAME_WIDTH);
    put32(ihdr + 4, FRAME_HEIGHT);
    ihdr[8] = 8;  /* bit depth */
    ihdr[9] = 2;  /* RGB */
    ihdr[10] = 0;
    ihdr[11] = 0;
    ihdr[12] = 0;

    f = fopen(path, "wb");
    ok = f != NULL;
    if (ok) {
        ok = fwrite(signature, 1, 8, f) == 8
             && write_chunk(f, "IHDR", ihdr, sizeof ihdr)
             && write_chunk(f, "IDAT", z, z_len)
             && write_chunk(f, "IEND", NULL, 0);
        if (fclose(f) != 0) ok = 0;
    }
    free(raw);
    free(z);
    return ok;
}

JNIEXPORT jint JNICALL
Java_com_ellelor_dongdong_utils_MediaUtils_concatVideos(JNIEnv *env, jclass cls, jstring dest, jobjectArray files) {
    jsize count, i;
    const char *out, *first = NULL;
    jstring first_str = NULL;
    int ok = 1;
    jint res;

    if (dest == NULL || files == NULL) return -1;
    count = (*env)->GetArrayLength(env, files);
    if (count == 0) return -1;
    for (i = 0; i < count && ok; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, files, i);
        const char *path = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
        ok = readable(path);
        if (path) (*env)->ReleaseStringUTFChars(env, s, path);
        if (s) (*env)->DeleteLocalRef(env, s);
    }
    if (!ok) return -1;
    first_str = (jstring) (*env)->GetObjectArrayElement(env, files, 0);
    first = (*env)->GetStringUTFChars(env, first_str, NULL);
    out = (*env)->GetStringUTFChars(env, dest, NULL);
    res = copy_file(first, out);
    (*env)->ReleaseStringUTFChars(env, dest, out);
    (*env)->ReleaseStringUTFChars(env, first_str, first);
    return res;
}

JNIEXPORT jint JNICALL
Java_com_ellelor_dongdong_utils_MediaUtils_mixAudioVideo(JNIEnv *env, jclass cls, jstring videoFile, jstring audioFile,
                                                         jstring dest, jfloat videoVolRate, jfloat audioVolRate) {
    const char *video, *audio, *out;
    jint res = -1;

    if (videoFile == NULL || audioFile == NULL || dest == NULL) return -1;
    video = (*env)->GetStringUTFChars(env, videoFile, NULL);
    audio = (*env)->GetStringUTFChars(env, audioFile, NULL);
    out = (*env)->GetStringUTFChars(env, dest, NULL);
    if (readable(audio)) res = copy_file(video, out);
    (*env)->ReleaseStringUTFChars(env, dest, out);
    (*env)->ReleaseStringUTFChars(env, audioFile, audio);
    (*env)->ReleaseStringUTFChars(env, videoFile, video);
    return res;
}

JNIEXPORT jobjectArray JNICALL
Java_com_ellelor_dongdong_utils_MediaUtils_retrieveFrames(JNIEnv *env, jclass cls, jstring videoFile, jstring destDir) {
    const char *video, *dir;
    char path[4096];
    jobjectArray frames = NULL;
    jclass string_class;
    int i, ok;

    if (videoFile == NULL || destDir == NULL) return NULL;
    video = (*env)->GetStringUTFChars(env, videoFile, NULL);
    dir = (*env)->GetStringUTFChars(env, destDir, NULL);
    ok = readable(video);
    if (ok) {
        string_class = (*env)->FindClass(env, "java/lang/String");
        frames = string_class ? (*env)->NewObjectArray(env, FRAME_COUNT, string_class, NULL) : NULL;
        ok = frames != NULL;
    }
    for (i = 0; ok && i < FRAME_COUNT; i++) {
        size_t len = strlen(dir);
        jstring s;
        ok = snprintf(path, sizeof path, "%s%sframe_%d.png", dir, (len > 0 && dir[len - 1] == '/') ? "" : "/", i)
             < (int) sizeof path
             && write_png(path, (unsigned char) (96 + i * 32));
        if (ok) {
            s = (*env)->NewStringUTF(env, path);
            ok = s != NULL;
            if (ok) {
                (*env)->SetObjectArrayElement(env, frames, i, s);
                (*env)->DeleteLocalRef(env, s);
            }
        }
    }
    (*env)->ReleaseStringUTFChars(env, destDir, dir);
    (*env)->ReleaseStringUTFChars(env, videoFile, video);
    return ok ? frames : NULL;
}
