// Part of the backend stand-in (see BackendServer): uploads, adding posts and the pickers (issue 13).
package backend;

class Posting {

    static void register(BackendServer server) {
    }
}
