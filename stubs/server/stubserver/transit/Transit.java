/*
 * Stand-in for the front end's transit commands (the REQCMDs the my_life tasks send to
 * RealConfig.HONBANG_URL_FRONTEND). Entry point for the front-end dispatcher: answer() gives the
 * reply body of one command, or null when the command is not a transit one. A body that does not
 * parse (short, a bad length, a bad date) throws BufferUnderflowException or
 * IllegalArgumentException.
 */
package stubserver.transit;

import java.time.DateTimeException;

public final class Transit {

    private Transit() {
    }

    public static byte[] answer(int reqcmd, byte[] requestBody) {
        try {
            return reply(reqcmd, requestBody);
        } catch (DateTimeException e) {
            throw new IllegalArgumentException("bad date in request", e);
        }
    }

    private static byte[] reply(int reqcmd, byte[] requestBody) {
        switch (reqcmd) {
            case 801220:
                return Courses.answer(requestBody, false, false);
            case 801230:
                return Courses.answer(requestBody, true, false);
            case 801221:
                return Courses.answer(requestBody, false, true);
            case 801202:
                return Lookup.keyword(requestBody);
            case 801100:
                return Lookup.near(requestBody);
            case 801201:
                return TimeTables.lines(requestBody);
            case 801401:
                return TimeTables.busStops(requestBody);
            case 801300:
                return TimeTables.trainTable(requestBody);
            case 801400:
                return TimeTables.busTable(requestBody);
            case 801500:
                return TimeTables.section(requestBody);
            case 801600:
                return TimeTables.trainDetail(requestBody);
            case 801240:
                return RouteLines.answer(requestBody, false);
            case 801241:
                return RouteLines.answer(requestBody, true);
            case 400011:
                return RunInfo.answer();
            default:
                return null;
        }
    }
}
