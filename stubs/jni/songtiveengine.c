/*
 * Stand-in for the app's native audio libraries (libfluidsynth(n).so, libsongtiveenginesl(n).so and
 * libmp3lame.so, loaded by com.solnelin.pianocompanionengine.FluidSynth through ReLinker), which are
 * not in the tree. It holds FluidSynth's 21 native methods and hands the work on to Debian's
 * libfluidsynth (synth, soundfont, MIDI file player, rendering) and libmp3lame (MP3 encoding).
 *
 * An engine (EngineInit) is a fluid synth with the sound bank loaded. Engine type 0 is the live
 * engine: it plays into an android.media.AudioTrack of its own from an output thread, as the
 * OpenSL ES output did on the device (Play pauses and resumes it). Other types (3: export) have no
 * output; MidiPlayerGeneratePCM renders them offline. MIDI players follow the synth's samples, so
 * a player advances exactly as its engine renders. PCM is 16-bit stereo, interleaved, at the
 * engine's rate.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <time.h>
#include <fluidsynth.h>
#include <lame/lame.h>

typedef struct {
    fluid_settings_t *settings;
    fluid_synth_t *synth;
    int sfont;
    int sample_rate;
    int frames;
    pthread_mutex_t lock;
    /* live output */
    JavaVM *vm;
    jobject track;
    pthread_t thread;
    volatile int running;
    volatile int playing;
} engine_t;

typedef struct {
    engine_t *engine;
    fluid_player_t *player;
} midi_player_t;

#define ENGINE(h) ((engine_t *)(intptr_t)(h))
#define PLAYER(h) ((midi_player_t *)(intptr_t)(h))

static void throw_state(JNIEnv *env, const char *message) {
    jclass c = (*env)->FindClass(env, "java/lang/IllegalStateException");
    if (c) (*env)->ThrowNew(env, c, message);
}

/* Renders the engine into an AudioTrack, one buffer of e->frames per period, in real time, while the engine
 * runs (and, for ProcessOld, while the Java object's isRunning stays true). */
static void render_loop(JNIEnv *env, engine_t *e, jobject track, jobject owner, jfieldID running_field) {
    jclass track_class = (*env)->GetObjectClass(env, track);
    jmethodID write = (*env)->GetMethodID(env, track_class, "write", "([BII)I");
    int bytes = e->frames * 4;
    short *pcm = malloc(bytes);
    jbyteArray array = (*env)->NewByteArray(env, bytes);
    long period = 1000000000L / e->sample_rate * e->frames;
    struct timespec next;
    clock_gettime(CLOCK_MONOTONIC, &next);
    while (e->running && (owner == NULL || (*env)->GetBooleanField(env, owner, running_field))) {
        next.tv_nsec += period;
        while (next.tv_nsec >= 1000000000L) { next.tv_nsec -= 1000000000L; next.tv_sec++; }
        if (e->playing) {
            pthread_mutex_lock(&e->lock);
            fluid_synth_write_s16(e->synth, e->frames, pcm, 0, 2, pcm, 1, 2);
            pthread_mutex_unlock(&e->lock);
            (*env)->SetByteArrayRegion(env, array, 0, bytes, (jbyte *)pcm);
            (*env)->CallIntMethod(env, track, write, array, 0, bytes);
            if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        }
        clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &next, NULL);
    }
    (*env)->DeleteLocalRef(env, array);
    free(pcm);
}

static void *output_thread(void *arg) {
    engine_t *e = arg;
    JNIEnv *env;
    if ((*e->vm)->AttachCurrentThreadAsDaemon(e->vm, (void **)&env, NULL) != JNI_OK) return NULL;
    render_loop(env, e, e->track, NULL, NULL);
    (*e->vm)->DetachCurrentThread(e->vm);
    return NULL;
}

static void call_track(JNIEnv *env, jobject track, const char *name) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, track), name, "()V");
    (*env)->CallVoidMethod(env, track, m);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

JNIEXPORT jlong JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_EngineInit(JNIEnv *env, jobject self,
        jstring sf2_path, jint sample_rate, jint buff_size, jint buffers, jint cores, jint engine_type) {
    if (sf2_path == NULL) { throw_state(env, "no sound bank"); return 0; }
    engine_t *e = calloc(1, sizeof(engine_t));
    e->sample_rate = sample_rate > 0 ? sample_rate : 44100;
    e->frames = buff_size > 0 ? buff_size : 256;
    pthread_mutex_init(&e->lock, NULL);
    e->settings = new_fluid_settings();
    fluid_settings_setnum(e->settings, "synth.sample-rate", e->sample_rate);
    fluid_settings_setint(e->settings, "synth.cpu-cores", cores > 0 ? cores : 1);
    fluid_settings_setstr(e->settings, "player.timing-source", "sample");
    fluid_settings_setint(e->settings, "player.reset-synth", 0);
    e->synth = new_fluid_synth(e->settings);
    const char *path = (*env)->GetStringUTFChars(env, sf2_path, NULL);
    e->sfont = e->synth ? fluid_synth_sfload(e->synth, path, 1) : FLUID_FAILED;
    (*env)->ReleaseStringUTFChars(env, sf2_path, path);
    if (e->sfont == FLUID_FAILED) {
        if (e->synth) delete_fluid_synth(e->synth);
        delete_fluid_settings(e->settings);
        free(e);
        throw_state(env, "sound bank not loaded");
        return 0;
    }
    if (engine_type == 0) {
        /* AudioTrack(STREAM_MUSIC, rate, CHANNEL_OUT_STEREO, ENCODING_PCM_16BIT, bytes, MODE_STREAM) */
        jclass c = (*env)->FindClass(env, "android/media/AudioTrack");
        jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(IIIIII)V");
        jobject track = (*env)->NewObject(env, c, init, 3, e->sample_rate, 12, 2,
                e->frames * 4 * (buffers > 0 ? buffers : 4), 1);
        if ((*env)->ExceptionCheck(env)) {
            delete_fluid_synth(e->synth);
            delete_fluid_settings(e->settings);
            free(e);
            return 0;
        }
        e->track = (*env)->NewGlobalRef(env, track);
        call_track(env, e->track, "play");
        (*env)->GetJavaVM(env, &e->vm);
        e->running = 1;
        e->playing = 1;
        pthread_create(&e->thread, NULL, output_thread, e);
    }
    return (jlong)(intptr_t)e;
}

JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_Destroy(JNIEnv *env, jobject self, jlong h) {
    engine_t *e = ENGINE(h);
    if (e == NULL) return -1;
    e->running = 0;
    if (e->track) {
        pthread_join(e->thread, NULL);
        call_track(env, e->track, "stop");
        call_track(env, e->track, "release");
        (*env)->DeleteGlobalRef(env, e->track);
    }
    delete_fluid_synth(e->synth);
    delete_fluid_settings(e->settings);
    pthread_mutex_destroy(&e->lock);
    free(e);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_NoteOn(JNIEnv *env, jobject self, jlong h,
        jint channel, jint key, jint vel) {
    return fluid_synth_noteon(ENGINE(h)->synth, channel, key, vel);
}

JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_NoteOff(JNIEnv *env, jobject self, jlong h,
        jint channel, jint key) {
    return fluid_synth_noteoff(ENGINE(h)->synth, channel, key);
}

JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_SelectInstrument(JNIEnv *env, jobject self,
        jlong h, jint channel, jint bank, jint instrument) {
    engine_t *e = ENGINE(h);
    return fluid_synth_program_select(e->synth, channel, e->sfont, bank, instrument);
}

/* Pauses (false) or resumes (true) the live engine's output. */
JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_Play(JNIEnv *env, jobject self, jlong h,
        jboolean play) {
    engine_t *e = ENGINE(h);
    if (e->track == NULL) return -1;
    e->playing = play;
    call_track(env, e->track, play ? "play" : "pause");
    return 0;
}

/* Silences the synth and returns it to its power-on state (a MIDI system reset). */
JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_Reset(JNIEnv *env, jobject self, jlong h) {
    engine_t *e = ENGINE(h);
    pthread_mutex_lock(&e->lock);
    int result = fluid_synth_system_reset(e->synth);
    pthread_mutex_unlock(&e->lock);
    return result;
}

/* Releases every sounding note on every channel. */
JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_TurnOff(JNIEnv *env, jobject self, jlong h) {
    return fluid_synth_all_notes_off(ENGINE(h)->synth, -1);
}

JNIEXPORT void JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_SetGain(JNIEnv *env, jobject self, jlong h,
        jfloat gain) {
    fluid_synth_set_gain(ENGINE(h)->synth, gain);
}

JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_ChangeSampleRate(JNIEnv *env, jobject self,
        jlong h, jint sample_rate) {
    engine_t *e = ENGINE(h);
    pthread_mutex_lock(&e->lock);
    fluid_synth_set_sample_rate(e->synth, sample_rate);
    e->sample_rate = sample_rate;
    pthread_mutex_unlock(&e->lock);
    return 0;
}

/* Renders length samples (length / 2 stereo frames) of the engine into buffer. */
JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_TestWrite(JNIEnv *env, jobject self, jlong h,
        jint length, jshortArray buffer) {
    engine_t *e = ENGINE(h);
    jshort *pcm = (*env)->GetShortArrayElements(env, buffer, NULL);
    pthread_mutex_lock(&e->lock);
    int result = fluid_synth_write_s16(e->synth, length / 2, pcm, 0, 2, pcm, 1, 2);
    pthread_mutex_unlock(&e->lock);
    (*env)->ReleaseShortArrayElements(env, buffer, pcm, 0);
    return result == FLUID_OK ? length : -1;
}

/* The older output path: renders the engine into the Java object's audioTrack while it is running. */
JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_ProcessOld(JNIEnv *env, jobject self, jlong h) {
    engine_t *e = ENGINE(h);
    jclass c = (*env)->GetObjectClass(env, self);
    jobject track = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env, c, "audioTrack", "Landroid/media/AudioTrack;"));
    if (track == NULL) return -1;
    e->running = 1;
    e->playing = 1;
    render_loop(env, e, track, self, (*env)->GetFieldID(env, c, "isRunning", "Z"));
    return 0;
}

/* A player of the MIDI file at path on the engine, or 0 when the file is no MIDI file. */
JNIEXPORT jlong JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_CreateMidiPlayer(JNIEnv *env, jobject self,
        jlong h, jstring path) {
    engine_t *e = ENGINE(h);
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    midi_player_t *p = NULL;
    if (fluid_is_midifile(file)) {
        p = calloc(1, sizeof(midi_player_t));
        p->engine = e;
        pthread_mutex_lock(&e->lock);
        p->player = new_fluid_player(e->synth);
        fluid_player_add(p->player, file);
        pthread_mutex_unlock(&e->lock);
    }
    (*env)->ReleaseStringUTFChars(env, path, file);
    return (jlong)(intptr_t)p;
}

JNIEXPORT void JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_DeleteMidiPlayer(JNIEnv *env, jobject self,
        jlong synth, jlong h) {
    midi_player_t *p = PLAYER(h);
    if (p == NULL) return;
    pthread_mutex_lock(&p->engine->lock);
    fluid_player_stop(p->player);
    delete_fluid_player(p->player);
    pthread_mutex_unlock(&p->engine->lock);
    free(p);
}

/* Starts the player; times is how often the file plays, -1 for a loop without end. */
JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_MidiPlayerPlay(JNIEnv *env, jobject self,
        jlong h, jint times) {
    midi_player_t *p = PLAYER(h);
    pthread_mutex_lock(&p->engine->lock);
    fluid_player_set_loop(p->player, times);
    int result = fluid_player_play(p->player);
    pthread_mutex_unlock(&p->engine->lock);
    return result;
}

JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_MidiPlayerStop(JNIEnv *env, jobject self,
        jlong h) {
    return fluid_player_stop(PLAYER(h)->player);
}

JNIEXPORT jfloat JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_GetTicks(JNIEnv *env, jobject self, jlong h) {
    return (jfloat)fluid_player_get_current_tick(PLAYER(h)->player);
}

JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_SetTicks(JNIEnv *env, jobject self, jlong h,
        jfloat ticks) {
    midi_player_t *p = PLAYER(h);
    pthread_mutex_lock(&p->engine->lock);
    int result = fluid_player_seek(p->player, (int)ticks);
    pthread_mutex_unlock(&p->engine->lock);
    return result;
}

/* 0 ready, 1 playing, 2 finished. */
JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_GetStatus(JNIEnv *env, jobject self, jlong h) {
    int status = fluid_player_get_status(PLAYER(h)->player);
    return status >= FLUID_PLAYER_STOPPING ? 2 : status;
}

/* Renders the started player's file to path as raw PCM, with the notes' release after its end (at most 3 s). */
JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_MidiPlayerGeneratePCM(JNIEnv *env, jobject self,
        jlong h, jstring path) {
    midi_player_t *p = PLAYER(h);
    engine_t *e = p->engine;
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *out = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (out == NULL) return -1;
    short *pcm = malloc(e->frames * 4);
    long tail = 0;
    pthread_mutex_lock(&e->lock);
    while (fluid_player_get_status(p->player) == FLUID_PLAYER_PLAYING
            || (fluid_synth_get_active_voice_count(e->synth) > 0 && tail < 3L * e->sample_rate)) {
        if (fluid_player_get_status(p->player) != FLUID_PLAYER_PLAYING) tail += e->frames;
        fluid_synth_write_s16(e->synth, e->frames, pcm, 0, 2, pcm, 1, 2);
        fwrite(pcm, 4, e->frames, out);
    }
    pthread_mutex_unlock(&e->lock);
    free(pcm);
    return fclose(out) == 0 ? 0 : -1;
}

/* Encodes the raw PCM at pcm_path (the player's engine rate) to an MP3 file at mp3_path. */
JNIEXPORT jint JNICALL Java_com_solnelin_pianocompanionengine_FluidSynth_MidiPlayerEncodeMP3(JNIEnv *env, jobject self,
        jlong h, jstring pcm_path, jstring mp3_path) {
    const char *in_name = (*env)->GetStringUTFChars(env, pcm_path, NULL);
    const char *out_name = (*env)->GetStringUTFChars(env, mp3_path, NULL);
    FILE *in = fopen(in_name, "rb");
    FILE *out = in ? fopen(out_name, "wb") : NULL;
    (*env)->ReleaseStringUTFChars(env, pcm_path, in_name);
    (*env)->ReleaseStringUTFChars(env, mp3_path, out_name);
    if (out == NULL) {
        if (in) fclose(in);
        return -1;
    }
    lame_global_flags *lame = lame_init();
    lame_set_in_samplerate(lame, PLAYER(h)->engine->sample_rate);
    lame_set_num_channels(lame, 2);
    lame_set_brate(lame, 128);
    int result = lame_init_params(lame);
    enum { FRAMES = 4096 };
    static const int mp3_size = FRAMES * 5 / 4 + 7200;
    short *pcm = malloc(FRAMES * 4);
    unsigned char *mp3 = malloc(mp3_size);
    size_t frames;
    while (result >= 0 && (frames = fread(pcm, 4, FRAMES, in)) > 0) {
        result = lame_encode_buffer_interleaved(lame, pcm, (int)frames, mp3, mp3_size);
        if (result > 0) fwrite(mp3, 1, result, out);
    }
    if (result >= 0) {
        result = lame_encode_flush(lame, mp3, mp3_size);
        if (result > 0) fwrite(mp3, 1, result, out);
    }
    lame_close(lame);
    free(pcm);
    free(mp3);
    fclose(in);
    return fclose(out) == 0 && result >= 0 ? 0 : -1;
}
