package jp.co.renriza.viewroad.vicslink;

/**
 * 区間の渋滞情報1件。pos は上下線の別（1, 2、3 は両方向）、level は渋滞レベル。
 */
public class JamInfo
{
	private int pos;

	private int level;

	public void setPos(int pos)
	{
		this.pos = pos;
	}

	public int getPos()
	{
		return pos;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getLevel()
	{
		return level;
	}
}
