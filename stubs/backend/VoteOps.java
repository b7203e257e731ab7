/* Backend replacement (see BackendServer): vote hub (votes, tickets, attendance, donations, cheer board, VS, missions, phone pin). */
package backend;

class VoteOps {
    static void register(BackendServer s) {
        Store st = s.store;
    }
}
