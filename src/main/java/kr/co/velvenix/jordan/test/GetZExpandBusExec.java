/*
 * Sends one GetZExpandBus request through JordanAPIManager to the route-and-station service, with
 * the station name 品川 and null as the last argument.
 */
package kr.co.velvenix.jordan.test;

import kr.co.velvenix.jordan.api.request.JordanAPIManager;

public class GetZExpandBusExec {
    public static void main(String[] args) {

        String service = GlobalConfig.REQ_URL;
	    String methodName = GlobalConfig.NROSEN_EKI_WEB_SERVICE;
	    String license = GlobalConfig.LICENSE_CODE;
	    String guid = GlobalConfig.GUID;

	    JordanAPIManager.GetZExpandBus(service, methodName, license, guid, "品川", null);

	}
}
