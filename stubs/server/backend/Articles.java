// Part of the backend stand-in (see BackendServer): home navigation, articles and search (issue 10).
package backend;

class Articles {

    static void register(BackendServer server) {
    }
}
