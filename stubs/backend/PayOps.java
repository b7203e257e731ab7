/* Backend replacement (see BackendServer): payment, certificate, lucky numbers, puzzle ranking, draw event. */
package backend;

class PayOps {
    static void register(BackendServer s) {
        Store st = s.store;
    }
}
