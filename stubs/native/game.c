/* Stand-in for the native library "game" that ChatRoom loads (the player/credential engine).
 * The engine itself is not rebuilt; this empty library only lets System.loadLibrary("game") succeed.
 * pom.xml builds it into target/native/libgame.so with the machine's gcc. */
void game_stand_in(void) {}
