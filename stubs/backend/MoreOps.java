/* Backend replacement (see BackendServer): more tab (nick, recommender code, alarms, notices, promos, requests, histories, rankings). */
package backend;

class MoreOps {
    static void register(BackendServer s) {
        Store st = s.store;
    }
}
