/* Backend replacement (see BackendServer): ads (reward reports, gift box). */
package backend;

class AdOps {
    static void register(BackendServer s) {
        Store st = s.store;
    }
}
