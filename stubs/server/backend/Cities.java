// Part of the backend stand-in (see BackendServer): cities and geocoding (issue 15).
package backend;

class Cities {

    static void register(BackendServer server) {
    }
}
