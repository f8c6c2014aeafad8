/*
 * Part of the local replacement servers (see ReplacementServer): the DBHServer, which takes
 * Des3-encoded JSON commands (drug refill booking, check-up reports).
 */
package replacement;

class DrugBooking implements ReplacementServer.Api {
    DrugBooking(ReplacementServer server) {
    }

    @Override
    public ReplacementServer.Answer answer(ReplacementServer.Request request) {
        return null;
    }
}
