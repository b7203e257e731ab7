/* Backend replacement (see BackendServer): player (play reports, watch points) and liked items. */
package backend;

class PlayerOps {
    static void register(BackendServer s) {
        Store st = s.store;
    }
}
