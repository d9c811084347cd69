// Part of the backend stand-in (see BackendServer): personal pages, follows and fans (issue 14).
package backend;

class Personal {

    static void register(BackendServer server) {
    }
}
