// Part of the backend stand-in (see BackendServer): course audio contents (issue 16).
package backend;

class Audio {

    static void register(BackendServer server) {
    }
}
