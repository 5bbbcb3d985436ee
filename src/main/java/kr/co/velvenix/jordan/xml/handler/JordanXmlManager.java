/*
 * Builds a NorikaeData XML string in memory from a summary's numbers and an array of Route
 * objects, using the Android XmlPull serializer. create opens the root element and then calls
 * createNstatus and createNds in that order. createNds writes the schema stub, one HYOUKA element
 * from createHyouka and one ROUTE element per route from createRoute, each tagged with a running
 * rowOrder. The helpers only emit tags and share nothing but the serializer passed in, so the
 * class keeps no state between calls.
 */
package kr.co.velvenix.jordan.xml.handler;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import kr.co.velvenix.jordan.xml.data.route.Route;

import org.xmlpull.v1.XmlSerializer;

public class JordanXmlManager {
    /**
     * Bound to the xsd prefix in create. NS_SCHEMA is bound to xsi, and NS_NORIKAE becomes the
     * root's default namespace attribute.
     */
    public static final String NS_XML = "http://www.w3.org/2001/XMLSchema";
    public static final String NS_SCHEMA = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String NS_NORIKAE = "http://norikae-xml.jp/NorikaeWebService/";

    /**
     * Returns null when routes is null or when writing fails. icons must hold at least eight entries
     * and no element of routes may be null. Otherwise writing fails and null is returned instead of
     * partial text. An empty routes array gives a HYOUKA with no ROUTE elements.
     */
    public static String create(int routeCount, int minute, int fare, byte icons[], int distance, Route[] routes) {
        if (routes == null) {
            return null;
        }
        // Each call builds its own writer and serializer, so concurrent calls do not share output.
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            // setPrefix binds a namespace for the next start tag, so these calls must come before
            // startTag for NorikaeData. The serializer then writes the xmlns:xsi and xmlns:xsd
            // declarations on the root.
            serializer.setPrefix("xsi", NS_SCHEMA);
            serializer.setPrefix("xsd", NS_XML);
            serializer.startTag(null, "NorikaeData");
            // The default namespace is written as a plain attribute named xmlns. It has to come
            // right after startTag, because XmlSerializer accepts attributes only before any text
            // or child element.
            serializer.attribute(null, "xmlns", NS_NORIKAE);
            // A single line break follows the root start tag. No indentation feature is set, so
            // the rest of the output has no added whitespace.
            serializer.text("\n");
            // Nstatus must be written before NDS to keep this child order in the output.
            createNstatus(serializer);
            createNds(serializer, routes, routeCount, minute, fare, icons, distance);
            serializer.endTag(null, "NorikaeData");
            // endDocument closes any tags still open and flushes pending output to the writer
            // before toString reads it.
            serializer.endDocument();
        } catch (Exception e) {
            // partial output is not valid XML, so nothing is returned
            return null;
        }
        return writer.toString();
    }

    private static void createNds(XmlSerializer serializer, Route[] routes, int routeCount, int minute, int fare, byte[] icons,
                                  int distance) throws IOException {
        // NDS
        serializer.startTag(null, "NDS");
        // The schema stub must come before NORIKAEANNAI, since both are children of NDS and are
        // written in this order.
        createSchema(serializer);
        serializer.startTag(null, "NORIKAEANNAI");
        // HYOUKA is the first child of NORIKAEANNAI, ahead of any ROUTE.
        createHyouka(serializer, routeCount, minute, fare, icons, distance);
        // rowOrder counts from 0 in array order, so three routes get rowOrder 0, 1 and 2. HYOUKA
        // also carries rowOrder 0, so the first ROUTE shares that value.
        int rowOrder = 0;
        for (Route route : routes) {
            createRoute(serializer, route, rowOrder++);
        }
        serializer.endTag(null, "NORIKAEANNAI");
        serializer.endTag(null, "NDS");
    }

    private static void createSchema(XmlSerializer serializer) throws IOException {
        // xs:schema
        serializer.startTag(null, "xs:schema");
        serializer.startTag(null, "xs:element");
        serializer.attribute(null, "name", "NORIKAEANNAI");
        serializer.endTag(null, "xs:element");
        serializer.endTag(null, "xs:schema");
    }

    /**
     * Writes one ROUTE with a fixed sequence of child elements, and the order here is the order in
     * the output. Numeric fields go through String.valueOf, so a short 12 becomes "12". String
     * fields are written as text, which the serializer escapes for characters such as < and &. A
     * null route fails at the first field read, and create returns null.
     */
    private static void createRoute(XmlSerializer serializer, Route route, int rowOrder) throws IOException {
        serializer.startTag(null, "ROUTE");
        // The attribute name is written literally with an empty namespace, so no prefix lookup
        // takes place.
        serializer.attribute("", "msdata:rowOrder", String.valueOf(rowOrder));
        serializer.startTag(null, "ROUTENO");
        // Written as 0 for every route.
        serializer.text("0");
        serializer.endTag(null, "ROUTENO");
        serializer.startTag(null, "LINENO");
        serializer.text(String.valueOf(route.lineNo));
        serializer.endTag(null, "LINENO");
        serializer.startTag(null, "LINENOSUB");
        serializer.text(String.valueOf(route.lineNoSub));
        serializer.endTag(null, "LINENOSUB");
        serializer.startTag(null, "ROSENNAME");
        serializer.text(route.rosenName);
        serializer.endTag(null, "ROSENNAME");
        serializer.startTag(null, "FROMEKINAME");
        serializer.text(route.fromEkiName);
        serializer.endTag(null, "FROMEKINAME");
        serializer.startTag(null, "TOEKINAME");
        serializer.text(route.toEkiName);
        serializer.endTag(null, "TOEKINAME");
        serializer.startTag(null, "AIRLINENAME");
        serializer.text(route.airlineName);
        serializer.endTag(null, "AIRLINENAME");
        serializer.startTag(null, "ROSENADD");
        serializer.text(route.rosenAdd);
        serializer.endTag(null, "ROSENADD");
        serializer.startTag(null, "EKIADD");
        serializer.text(route.ekiAdd);
        serializer.endTag(null, "EKIADD");
        serializer.startTag(null, "LTDCD");
        serializer.text(String.valueOf(route.ltdCd));
        serializer.endTag(null, "LTDCD");
        serializer.startTag(null, "KYORI");
        serializer.text(String.valueOf(route.kyori));
        serializer.endTag(null, "KYORI");
        serializer.startTag(null, "JIKAN");
        serializer.text(String.valueOf(route.jikan));
        serializer.endTag(null, "JIKAN");
        serializer.startTag(null, "MACHIJIKAN");
        serializer.text(String.valueOf(route.machiJikan));
        serializer.endTag(null, "MACHIJIKAN");
        serializer.startTag(null, "NORIKAEJIKAN");
        serializer.text(String.valueOf(route.norikaeJikan));
        serializer.endTag(null, "NORIKAEJIKAN");
        serializer.startTag(null, "SEATDIV");
        serializer.text(String.valueOf(route.seatDiv));
        serializer.endTag(null, "SEATDIV");
        serializer.startTag(null, "SEATFLAG");
        serializer.text(String.valueOf(route.seatFlag));
        serializer.endTag(null, "SEATFLAG");
        serializer.startTag(null, "RYOUKIN");
        serializer.text(String.valueOf(route.ryoukin));
        serializer.endTag(null, "RYOUKIN");
        serializer.startTag(null, "TOKKYURYOUKIN");
        serializer.text(String.valueOf(route.tokkyuRyoukin));
        serializer.endTag(null, "TOKKYURYOUKIN");
        serializer.startTag(null, "GREENRYOUKIN");
        serializer.text(String.valueOf(route.greenRyoukin));
        serializer.endTag(null, "GREENRYOUKIN");
        serializer.startTag(null, "SHINDAIRYOUKIN");
        serializer.text(String.valueOf(route.shindaiRyoukin));
        serializer.endTag(null, "SHINDAIRYOUKIN");
        serializer.startTag(null, "ICONCODE");
        serializer.text(String.valueOf(route.iconCode));
        serializer.endTag(null, "ICONCODE");
        serializer.startTag(null, "OUFUKUFLAG");
        serializer.text(String.valueOf(route.oufukuFlag));
        serializer.endTag(null, "OUFUKUFLAG");
        serializer.startTag(null, "TOKKYUFLAG");
        serializer.text(String.valueOf(route.tokkyuFlag));
        serializer.endTag(null, "TOKKYUFLAG");
        serializer.startTag(null, "UNCHINFLAG");
        serializer.text(String.valueOf(route.unchinFlag));
        serializer.endTag(null, "UNCHINFLAG");
        serializer.startTag(null, "RYOUKINFLAG");
        serializer.text(String.valueOf(route.ryoukinFlag));
        serializer.endTag(null, "RYOUKINFLAG");
        serializer.startTag(null, "KISETUFLAG");
        serializer.text(String.valueOf(route.kisetuFlag));
        serializer.endTag(null, "KISETUFLAG");
        serializer.startTag(null, "DIAGRAMFLAG");
        serializer.text(String.valueOf(route.diagramFlag));
        serializer.endTag(null, "DIAGRAMFLAG");
        serializer.startTag(null, "USEDIAGRAMFLAG");
        serializer.text(String.valueOf(route.useDiagramFlag));
        serializer.endTag(null, "USEDIAGRAMFLAG");
        serializer.startTag(null, "DIAGRAMROSEN");
        serializer.text(route.diagramRosen);
        serializer.endTag(null, "DIAGRAMROSEN");
        serializer.startTag(null, "SELECTLINE");
        serializer.text(route.selectLine);
        serializer.endTag(null, "SELECTLINE");
        serializer.startTag(null, "CHANGEDAY");
        serializer.text(String.valueOf(route.changeDay));
        serializer.endTag(null, "CHANGEDAY");
        serializer.startTag(null, "FROMDIAGRAMTYPE");
        serializer.text(String.valueOf(route.fromDiagramType));
        serializer.endTag(null, "FROMDIAGRAMTYPE");
        serializer.startTag(null, "FROMTIME");
        serializer.text(String.valueOf(route.fromTime));
        serializer.endTag(null, "FROMTIME");
        serializer.startTag(null, "FROMDATETIME");
        serializer.text(route.fromDateTime);
        serializer.endTag(null, "FROMDATETIME");
        serializer.startTag(null, "TODIAGRAMTYPE");
        serializer.text(String.valueOf(route.toDiagramType));
        serializer.endTag(null, "TODIAGRAMTYPE");
        serializer.startTag(null, "TOTIME");
        serializer.text(String.valueOf(route.toTime));
        serializer.endTag(null, "TOTIME");
        serializer.startTag(null, "TODATETIME");
        serializer.text(route.toDateTime);
        serializer.endTag(null, "TODATETIME");
        serializer.startTag(null, "LINENAME");
        serializer.text(route.lineName);
        serializer.endTag(null, "LINENAME");
        serializer.startTag(null, "LINETYPE");
        serializer.text(route.lineType);
        serializer.endTag(null, "LINETYPE");
        serializer.startTag(null, "SPLITCOUNT");
        serializer.text(String.valueOf(route.splitCount));
        serializer.endTag(null, "SPLITCOUNT");
        serializer.startTag(null, "SPLITINFO");
        serializer.text(String.valueOf(route.splitInfo));
        serializer.endTag(null, "SPLITINFO");
        serializer.startTag(null, "AIRKUBUN");
        serializer.text(route.airKubun);
        serializer.endTag(null, "AIRKUBUN");
        serializer.startTag(null, "AIRUNTIN");
        serializer.text(route.airUntin);
        serializer.endTag(null, "AIRUNTIN");
        serializer.startTag(null, "KEIRODIV");
        serializer.text(route.keiroDiv);
        serializer.endTag(null, "KEIRODIV");
        serializer.startTag(null, "KEIRONAME");
        serializer.text(route.keiroName);
        serializer.endTag(null, "KEIRONAME");
        serializer.startTag(null, "FROMPLATFORM");
        serializer.text(route.fromPlatform);
        serializer.endTag(null, "FROMPLATFORM");
        serializer.startTag(null, "TOPLATFORM");
        serializer.text(route.toPlatform);
        serializer.endTag(null, "TOPLATFORM");
        serializer.startTag(null, "JOSYAICHI");
        serializer.text(route.josyaichi);
        serializer.endTag(null, "JOSYAICHI");
        // traffic elements are written empty
        serializer.startTag(null, "TRAFFICSTATUS");
        serializer.endTag(null, "TRAFFICSTATUS");
        serializer.startTag(null, "TRAFFICMESSAGE");
        serializer.endTag(null, "TRAFFICMESSAGE");
        serializer.endTag(null, "ROUTE");
    }

    /**
     * Writes the single summary element from the arguments as given, and routeCount is not checked
     * against the number of routes. ICON1 to ICON8 take icons[0] to icons[7], and each byte prints
     * as a signed decimal, so a byte of -1 appears as -1.
     */
    private static void createHyouka(XmlSerializer serializer, int routeCount, int minute, int fare, byte[] icons, int distance)
            throws IOException {
        serializer.startTag(null, "HYOUKA");
        // rowOrder and ROUTENO are both fixed at 0 here.
        serializer.attribute("", "msdata:rowOrder", String.valueOf(0));
        serializer.startTag(null, "ROUTENO");
        serializer.text("0");
        serializer.endTag(null, "ROUTENO");
        serializer.startTag(null, "ROUTECOUNT");
        serializer.text(String.valueOf(routeCount));
        serializer.endTag(null, "ROUTECOUNT");
        serializer.startTag(null, "MINUTE");
        serializer.text(String.valueOf(minute));
        serializer.endTag(null, "MINUTE");
        serializer.startTag(null, "FARE");
        serializer.text(String.valueOf(fare));
        serializer.endTag(null, "FARE");
        serializer.startTag(null, "ICON1");
        serializer.text(String.valueOf(icons[0]));
        serializer.endTag(null, "ICON1");
        serializer.startTag(null, "ICON2");
        serializer.text(String.valueOf(icons[1]));
        serializer.endTag(null, "ICON2");
        serializer.startTag(null, "ICON3");
        serializer.text(String.valueOf(icons[2]));
        serializer.endTag(null, "ICON3");
        serializer.startTag(null, "ICON4");
        serializer.text(String.valueOf(icons[3]));
        serializer.endTag(null, "ICON4");
        serializer.startTag(null, "ICON5");
        serializer.text(String.valueOf(icons[4]));
        serializer.endTag(null, "ICON5");
        serializer.startTag(null, "ICON6");
        serializer.text(String.valueOf(icons[5]));
        serializer.endTag(null, "ICON6");
        serializer.startTag(null, "ICON7");
        serializer.text(String.valueOf(icons[6]));
        serializer.endTag(null, "ICON7");
        serializer.startTag(null, "ICON8");
        serializer.text(String.valueOf(icons[7]));
        serializer.endTag(null, "ICON8");
        serializer.startTag(null, "DISTANCE");
        serializer.text(String.valueOf(distance));
        serializer.endTag(null, "DISTANCE");
        serializer.endTag(null, "HYOUKA");
    }

    /**
     * Writes a fixed status block: Status true, Count 1 and an Err element holding empty ErrorCode
     * and ErrorMessage. It reads nothing but the serializer and writes the same content on every
     * call. An IOException from the serializer passes to the caller, and create turns it into a
     * null result.
     */
    public static void createNstatus(XmlSerializer s) throws IOException {
        s.startTag(null, "Nstatus");
        s.startTag(null, "Status");
        s.text(String.valueOf(true));
        s.endTag(null, "Status");
        s.startTag(null, "Count");
        // Count is fixed at 1 and does not depend on the routes written.
        s.text("1");
        s.endTag(null, "Count");
        s.startTag(null, "Err");
        {
            s.startTag(null, "ErrorCode");
            s.endTag(null, "ErrorCode");
            s.startTag(null, "ErrorMessage");
            s.endTag(null, "ErrorMessage");
        }
        s.endTag(null, "Err");
        s.endTag(null, "Nstatus");
    }
}
