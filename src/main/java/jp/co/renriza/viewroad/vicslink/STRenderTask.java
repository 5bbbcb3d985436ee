/*
 * Redraw request: SMRenderThread reads only its VICS flag, while the drag flag and dx, dy offsets
 * are set by the second constructor.
 */
package jp.co.renriza.viewroad.vicslink;

public class STRenderTask extends SThreadTask {
	public boolean bDragDrawFlg=false;
	public float dx, dy;

	public boolean vicsFlag = false;
	
	public STRenderTask(int id) {
		super(id);
	}
	
	public STRenderTask(int id,boolean drag,float dx, float dy) {
		super(id);
		bDragDrawFlg=drag;
		this.dx = dx;
		this.dy = dy;
	}

	public boolean isVicsFlag() {
		return vicsFlag;
	}

	public void setVicsFlag(boolean vicsFlag) {
		this.vicsFlag = vicsFlag;
	}

}
