package com.vungle.warren;

/**
 * Stand-in for Vungle's internal API client type, named by the copied job classes in app/job. It
 * has no members: nothing in the app's jobs creates one.
 */
public class VungleApiClient {
}
