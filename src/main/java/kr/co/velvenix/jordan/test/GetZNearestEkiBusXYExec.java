/*
 * Converts one point with GetDmsToMs and calls GetZNearestEkiBusXYEx on the route-and-station
 * service, sending the same point and distance of 2000 twice.
 */
package kr.co.velvenix.jordan.test;

import kr.co.velvenix.jordan.api.request.JordanAPIManager;

public class GetZNearestEkiBusXYExec {
    public static void main(String[] args) {

        String service = GlobalConfig.REQ_URL;
        String methodName = GlobalConfig.NROSEN_EKI_WEB_SERVICE;
        String license = GlobalConfig.LICENSE_CODE;
        String guid = GlobalConfig.GUID;

        // The int cast drops any fractional part toward zero before the value is sent.
        int iLon = (int) JordanAPIManager.GetDmsToMs(139, 44, 28, 400);
        int iLat = (int) JordanAPIManager.GetDmsToMs(35, 37, 44, 000);
        // The second coordinate pair copies the first, and meter fills both distance arguments.
        int iLonNb = iLon;
        int iLatNb = iLat;
        int meter = 2000;
        JordanAPIManager.GetZNearestEkiBusXYEx(service, methodName, license, guid, iLon, iLat, meter, iLonNb, iLatNb, meter);

    }
}
