// Part of the backend stand-in (see BackendServer): the community lists and topics (issue 12).
package backend;

class Topics {

    static void register(BackendServer server) {
    }
}
