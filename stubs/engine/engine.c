/* Stand-in for the running game's native engine (libRunningRT): see README. */
#include <jni.h>
