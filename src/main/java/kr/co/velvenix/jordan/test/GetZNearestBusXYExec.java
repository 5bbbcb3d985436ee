/*
 * Converts a fixed longitude and latitude with GetDmsToMs and passes them, with iGID set to 500,
 * to JordanAPIManager.GetZNearestBusXY on the route-and-station service.
 */
package kr.co.velvenix.jordan.test;

import kr.co.velvenix.jordan.api.request.JordanAPIManager;

public class GetZNearestBusXYExec {
    public static void main(String[] args) {
        String service = GlobalConfig.REQ_URL;
        String license = GlobalConfig.LICENSE_CODE;
        String guid = GlobalConfig.GUID;
        String methodName = GlobalConfig.NROSEN_EKI_WEB_SERVICE;
        float iLon = JordanAPIManager.GetDmsToMs(139, 44, 28, 400);
        // The literal 000 is octal in Java and equals 0, so this fourth part adds nothing.
        float iLat = JordanAPIManager.GetDmsToMs(35, 37, 44, 000);
        int iGID = 500;

        JordanAPIManager.GetZNearestBusXY(service, methodName, license, guid, iLon, iLat, iGID);
    }
}
