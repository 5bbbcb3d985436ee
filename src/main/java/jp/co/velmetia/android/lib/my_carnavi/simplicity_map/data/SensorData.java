/*
 * Holds one sensor sample, accZ, realAccZ and a time value, in public fields.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

public class SensorData {

	//センサ情報
	public float accZ;
	public long sTime;
	public float realAccZ;

	public SensorData(float z, long t, float rz) {
		accZ = z;
		sTime = t;
		realAccZ = rz;
	}

}
