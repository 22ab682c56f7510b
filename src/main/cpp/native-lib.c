/*
 * native-lib: the library SplashOneActivity loads with System.loadLibrary("native-lib").
 * The app declares no native method, so the library only has to exist for the machine it runs on;
 * the build compiles it with gcc into target/native/ and every run puts that folder on the library path.
 */
int native_lib_loaded(void) { return 1; }
