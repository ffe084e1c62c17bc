/* Stands in for the screen-projection library libTCP.so (com.frank.screenprojection.JniTest): one TCP connection, bytes written as handed. */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

#ifndef JNI
#define JNI(f) Java_com_frank_screenprojection_JniTest_##f
#endif

static int sock = -1;

JNIEXPORT jint JNICALL JNI(inittcp)(JNIEnv *env, jclass c, jstring ip, jint port) {
    struct sockaddr_in a;
    const char *host = (*env)->GetStringUTFChars(env, ip, NULL);
    memset(&a, 0, sizeof a);
    a.sin_family = AF_INET;
    a.sin_port = htons((unsigned short) port);
    int ok = inet_pton(AF_INET, host, &a.sin_addr) == 1;
    (*env)->ReleaseStringUTFChars(env, ip, host);
    if (sock >= 0) close(sock);
    sock = ok ? socket(AF_INET, SOCK_STREAM, 0) : -1;
    if (sock >= 0 && connect(sock, (struct sockaddr *) &a, sizeof a) != 0) {
        close(sock);
        sock = -1;
    }
    return sock;
}

JNIEXPORT jint JNICALL JNI(sendtcp)(JNIEnv *env, jclass c, jbyteArray data, jint size) {
    if (sock < 0) return -1;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    int sent = 0;
    while (sent < size) {
        ssize_t n = send(sock, b + sent, size - sent, MSG_NOSIGNAL);
        if (n <= 0) { sent = -1; break; }
        sent += n;
    }
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return sent;
}

JNIEXPORT void JNICALL JNI(closeTcp)(JNIEnv *env, jclass c) {
    if (sock >= 0) close(sock);
    sock = -1;
}
