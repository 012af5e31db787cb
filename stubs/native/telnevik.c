/*
 * Stand-in for the native dictionary engine libtelnevik, built by the Maven build with gcc.
 * The two descriptor calls are done here; every other native method of mobi.telnevik.android.Api
 * is forwarded to the static Java method of the same name and signature in
 * mobi.telnevik.engine.Engine (stubs/java). The class is looked up on each call, so each class
 * loader gets its own; an exception thrown there stays pending and reaches the Java caller.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define API(name) JNICALL Java_mobi_telnevik_android_Api_##name

static jmethodID method(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
  *cls = (*env)->FindClass(env, "mobi/telnevik/engine/Engine");
  return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

static void fail(JNIEnv *env, const char *what)
{
  char text[256];
  int err = errno;
  jclass cls = (*env)->FindClass(env, "mobi/telnevik/android/Api$ApiException");
  if (cls)
  {
    snprintf(text, sizeof text, "%s: %s", what, strerror(err));
    (*env)->ThrowNew(env, cls, text);
  }
}

/* The int field of java.io.FileDescriptor: "descriptor" on Android, "fd" on the JVM. */
static int fd_of(JNIEnv *env, jobject fdo)
{
  jclass cls = (*env)->GetObjectClass(env, fdo);
  jfieldID id = (*env)->GetFieldID(env, cls, "descriptor", "I");
  if (!id)
  {
    (*env)->ExceptionClear(env);
    id = (*env)->GetFieldID(env, cls, "fd", "I");
  }
  return id ? (*env)->GetIntField(env, fdo, id) : -1;
}

JNIEXPORT void API(fnd65587d285f3bac64a9714b3dd06bf82)(JNIEnv *env, jclass k, jobject in, jobject out)
{
  int p[2];
  if (pipe(p) != 0)
  {
    fail(env, "pipe");
    return;
  }
  if (dup2(p[0], fd_of(env, in)) < 0 || dup2(p[1], fd_of(env, out)) < 0)
    fail(env, "dup2");
  close(p[0]);
  close(p[1]);
}

JNIEXPORT jint API(fn5a1aaa3ac33f5bb0d9cb008187e9805a)(JNIEnv *env, jclass k, jobject out, jbyteArray data)
{
  int fd = fd_of(env, out), flags = fcntl(fd, F_GETFL);
  jsize len = (*env)->GetArrayLength(env, data), done = 0;
  jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
  fcntl(fd, F_SETFL, flags | O_NONBLOCK);
  while (done < len)
  {
    ssize_t n = write(fd, bytes + done, len - done);
    if (n > 0)
      done += n;
    else if (n < 0 && errno == EINTR)
      continue;
    else
    {
      if (errno != EAGAIN && errno != EWOULDBLOCK)
        fail(env, "write");
      break;
    }
  }
  fcntl(fd, F_SETFL, flags);
  (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
  return done;
}

#define V0(n) JNIEXPORT void API(n)(JNIEnv *env, jclass k) \
  { jclass c; jmethodID m = method(env, &c, #n, "()V"); if (m) (*env)->CallStaticVoidMethod(env, c, m); }
#define B0(n) JNIEXPORT jbyteArray API(n)(JNIEnv *env, jclass k) \
  { jclass c; jmethodID m = method(env, &c, #n, "()[B"); \
    return m ? (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m) : NULL; }
#define V1(n) JNIEXPORT void API(n)(JNIEnv *env, jclass k, jbyteArray a) \
  { jclass c; jmethodID m = method(env, &c, #n, "([B)V"); if (m) (*env)->CallStaticVoidMethod(env, c, m, a); }
#define B1(n) JNIEXPORT jbyteArray API(n)(JNIEnv *env, jclass k, jbyteArray a) \
  { jclass c; jmethodID m = method(env, &c, #n, "([B)[B"); \
    return m ? (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a) : NULL; }

V0(fn3a2e8baef94e82944b4ba1ebae65a1d8)
V0(fn4ce500a2b498cc5e5f09d046b9dd76e4)
V0(fn7d13cebe8893196c59bc231a0f5c82c7)
V0(fna4486bb802ff88902140b27a132165f9)
V0(fnb59c989b80344706b87539d8ca02abbe)
V0(fnd024ee40c1fca18464c910cd941003c8)
V0(fnfe343645ce8b056433fa5769ec2db99e)
B0(fn2749f9c4b12456e0d061dde5c36d847c)
B0(fn6595593e347d39fc05ab7b027024b391)
B0(fn9a8b12b9cad53fd2b971d71422dcd563)
B0(fn9af5dc8f35dc9d4978a82a873f507660)
B0(fnf5be068ed99b52e708ebae62141d98c8)
B0(fna74f52a9dc6966ab777fd273c100e5ee)
B0(fnb90f0bc3c381600b4862ce26251d0c6c)
V1(fn46d5f907a8d27b767ac7a72802350e1d)
V1(fn6779325a4eb829997535138e5ae12251)
V1(fnc00d372191d504445d9fa00f4c0cbadd)
V1(fneb30df04b247dc2ba1092f444b7b2abe)
B1(fn3d61380c259aed3e34f85cfbf90902ee)
B1(fnae1f83066c3aaa22dde13743e5db38b3)
B1(fnc94e74e1b3079733668ca7c8dc9ba98d)
B1(fnd75cc6f8f4262e5b05fb0f8e9a2bb73e)

JNIEXPORT void API(fn68ff41e0cb5a0997190ea5817ffd2e9d)(JNIEnv *env, jclass k, jclass a, jobject b, jstring s)
{
  jclass c;
  jmethodID m = method(env, &c, "fn68ff41e0cb5a0997190ea5817ffd2e9d",
                       "(Ljava/lang/Class;Ljava/lang/Object;Ljava/lang/String;)V");
  if (m)
    (*env)->CallStaticVoidMethod(env, c, m, a, b, s);
}

JNIEXPORT void API(fnb7c6d7993f9d3850b55e303e21aa056c)(JNIEnv *env, jclass k, jbyteArray a, jobject p)
{
  jclass c;
  jmethodID m = method(env, &c, "fnb7c6d7993f9d3850b55e303e21aa056c", "([BLmobi/telnevik/android/Progress;)V");
  if (m)
    (*env)->CallStaticVoidMethod(env, c, m, a, p);
}

JNIEXPORT jbyteArray API(fn754ee712af6bc68bf0dbd1a9b06bd2ae)(JNIEnv *env, jclass k, jbyteArray a, jbyteArray b)
{
  jclass c;
  jmethodID m = method(env, &c, "fn754ee712af6bc68bf0dbd1a9b06bd2ae", "([B[B)[B");
  return m ? (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a, b) : NULL;
}

JNIEXPORT jbyteArray API(fndd5801a394525da26775b8163297e857)(JNIEnv *env, jclass k, jbyteArray a, jstring s)
{
  jclass c;
  jmethodID m = method(env, &c, "fndd5801a394525da26775b8163297e857", "([BLjava/lang/String;)[B");
  return m ? (jbyteArray)(*env)->CallStaticObjectMethod(env, c, m, a, s) : NULL;
}

JNIEXPORT jstring API(fn801fdbbb5fe949019b16466170eb90a8)(JNIEnv *env, jclass k, jstring s)
{
  jclass c;
  jmethodID m = method(env, &c, "fn801fdbbb5fe949019b16466170eb90a8", "(Ljava/lang/String;)Ljava/lang/String;");
  return m ? (jstring)(*env)->CallStaticObjectMethod(env, c, m, s) : NULL;
}

JNIEXPORT jboolean API(fn435d0d4544845aa47a9587192a41edf0)(JNIEnv *env, jclass k, jstring s, jint a, jint b)
{
  jclass c;
  jmethodID m = method(env, &c, "fn435d0d4544845aa47a9587192a41edf0", "(Ljava/lang/String;II)Z");
  return m ? (*env)->CallStaticBooleanMethod(env, c, m, s, a, b) : JNI_FALSE;
}
