// Stand-in for AgentWeb (com.just.agentweb), not served here: the members the app calls.
package com.just.agentweb;

/** Holds the choice of whether links may open other apps; the stand-in never opens other apps. */
public class DefaultWebClient {

    public enum OpenOtherPageWays {
        DISALLOW
    }
}
