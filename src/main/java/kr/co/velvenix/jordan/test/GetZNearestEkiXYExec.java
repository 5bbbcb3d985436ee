/*
 * Converts a fixed longitude and latitude with GetDmsToMs and calls GetZNearestEkiXY on the
 * route-and-station service with a distance of 2000.
 */
package kr.co.velvenix.jordan.test;

import kr.co.velvenix.jordan.api.request.JordanAPIManager;

public class GetZNearestEkiXYExec {
    public static void main(String[] args) {
        String service = GlobalConfig.REQ_URL;
        String methodName = GlobalConfig.NROSEN_EKI_WEB_SERVICE;
        String license = GlobalConfig.LICENSE_CODE;
        String guid = GlobalConfig.GUID;

        // Unlike the bus-and-station runner, these stay float and are not truncated.
        float iLon = JordanAPIManager.GetDmsToMs(139, 44, 28, 400);
        float iLat = JordanAPIManager.GetDmsToMs(35, 37, 44, 000);
        int distance = 2000;


        JordanAPIManager.GetZNearestEkiXY(service, methodName, license, guid, iLon, iLat, distance);
    }
}
