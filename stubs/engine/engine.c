/*
 * Stand-in for the game's native engine (libRunningRT), in plain C: no rendering. It keeps a
 * plain game state behind the natives of RunningInGameJNI and RunningInGameActivity, and calls
 * the registered activity back by method name.
 *
 * The run: each step() is one frame; while the run is on and not paused the runner goes one
 * metre. A star lies every 10 m and an obstacle stands every 100 m. A touch (ACTION_DOWN) on the
 * ground makes the runner jump for 15 frames and catch a star; a runner on the ground at an
 * obstacle crashes, which ends the run. Score = distance + stars * star multiplier.
 * Callbacks are queued under the lock and made after it is released, from the calling thread.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_meldelix_rwf_runningx_RunningInGameJNI_##name
#define LOCK pthread_mutex_lock(&lock)
#define UNLOCK pthread_mutex_unlock(&lock)
#define GET(ret, name, expr) JNI(ret, name)(JNIEnv *env, jclass c) \
    { ret v; (void)env; (void)c; LOCK; v = (ret)(expr); UNLOCK; return v; }
#define SET(name, type, field) JNI(void, name)(JNIEnv *env, jclass c, type x) \
    { (void)env; (void)c; LOCK; field = x; UNLOCK; }
#define CALL(name, body) JNI(void, name)(JNIEnv *env, jclass c) \
    { (void)c; LOCK; body; UNLOCK; flush(env); }
#define PUT(name, field) JNI(void, name)(JNIEnv *env, jclass c, jstring s) \
    { (void)c; LOCK; copy(env, s, field, sizeof field); UNLOCK; }
#define STR(name, field) JNI(jstring, name)(JNIEnv *env, jclass c) \
    { char b[sizeof field]; (void)c; LOCK; memcpy(b, field, sizeof b); UNLOCK; return (*env)->NewStringUTF(env, b); }

enum { STAR_GAP = 10, OBSTACLE_GAP = 100, LETTER_GAP = 100, JUMP_FRAMES = 15, SHOW_FRAMES = 60,
       FTUE_MSG_GAP = 60, FTUE_LENGTH = 250, MAX_VALUES = 128, QUEUE = 16 };
/* Game states; 9 is the activity's EXPOSE_PINCHME_DIALOG code, which it saves for pinch-me. */
enum { ST_UI, ST_RUNNING, ST_TRY_AGAIN, ST_TURN_DONE, ST_RESULTS, ST_RESULTS_DONE, ST_FTUE_DEATH,
       ST_FTUE_COMPLETE, ST_FTUE_DONE, ST_PINCH_ME };

typedef struct { char key[64]; double num; char *str; } Value;
typedef struct {
    int distance, from_start, stars, hit_flags, milestone, mulligans, mulligan_cost, xp;
    int frames, air, jumps, cleared, impacts, block, do_over_used;
} Run;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Value configs[MAX_VALUES], variants[MAX_VALUES];
static int nconfigs, nvariants;
static const char *queue[QUEUE];
static int nqueue;
static const int ftue_messages[] = { 1, 7, 9, 13 };   /* jump, jump only, excellent, have fun */
/* Reward list (stars by upgrade level) of each boost, by the ordinal of RWFBoostManager$Boost. */
static const char *const boost_rewards[] = { "MeterMasterReward", NULL, NULL, NULL, NULL,
    "BiggerBagReward", NULL, "RunnerDestructReward", "HayDestructReward", "BarrelDestructReward",
    "CrateDestructReward", "DestructoReward", "BuckarooBaseReward" };

static struct {
    jobject activity;
    int octane, initialised, assets, paused, frames, width, height, state, round, run_pending;
    int restoring, dialog, achievements, ftue, ftue_replay, ftue_skip, ftue_msg, ftue_death;
    int msg_frames, hud_frames, spell_frames, boost[3], level[3], boosts_active, num_run_lists;
    int cycle, letter_flags, letter_idx, label, spell_len, hud_stars, hud_xp, hud_dist;
    int score_slot, score_view, score_anims, request, clear;
    long long game_id, mission_base, mission_round, mission_target;
    int mission_type, mission_done;
    float fwidth, fheight;
    jchar word[32];
    char lang[16], version[32], path[256], avatar[64], hud[128], mission[128], mission_msg[128];
    char run_lists[3][64], score_msg[128];
    char an[9][32], an_str[256];   /* key, kingdom, phylum, class, family, genus, value, milestone, time */
    int hat;
    Run run;
} g;

static void copy(JNIEnv *env, jstring s, char *dst, size_t size)
{
    const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(dst, size, "%s", chars ? chars : "");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, s, chars);
}

static Value *find(Value *table, int *n, const char *key, int add)
{
    int i;
    for (i = 0; i < *n; i++)
        if (strncmp(table[i].key, key, sizeof table[i].key - 1) == 0)
            return &table[i];
    if (!add || *n == MAX_VALUES)
        return NULL;
    snprintf(table[*n].key, sizeof table[*n].key, "%s", key);
    return &table[(*n)++];
}

static void store(JNIEnv *env, Value *table, int *n, jstring key, double num, jstring str)
{
    char k[64];
    Value *v;
    copy(env, key, k, sizeof k);
    if ((v = find(table, n, k, 1)) == NULL)
        return;
    v->num = num;
    free(v->str);
    v->str = NULL;
    if (str) {
        const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
        if (chars && (v->str = malloc(strlen(chars) + 1)) != NULL)
            strcpy(v->str, chars);
        if (chars)
            (*env)->ReleaseStringUTFChars(env, str, chars);
    }
}

static double config(const char *key, double dflt)
{
    Value *v = find(configs, &nconfigs, key, 0);
    return v ? v->num : dflt;
}

/* Item idx of a config list such as "[40,200,300]", or 0. */
static int list_item(const char *key, int idx)
{
    Value *v = find(configs, &nconfigs, key, 0);
    const char *p = v && v->str ? strchr(v->str, '[') : NULL;
    char *end;
    long item = 0;
    int i;
    for (i = 0; p && i <= idx; i++) {
        item = strtol(p + 1, &end, 10);
        if (end == p + 1)
            return 0;
        p = strchr(end, ',');
    }
    return i > idx ? (int)item : 0;
}

static int boost_value(int boost, int level)
{
    int n = (int)(sizeof boost_rewards / sizeof boost_rewards[0]);
    return boost >= 0 && boost < n && boost_rewards[boost] ? list_item(boost_rewards[boost], level) : 0;
}

static int boost_slot(int stored)   /* boosts are stored as ordinal + 1; 0 is a free slot */
{
    int i;
    for (i = 0; i < 3 && g.boost[i] != stored; i++)
        ;
    return i < 3 ? i : -1;
}

static int multiplier(void)
{
    int i, m = 1;
    for (i = 0; i < 3 && g.boosts_active; i++) {
        int b = g.boost[i] - 1, star = b == 2 ? 4 : b == 3 ? 3 : b == 4 ? 2 : 0;
        if (star && star + g.level[i] > m)
            m = star + g.level[i];
    }
    return m;
}

static int score(void) { return g.run.distance + g.run.stars * multiplier(); }
static int in_game(int s) { return s == ST_RUNNING || s == ST_TRY_AGAIN || s == ST_PINCH_ME; }
static int mulligan_cost(int n) { return n == 0 ? 100 : n == 1 ? 150 : 400 + (n - 2) * 100; }

static void call(const char *name)
{
    if (nqueue < QUEUE)
        queue[nqueue++] = name;
}

static void call_activity(JNIEnv *env, jobject activity, const char *name)
{
    jclass cls = (*env)->GetObjectClass(env, activity);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()V");
    if (m == NULL)
        (*env)->ExceptionClear(env);        /* the activity lacks it: skip */
    else
        (*env)->CallVoidMethod(env, activity, m);
    (*env)->DeleteLocalRef(env, cls);
}

static void flush(JNIEnv *env)
{
    const char *calls[QUEUE];
    jobject activity;
    int i, n;
    LOCK;
    activity = g.activity ? (*env)->NewLocalRef(env, g.activity) : NULL;
    n = nqueue;
    memcpy(calls, queue, sizeof calls);
    nqueue = 0;
    UNLOCK;
    for (i = 0; activity && i < n && !(*env)->ExceptionCheck(env); i++)
        call_activity(env, activity, calls[i]);
    if (activity)
        (*env)->DeleteLocalRef(env, activity);
}

static void set_word(JNIEnv *env, jstring word, int flags, int idx)
{
    g.spell_len = word ? (*env)->GetStringLength(env, word) : 0;
    g.spell_len = g.spell_len > 31 ? 31 : g.spell_len;
    if (word)
        (*env)->GetStringRegion(env, word, 0, g.spell_len, g.word);
    g.letter_flags = flags;
    g.letter_idx = idx;
}

static void analytics(const char *kingdom)
{
    memset(g.an, 0, sizeof g.an);
    snprintf(g.an[0], sizeof g.an[0], "game_actions");
    snprintf(g.an[1], sizeof g.an[1], "%s", kingdom);
    snprintf(g.an[2], sizeof g.an[2], "%d", g.run.distance);
    snprintf(g.an[3], sizeof g.an[3], "%d", g.run.stars);
    snprintf(g.an[4], sizeof g.an[4], "%d", score());
    snprintf(g.an[5], sizeof g.an[5], "round_%d", g.round + 1);
    snprintf(g.an[6], sizeof g.an[6], "1");
    snprintf(g.an[7], sizeof g.an[7], "%d", g.run.milestone);
    snprintf(g.an_str, sizeof g.an_str, "game_actions|%s|distance=%s|stars=%s|score=%s", kingdom,
             g.an[2], g.an[3], g.an[4]);
    g.request = 1;
    g.clear = 0;
}

static void show_hud(const char *method)
{
    call(method);
    g.hud_frames = SHOW_FRAMES;
}

static void mission_progress(int metres, int stars, int cleared, int impacts)
{
    int add = 0;
    switch (g.mission_type) {
    case 0: case 15: add = metres; break;                 /* Distance, DistanceNoStumble */
    case 1: add = stars; break;                           /* PickupStars */
    case 10: case 12: case 22: add = cleared; break;      /* jumps over obstacles */
    case 31: add = impacts; break;                        /* Stumbles */
    case 32: add = metres + stars * multiplier(); break;  /* TotalScore */
    }
    if (!g.achievements || g.mission_done || g.mission_target <= 0 || add == 0)
        return;
    g.mission_round += add;
    if (g.mission_base + g.mission_round >= g.mission_target) {
        g.mission_done = 1;
        snprintf(g.hud, sizeof g.hud, "%s", g.mission_msg);
        call("exposeMissionComplete");
        show_hud("exposeHudMessage");
    }
}

static void run_start(void)
{
    memset(&g.run, 0, sizeof g.run);
    g.run_pending = g.dialog = g.ftue_skip = g.hud_frames = g.spell_frames = 0;
    g.num_run_lists = 3;
    snprintf(g.run_lists[0], sizeof g.run_lists[0], "Round%dA", g.round + 1);
    snprintf(g.run_lists[1], sizeof g.run_lists[1], "Round%dB", g.round + 1);
    snprintf(g.run_lists[2], sizeof g.run_lists[2], "Round%dC", g.round + 1);
    g.state = ST_RUNNING;
    if (g.ftue) {
        g.ftue_msg = 0;
        call("exposeFtueSkip");
        call("exposeFtueProgressMsg");
        g.msg_frames = SHOW_FRAMES;
    } else if (g.achievements && g.mission_target > 0) {
        call("exposeMissionIntro");
    }
}

static void ftue_complete(void)
{
    g.state = ST_FTUE_COMPLETE;
    call("hideFtueSkip");
    if (g.msg_frames)
        call("hideFtueProgressMsg");
    g.ftue_skip = g.msg_frames = 0;
    call("exposeFtueComplete");
}

static void crash(void)
{
    int obstacle = g.run.distance / OBSTACLE_GAP - 1;
    g.run.impacts++;
    g.run.hit_flags |= obstacle < 31 ? 1 << obstacle : 0;
    g.run.stars -= (int)config("StumblePenalty", 0);
    g.run.stars = g.run.stars < 0 ? 0 : g.run.stars;
    analytics("crash");
    if (g.ftue) {
        g.state = ST_FTUE_DEATH;
        g.ftue_death = 5;                                 /* TutorialDeathJumpGeneric */
        call("exposeFtueDeathMsg");
        return;
    }
    if (g.hud_frames)
        call("hideHudMessage");
    if (g.spell_frames)
        call("hideSpellWord");
    g.hud_frames = g.spell_frames = 0;
    call("transmitTurnAnalytics");
    if (!g.run.do_over_used && g.run.distance < config("MaxDoOverDistance", 500)) {
        g.state = ST_TRY_AGAIN;
        call("exposeTryAgain");
    } else {
        g.state = ST_PINCH_ME;
        call("exposePinchMe");
    }
}

static void run_frame(void)
{
    Run *r = &g.run;
    int milestone = (int)config("MilestoneDistance", 1000), stars = r->stars, cleared = r->cleared;
    int impacts = r->impacts, i;
    r->frames++;
    r->distance++;
    r->from_start++;
    r->air -= r->air > 0;
    r->stars += r->distance % STAR_GAP == 0;
    if (g.hud_frames && --g.hud_frames == 0)
        call("hideHudMessage");
    if (g.spell_frames && --g.spell_frames == 0)
        call("hideSpellWord");
    if (g.msg_frames && --g.msg_frames == 0)
        call("hideFtueProgressMsg");
    if (milestone > 0 && r->distance % milestone == 0) {
        r->milestone = r->distance;
        r->xp += (int)config("MilestoneXPReward", 2);
        g.hud_dist = r->distance;
        g.hud_stars = r->stars;
        g.hud_xp = r->xp;
        analytics("milestone");
        if (!g.ftue)
            show_hud("exposeHudDistMsg");
    }
    if (g.spell_len > 0 && !g.ftue && r->distance % LETTER_GAP == LETTER_GAP / 2) {
        for (i = 0; i < g.spell_len && i < 31 && (g.letter_flags & 1 << i); i++)
            ;
        if (i < g.spell_len && i < 31) {
            g.letter_flags |= 1 << i;
            g.letter_idx = i;
            call("exposeSpellWord");
            g.spell_frames = SHOW_FRAMES;
        }
    }
    if (r->distance % OBSTACLE_GAP == 0) {
        r->block++;
        g.cycle = r->block % g.num_run_lists;
        if (r->air == 0) {
            crash();
        } else {
            r->cleared++;
            for (i = 0; i < 3 && g.boosts_active && !g.ftue; i++)
                if (boost_value(g.boost[i] - 1, g.level[i]) > 0) {
                    r->stars += boost_value(g.boost[i] - 1, g.level[i]);
                    call(i == 0 ? "warbleBoostIcon1" : i == 1 ? "warbleBoostIcon2" : "warbleBoostIcon3");
                }
        }
    }
    if (g.ftue && g.state == ST_RUNNING) {
        if (r->distance >= FTUE_LENGTH) {
            ftue_complete();
        } else if (r->distance % FTUE_MSG_GAP == 0 && g.ftue_msg + 1 < (int)(sizeof ftue_messages / sizeof ftue_messages[0])) {
            g.ftue_msg++;
            call("exposeFtueProgressMsg");
            g.msg_frames = SHOW_FRAMES;
        }
    }
    mission_progress(1, r->stars - stars, r->cleared - cleared, r->impacts - impacts);
}

/* RunningInGameActivity's instance natives */

JNIEXPORT void JNICALL Java_com_meldelix_rwf_runningx_RunningInGameActivity_registerGameUiCallbacks(JNIEnv *env, jobject self)
{
    jobject ref = (*env)->NewGlobalRef(env, self), old;
    LOCK;
    old = g.activity;
    g.activity = ref;
    g.run_pending = 1;
    g.state = ST_UI;                      /* a new game screen: a run left on by an earlier one is abandoned */
    UNLOCK;
    if (old)
        (*env)->DeleteGlobalRef(env, old);
}

JNIEXPORT void JNICALL Java_com_meldelix_rwf_runningx_RunningInGameActivity_releaseActivityReference(JNIEnv *env, jobject self)
{
    jobject old = NULL;
    LOCK;
    if (g.activity && (*env)->IsSameObject(env, g.activity, self)) {
        old = g.activity;
        g.activity = NULL;
        g.run_pending = 0;
        g.state = ST_UI;                  /* a run still on is abandoned */
    }
    UNLOCK;
    if (old)
        (*env)->DeleteGlobalRef(env, old);
}

/* RunningInGameJNI: set-up */
CALL(RunningRTInitOctane, g.octane = 1)
CALL(RunningRTInitSingleton, g.initialised = 1)
GET(jboolean, isRTInitialized, g.initialised != 0)
JNI(void, setAssetManager)(JNIEnv *env, jclass c, jobject assets) { (void)env; (void)c; LOCK; g.assets = assets != NULL; UNLOCK; }
PUT(setAppDataPath, g.path)
PUT(setClientVersion, g.version)
PUT(setCurrentLanguage, g.lang)
JNI(void, setCurrentUserAvatar)(JNIEnv *env, jclass c, jstring type, jint hat) { (void)c; LOCK; copy(env, type, g.avatar, sizeof g.avatar); g.hat = hat; UNLOCK; }
SET(setCurrentGameId, jlong, g.game_id)
JNI(void, onetimeFuelInit)(JNIEnv *env, jclass c, jint width, jint height) { (void)env; (void)c; LOCK; g.width = width; g.height = height; UNLOCK; }
CALL(onetimeFuelCleanup, g.state = ST_UI; g.run_pending = g.restoring = g.dialog = g.hud_frames = g.spell_frames = g.msg_frames = 0)
JNI(void, resetViewport)(JNIEnv *env, jclass c, jfloat w, jfloat h) { (void)env; (void)c; LOCK; g.fwidth = w; g.fheight = h; UNLOCK; }

/* configs and experiments */
JNI(void, setIntConfig)(JNIEnv *env, jclass c, jstring k, jint v) { (void)c; LOCK; store(env, configs, &nconfigs, k, v, NULL); UNLOCK; }
JNI(void, setFloatConfig)(JNIEnv *env, jclass c, jstring k, jfloat v) { (void)c; LOCK; store(env, configs, &nconfigs, k, v, NULL); UNLOCK; }
JNI(void, setBoolConfig)(JNIEnv *env, jclass c, jstring k, jboolean v) { (void)c; LOCK; store(env, configs, &nconfigs, k, v != 0, NULL); UNLOCK; }
JNI(void, setLongConfig)(JNIEnv *env, jclass c, jstring k, jlong v) { (void)c; LOCK; store(env, configs, &nconfigs, k, (double)v, NULL); UNLOCK; }
JNI(void, setStringConfig)(JNIEnv *env, jclass c, jstring k, jstring v) { (void)c; LOCK; store(env, configs, &nconfigs, k, 0, v); UNLOCK; }
JNI(void, setExperimentVariant)(JNIEnv *env, jclass c, jstring k, jint v) { (void)c; LOCK; store(env, variants, &nvariants, k, v, NULL); UNLOCK; }

/* FTUE */
GET(jboolean, getFtue, g.ftue != 0)
SET(setFtue, jboolean, g.ftue)
SET(setFtueReplay, jboolean, g.ftue_replay)
GET(jint, getFtueMessageIdx, ftue_messages[g.ftue_msg])
GET(jint, getFtueIntroIndex, ftue_messages[g.ftue_msg])
GET(jint, getFtueDeathMsgIdx, g.ftue_death)
GET(jint, getFtueInGameIndex, g.ftue_death + 1)
CALL(setFtueSkip, g.ftue_skip = 1)
JNI(void, setFtueSkipAck)(JNIEnv *env, jclass c, jboolean on) { (void)env; (void)c; LOCK; if (on && g.ftue) g.state = ST_FTUE_DONE; UNLOCK; }
JNI(void, setFtueCompleteAck)(JNIEnv *env, jclass c, jboolean on) { (void)env; (void)c; (void)on; LOCK; if (g.state == ST_FTUE_COMPLETE) g.state = ST_FTUE_DONE; UNLOCK; }
/* The death message paused the engine and its try-again only re-enables touch: the run goes on here. */
CALL(setFtueDeathTryAgain, if (g.state == ST_FTUE_DEATH) g.state = ST_RUNNING; g.dialog = g.paused = 0)
CALL(setFtueDeathDialogActive, g.dialog = ST_FTUE_DEATH)
CALL(setFtueCompleteDialogActive, g.dialog = ST_FTUE_COMPLETE)

/* the run */
JNI(void, step)(JNIEnv *env, jclass c)
{
    (void)c;
    LOCK;
    g.frames++;
    g.restoring = 0;
    if (g.ftue_skip && (g.state == ST_RUNNING || g.state == ST_FTUE_DEATH))
        ftue_complete();
    else if (g.state == ST_UI && g.run_pending)
        run_start();
    else if (g.state == ST_RUNNING && !g.paused)
        run_frame();
    else if (g.state == ST_RESULTS_DONE || g.state == ST_FTUE_DONE) {
        call(g.state == ST_FTUE_DONE ? "returnToUiFtueComplete" : "returnToUiGameComplete");
        g.state = ST_UI;
    }
    UNLOCK;
    flush(env);
}

JNI(void, touchEvent)(JNIEnv *env, jclass c, jint action, jfloat x, jfloat y)
{
    (void)c; (void)x; (void)y;
    LOCK;
    if (action == 0 && g.state == ST_RUNNING && !g.paused && g.run.air == 0) {
        g.run.air = JUMP_FRAMES;
        g.run.jumps++;
        g.run.stars++;
        mission_progress(0, 1, 0, 0);
    }
    UNLOCK;
    flush(env);
}

CALL(enterGame, run_start())
SET(setPaused, jboolean, g.paused)
GET(jfloat, getTimer1, g.run.frames / 60.0f)
GET(jfloat, getTimer2, g.frames / 60.0f)
GET(jint, getFrameCount, g.frames)
CALL(clearFrameCount, g.frames = 0)
GET(jint, getCurrentRTGameState, g.state)
JNI(jboolean, isGameStateInGame)(JNIEnv *env, jclass c, jint s) { (void)env; (void)c; return (jboolean)in_game(s); }
GET(jboolean, isRunningStateInUI, !in_game(g.state) && g.state != ST_FTUE_DEATH && g.state != ST_FTUE_COMPLETE)
GET(jint, getWhichRound, g.round)
SET(setWhichRound, jint, g.round)
GET(jint, getPlayerScore, score())
GET(jint, getPlayerStars, g.run.stars)
GET(jint, getPlayerDistance, g.run.distance)
GET(jint, getPlayerHitFlags, g.run.hit_flags)
GET(jint, getDistanceFromStart, g.run.from_start)
GET(jint, getLastMilestoneDistance, g.run.milestone)
GET(jint, getCycleIndex, g.cycle)
GET(jboolean, getSavedOnFinish, g.state == ST_TURN_DONE || g.state == ST_RESULTS || g.state == ST_RESULTS_DONE)
GET(jboolean, saveGameOnResign, in_game(g.state) && !g.ftue)

/* the end of a run: try again (a do-over from the start) or pinch-me (a paid continue) */
CALL(setTryAgainDialogActive, g.dialog = ST_TRY_AGAIN)
CALL(setPinchMeDialogActive, g.dialog = ST_PINCH_ME)
CALL(setTryAgain, run_start(); g.run.do_over_used = 1)
JNI(void, setTryAgainCompleteTurn)(JNIEnv *env, jclass c, jboolean complete)
{
    (void)c;
    LOCK;
    if (complete && in_game(g.state)) {
        g.state = ST_TURN_DONE;
    } else if (g.state == ST_TRY_AGAIN) {
        run_start();
        g.run.do_over_used = 1;
    }
    g.dialog = 0;
    UNLOCK;
    flush(env);
}
CALL(handleMulligan, if (g.state == ST_PINCH_ME) { g.run.mulligan_cost += mulligan_cost(g.run.mulligans++); g.state = ST_RUNNING; } g.dialog = 0)
GET(jint, getNumMulligansUsed, g.run.mulligans)
GET(jint, getTotalCostOfMulligansUsed, g.run.mulligan_cost)
CALL(setFinishScreenActive, g.state = ST_RESULTS)
CALL(setGameResultsComplete, if (g.state == ST_RESULTS) g.state = ST_RESULTS_DONE)
CALL(setGameResultsFadedOut, if (g.state == ST_RESULTS_DONE) { g.state = ST_UI; call("returnToUiGameComplete"); })

/* saved data, given back on resume (only while no run is on) */
JNI(void, setSavedDataValid)(JNIEnv *env, jclass c, jboolean valid)
    { (void)env; (void)c; LOCK; if ((g.restoring = valid && g.state == ST_UI)) memset(&g.run, 0, sizeof g.run); UNLOCK; }
JNI(void, setSavedDataGameStateInfo)(JNIEnv *env, jclass c, jint state, jboolean on_finish, jint cycle)
{
    (void)c;
    LOCK;
    if (g.restoring) {
        g.run_pending = 0;
        g.cycle = cycle;
        g.state = on_finish ? ST_TURN_DONE : in_game(state) ? state : ST_UI;
        if (g.state == ST_TRY_AGAIN || g.state == ST_PINCH_ME)
            call(g.state == ST_TRY_AGAIN ? "exposeTryAgain" : "exposePinchMe");
    }
    UNLOCK;
    flush(env);
}
JNI(void, setSavedDataPlayerInfo)(JNIEnv *env, jclass c, jint from_start, jint distance, jint stars, jint mulligans, jint hit_flags, jint milestone)
{
    (void)env; (void)c;
    LOCK;
    if (g.restoring) {
        g.run.from_start = from_start;
        g.run.distance = distance;
        g.run.stars = stars;
        g.run.hit_flags = hit_flags;
        g.run.milestone = milestone;
        g.run.block = distance / OBSTACLE_GAP;
        for (g.run.mulligans = g.run.mulligan_cost = 0; g.run.mulligans < mulligans; g.run.mulligans++)
            g.run.mulligan_cost += mulligan_cost(g.run.mulligans);
    }
    UNLOCK;
}
JNI(void, setSavedDataRunListInfo)(JNIEnv *env, jclass c, jint num, jint block, jstring l1, jstring l2, jstring l3)
{
    (void)c;
    LOCK;
    if (g.restoring) {
        g.num_run_lists = num > 0 && num <= 3 ? num : 3;
        g.run.block = block;
        copy(env, l1, g.run_lists[0], sizeof g.run_lists[0]);
        copy(env, l2, g.run_lists[1], sizeof g.run_lists[1]);
        copy(env, l3, g.run_lists[2], sizeof g.run_lists[2]);
    }
    UNLOCK;
}
JNI(void, setSavedDataSpellWordInfo)(JNIEnv *env, jclass c, jstring word, jint flags, jint idx)
    { (void)c; LOCK; if (g.restoring) set_word(env, word, flags, idx); UNLOCK; }
GET(jint, getNumRunLists, g.num_run_lists)
GET(jint, getRunListBlockIndex, in_game(g.state) ? g.run.block : -1)
STR(getCurrentRunList1, g.run_lists[0])
STR(getCurrentRunList2, g.run_lists[1])
STR(getCurrentRunList3, g.run_lists[2])

/* spell word */
JNI(void, setSpellWord)(JNIEnv *env, jclass c, jstring word, jint flags, jint idx)
    { (void)c; LOCK; set_word(env, word, flags, idx); UNLOCK; }
GET(jint, getSpellWordStatus, g.letter_flags)
GET(jint, getSpellWordLen, g.spell_len)
GET(jint, getSpellWordLetterIdx, g.letter_idx)
JNI(jchar, getSpellWordLetter)(JNIEnv *env, jclass c, jint i) { jchar ch; (void)env; (void)c; LOCK; ch = i >= 0 && i < g.spell_len ? g.word[i] : ' '; UNLOCK; return ch; }
GET(jint, getLettersNeeded, g.spell_len)
GET(jint, getLettersTotal, g.spell_len)
SET(setSpellWordLabel, jint, g.label)

/* HUD */
STR(getHudMessage, g.hud)
GET(jint, getHudMsgStars, g.hud_stars)
GET(jint, getHudMsgXp, g.hud_xp)
GET(jint, getHudMsgDist, g.hud_dist)
GET(jint, getDistCount, g.hud_dist)
GET(jint, getStarCount, g.hud_stars)
GET(jint, getXpRewardTotal, g.run.xp)

/* missions */
JNI(void, setActiveMission)(JNIEnv *env, jclass c, jstring id, jint type, jlong count, jlong target, jboolean done)
{
    (void)c;
    LOCK;
    copy(env, id, g.mission, sizeof g.mission);
    g.mission_type = type;
    g.mission_base = count;
    g.mission_target = target;
    g.mission_done = done;
    UNLOCK;
}
PUT(setMissionCompletionHudMessage, g.mission_msg)
GET(jboolean, getActiveMissionComplete, g.mission_done != 0)
GET(jint, getActiveMissionCurrentCount, g.mission_base + g.mission_round)
SET(setAchievementsFeatureActive, jboolean, g.achievements)
CALL(clearAchievementOneRoundStats, g.mission_round = 0)

/* analytics */
GET(jboolean, requestToSendAnalytics, g.request != 0)
GET(jboolean, clearToSendAnalytics, g.clear != 0)
SET(setRequestToSendAnalytics, jboolean, g.request)
JNI(void, setClearToSendAnalytics)(JNIEnv *env, jclass c, jboolean v) { (void)env; (void)c; LOCK; g.clear = v; g.request = g.request && !v; UNLOCK; }
STR(getCurAnalyticsKey, g.an[0])
STR(getCurAnalyticsKingdom, g.an[1])
STR(getCurAnalyticsPhylum, g.an[2])
STR(getCurAnalyticsClass, g.an[3])
STR(getCurAnalyticsFamily, g.an[4])
STR(getCurAnalyticsGenus, g.an[5])
STR(getCurAnalyticsValue, g.an[6])
STR(getCurAnalyticsMilestone, g.an[7])
STR(getCurAnalyticsTimestamp, g.an[8])
STR(getCurAnalyticsStr, g.an_str)

JNI(jobject, postTurnData)(JNIEnv *env, jclass c)
{
    const char *keys[] = { "jumpCount", "dangerHits", "impacts", "hitTypes", "curDistance", "curScore" };
    char values[6][32];
    int numbers[6], i;
    jclass map_class = (*env)->FindClass(env, "java/util/HashMap");
    jmethodID init, put;
    jobject map;
    (void)c;
    if (map_class == NULL)
        return NULL;
    LOCK;
    numbers[0] = g.run.jumps, numbers[1] = g.run.cleared, numbers[2] = numbers[3] = g.run.impacts;
    numbers[4] = g.run.distance, numbers[5] = score();
    UNLOCK;
    for (i = 0; i < 6; i++)   /* hitTypes: "" without hits, else "obstacle^<hits>" */
        snprintf(values[i], sizeof values[i], "%s%d", i == 3 ? "obstacle^" : "", numbers[i]);
    if (numbers[3] == 0)
        values[3][0] = '\0';
    init = (*env)->GetMethodID(env, map_class, "<init>", "()V");
    put = (*env)->GetMethodID(env, map_class, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    map = (*env)->NewObject(env, map_class, init);
    for (i = 0; map && i < 6 && !(*env)->ExceptionCheck(env); i++) {
        jstring k = (*env)->NewStringUTF(env, keys[i]), v = (*env)->NewStringUTF(env, values[i]);
        jobject old = (*env)->CallObjectMethod(env, map, put, k, v);
        (*env)->DeleteLocalRef(env, k);
        (*env)->DeleteLocalRef(env, v);
        if (old)
            (*env)->DeleteLocalRef(env, old);
    }
    return map;
}

/* boosts */
CALL(boostMgrUpdateWithConfigData, (void)0)     /* boost values are read from the configs when asked */
JNI(void, boostMgrSetSelectedBoost)(JNIEnv *env, jclass c, jint boost, jint previous, jint level)
{
    int slot;
    (void)env; (void)c;
    LOCK;
    /* the slot of the boost it replaces, else its own slot (an upgrade), else a free one */
    if ((slot = previous >= 0 ? boost_slot(previous + 1) : -1) < 0 && (slot = boost_slot(boost + 1)) < 0)
        slot = boost_slot(0);
    if (slot >= 0) {
        g.boost[slot] = boost + 1;
        g.level[slot] = level;
    }
    UNLOCK;
}
CALL(boostMgrActivateBoosts, g.boosts_active = 1)
CALL(boostMgrReset, memset(g.boost, 0, sizeof g.boost); memset(g.level, 0, sizeof g.level); g.boosts_active = 0)
GET(jint, boostMgrGetStarMultiplier, multiplier())
JNI(jint, boostMgrGetBoostStarValueForUpgradeLevel)(JNIEnv *env, jclass c, jint boost, jint level)
{
    jint v;
    (void)env; (void)c;
    LOCK;
    v = boost_value(boost, level);
    UNLOCK;
    return v;
}

/* the game score screen's 3D view: only its message, slot and animation flags are kept */
JNI(void, enterGameScore3DView)(JNIEnv *env, jclass c, jstring message, jstring run_list, jint slot, jint worker, jint xp, jboolean anim)
    { (void)c; (void)run_list; (void)worker; (void)xp; (void)anim; LOCK; copy(env, message, g.score_msg, sizeof g.score_msg); g.score_slot = slot; UNLOCK; }
CALL(removeGameScore3DView, g.score_msg[0] = '\0')
JNI(void, changeGameScoreAnims)(JNIEnv *env, jclass c, jint view, jboolean run) { (void)env; (void)c; LOCK; g.score_view = view; g.score_anims = run; UNLOCK; }
