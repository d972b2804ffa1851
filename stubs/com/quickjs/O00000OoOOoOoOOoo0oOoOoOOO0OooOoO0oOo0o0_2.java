/*
 * Stand-in for the QuickJS for Android library (com.quickjs), which no registry serves; written from the
 * project's calls. The type a script result is asked for (the project names it so); UNKNOWN takes whatever
 * the script gives.
 */
package com.quickjs;

public enum O00000OoOOoOoOOoo0oOoOoOOO0OooOoO0oOo0o0_2 {
    UNKNOWN
}
