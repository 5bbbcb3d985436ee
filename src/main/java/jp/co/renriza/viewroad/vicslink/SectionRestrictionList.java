package jp.co.renriza.viewroad.vicslink;

import java.util.ArrayList;
import java.util.List;

/**
 * 1区間の規制情報リスト。
 * newInstance() creates an empty Restriction, appends it to this list and returns it for the
 * caller to fill.
 */
public class SectionRestrictionList
{
	private final List<Restriction> restrictions = new ArrayList<Restriction>();

	public Restriction newInstance()
	{
		Restriction restriction = new Restriction();
		restrictions.add(restriction);
		return restriction;
	}

	public Restriction get(int index)
	{
		return restrictions.get(index);
	}

	public int size()
	{
		return restrictions.size();
	}
}
