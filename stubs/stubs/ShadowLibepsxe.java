/*
 * Stand-in for the native emulator core (libepsxe.so): a plain Robolectric shadow that keeps what
 * the app tells it and answers with it. It emulates nothing.
 */
package stubs;

import com.dorronex.dorroNex.libepsxe;

import org.robolectric.annotation.Implements;

@Implements(libepsxe.class)
public class ShadowLibepsxe {
}
