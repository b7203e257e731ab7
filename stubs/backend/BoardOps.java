/* Backend replacement (see BackendServer): gallery and star rooms (posts, comments, likes, reports, blocks). */
package backend;

class BoardOps {
    static void register(BackendServer s) {
        Store st = s.store;
    }
}
