/*
 * Stand-in of the Vitamio player's native FFmpeg library libffmpeg.so (loaded by
 * io.vov.vitamio.FFmpegNativeHelper with System.load): instead of a linked-in FFmpeg it hands each
 * command to the system's ffmpeg program (/usr/bin/ffmpeg, Debian's package) and waits for it.
 * ffmpegRun answers 1 when ffmpeg exits with 0 (the value the app reads as "done"), otherwise -1.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

#define FFMPEG "/usr/bin/ffmpeg"

JNIEXPORT jboolean JNICALL
Java_io_vov_vitamio_FFmpegNativeHelper_loadFFmpeg_1native(JNIEnv *env, jclass clazz, jstring path)
{
	return access(FFMPEG, X_OK) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL
Java_io_vov_vitamio_FFmpegNativeHelper_ffmpegRun(JNIEnv *env, jobject thiz, jint argc, jobjectArray argv)
{
	int i, status;
	pid_t pid;
	/* argv[0] names the program ("ffmpeg"); the system's ffmpeg takes its place */
	char **args = calloc(argc + 1, sizeof(char *));
	if (args == NULL || argc < 1) {
		free(args);
		return -1;
	}
	args[0] = strdup(FFMPEG);
	for (i = 1; i < argc; i++) {
		jstring s = (jstring) (*env)->GetObjectArrayElement(env, argv, i);
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		args[i] = strdup(c);
		(*env)->ReleaseStringUTFChars(env, s, c);
		(*env)->DeleteLocalRef(env, s);
	}
	pid = fork();
	if (pid == 0) {
		/* no terminal: a question such as "overwrite?" reads end of input and is answered no */
		int in = open("/dev/null", O_RDONLY);
		if (in >= 0) {
			dup2(in, 0);
		}
		execv(FFMPEG, args);
		_exit(127);
	}
	status = -1;
	if (pid > 0) {
		while (waitpid(pid, &status, 0) < 0 && errno == EINTR) {
		}
	}
	for (i = 0; i < argc; i++) {
		free(args[i]);
	}
	free(args);
	return pid > 0 && WIFEXITED(status) && WEXITSTATUS(status) == 0 ? 1 : -1;
}
