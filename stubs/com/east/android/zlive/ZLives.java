/*
 * Stand-in for com.east.android.zlive.ZLives, a native P2P live-stream library that no registry serves,
 * written from the project's calls: the project only holds it as the type of LivePlayActivity.zLives
 * (CallHelper.zLivesOf) and calls no member of it, so it has none. It does no networking.
 */
package com.east.android.zlive;

public class ZLives {
}
