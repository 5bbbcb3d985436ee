/*
 * Shared constants read by the runner classes: the GUID and license code, the base request URL,
 * and the three .asmx service names passed as methodName.
 */
package kr.co.velvenix.jordan.test;

public class GlobalConfig {

    public final static String GUID = "YOUR_GUID";
    public final static String LICENSE_CODE = "YOUR_LICENSE_CODE";
    public final static String REQ_URL = "http://transit-api.example/norikaeWebService";

    public final static String NDIAGRAM_WEB_SERVICE = "NDiagramWebService.asmx";
    public final static String NROSEN_EKI_WEB_SERVICE = "NRosenEkiWebService.asmx";
    public final static String NSEARCH_ROUTE_EX_WEB_SSERVICE = "NSearchRouteExWebService.asmx";
}
