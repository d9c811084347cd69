// Part of the backend stand-in (see BackendServer): the web pages' comment bar: barInfo, comment, like, favourite (issue 17).
package backend;

class Handle {

    static void register(BackendServer server) {
    }
}
