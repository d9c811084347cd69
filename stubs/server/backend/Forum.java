// Part of the backend stand-in (see BackendServer): posts, comments, likes, favourites and user follows (issue 11).
package backend;

class Forum {

    static void register(BackendServer server) {
    }
}
