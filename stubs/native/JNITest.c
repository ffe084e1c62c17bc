/* Stands in for the V6 screen-projection library libJNITest.so (com.zenreren.listenclass.screenbroadcast.JniTest): TCP.c under that class's names. */
#define JNI(f) Java_com_zenreren_listenclass_screenbroadcast_JniTest_##f
#include "TCP.c"
