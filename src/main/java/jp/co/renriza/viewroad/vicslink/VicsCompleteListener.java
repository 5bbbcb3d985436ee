/*
 * Declares two callbacks: one receiving a VicsInfo, one taking nothing.
 */
package jp.co.renriza.viewroad.vicslink;

import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;

public interface VicsCompleteListener {
    public void vicsComplete(VicsInfo vicsInfo);
    public void doVicsComplete();
}
