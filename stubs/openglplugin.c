/*
 * Stand-in for the GPU plugin (libopenglplugin.so) that the game view loads with System.load and
 * initialises with initPluginGL. The build compiles it with gcc so that it loads on this machine;
 * the download host's stand-in serves it. It draws nothing.
 */
void Java_com_dorronex_dorroNex_dorroNexViewGLext_initPluginGL(void *env, void *view)
{
}
