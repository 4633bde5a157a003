/* Stand-in for libNativeImageProcessor.so, the photo filters' native library, which is not had
 * here. The editor only loads it; no Java class calls into it, so it only reports the JNI
 * version it was built for. */
int JNI_OnLoad(void *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}
